// Stand-in for the iQiyi SSP ad SDK, which no registry serves: only what the adapter calls.
package com.mcto.sspsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public final class IQYNative {
    private final Context context;

    IQYNative(Context context) {
        this.context = context;
    }

    public interface BannerAdListener {
        void onError(int code, String msg);

        void onBannerAdLoad(IQyBanner ad);
    }

    /**
     * Fails on a missing code id; otherwise hands over a strip banner with a fresh impression id
     * and, when the system property qy.stub.price is set, that text as its bid price.
     */
    public void loadBannerAd(QyAdSlot slot, BannerAdListener listener) {
        if (slot.codeId == null || slot.codeId.isEmpty()) {
            listener.onError(2, "codeId is empty");
            return;
        }
        Map<String, String> adExtra = new HashMap<>();
        adExtra.put("impressionId", UUID.randomUUID().toString());
        String price = System.getProperty("qy.stub.price");
        if (price != null) {
            adExtra.put("price", price);
        }
        listener.onBannerAdLoad(new Banner(new View(context), adExtra));
    }

    /** A strip banner: no close button and no video, so it reports render, show and click only. */
    private static final class Banner implements IQyBanner {
        private final View view;
        private final Map<String, String> adExtra;
        private volatile IAdInteractionListener listener;

        Banner(View view, Map<String, String> adExtra) {
            this.view = view;
            this.adExtra = adExtra;
            view.setOnClickListener(v -> report(IAdInteractionListener::onAdClick));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    report(IAdInteractionListener::onAdShow);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        public void setBannerInteractionListener(IAdInteractionListener listener) {
            this.listener = listener;
            new Handler(Looper.getMainLooper()).post(() -> report(IAdInteractionListener::onRenderSuccess));
        }

        /** Events stop once destroy() has dropped the listener. */
        private void report(Consumer<IAdInteractionListener> event) {
            IAdInteractionListener current = listener;
            if (current != null) {
                event.accept(current);
            }
        }

        @Override
        public View getBannerView() {
            return view;
        }

        @Override
        public Map<String, String> getAdExtra() {
            return adExtra;
        }

        @Override
        public void destroy() {
            listener = null;
        }
    }
}
