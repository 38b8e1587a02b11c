/*
 * Wraps one loaded partner banner as an adapter session. It forwards the SDK's interaction
 * callbacks to whichever event sink is currently set, lazily wraps the banner view in a
 * FrameLayout, and exposes price, metadata and win/loss reporting. The sink and the destroyed flag
 * are volatile because callbacks and destroy may run on different threads. Render success is
 * re-posted to the main looper before any view is touched. After destroy, callbacks reach no sink,
 * getView returns null and a pending render dispatch is dropped.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.mcto.sspsdk.IQyBanner;
import com.tapsdk.tapad.group.adapter.AdapterAdEventSink;
import com.tapsdk.tapad.group.adapter.AdapterAdMetadata;
import com.tapsdk.tapad.group.adapter.AdapterBannerSession;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class TapIQYBannerSession implements AdapterBannerSession {
    private static final int VIEW_ATTACH_ERROR = -1;
    private static final String VIEW_ATTACH_ERROR_MESSAGE = "爱奇艺 Banner 视图挂载失败";

    private final IQyBanner ad;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so destroy can remove exactly this Runnable from the handler; a new lambda
     * created for each post could not be cancelled.
     */
    private final Runnable renderSuccessTask = this::dispatchRenderSuccess;

    private volatile AdapterAdEventSink eventSink;
    private volatile boolean destroyed;
    /**
     * Cached wrapper created on the first getView call; unlike eventSink and destroyed it is
     * accessed without volatile or locking.
     */
    private FrameLayout container;

    TapIQYBannerSession(IQyBanner ad, String placementId) {
        this.ad = ad;
        this.placementId = placementId;
        ad.setBannerInteractionListener(new IQyBanner.IAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Each callback copies the volatile sink into a local first, so a concurrent
                // destroy that nulls the field cannot cause a NullPointerException between the
                // check and the call.
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onShow(getView());
                }
            }

            @Override
            public void onAdClick() {
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onClick(null);
                }
            }

            @Override
            public void onAdClose() {
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onClose();
                }
            }

            @Override
            public void onRenderSuccess() {
                // Rendering is reported from the main thread because dispatchRenderSuccess creates
                // and measures a View.
                mainHandler.post(renderSuccessTask);
            }

            @Override
            public void onAdStart() {
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onVideoStart();
                }
            }

            @Override
            public void onAdStop() {
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onVideoPause();
                }
            }

            @Override
            public void onAdComplete() {
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    // Completion is reported with 0 because this SDK callback carries no argument.
                    sink.onVideoComplete(0L);
                }
            }

            @Override
            public void onAdPlayError() {
                AdapterAdEventSink sink = eventSink;
                if (sink != null) {
                    sink.onVideoFailure(-1, "爱奇艺banner播放错误");
                }
            }
        });
    }

    @Override
    public void setEventSink(AdapterAdEventSink eventSink) {
        this.eventSink = eventSink;
    }

    @Override
    public View getView() {
        if (destroyed) {
            return null;
        }
        // Repeat calls return the same wrapper, so onShow and onRenderSuccess hand out one
        // instance.
        FrameLayout current = container;
        if (current != null) {
            return current;
        }

        try {
            View adView = ad.getBannerView();
            if (adView == null) {
                return null;
            }
            FrameLayout layout = new FrameLayout(adView.getContext());
            layout.addView(adView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
            // Checked again after building the wrapper: if destroy ran in the meantime, the banner
            // view is detached and nothing is cached, so a destroyed session never exposes a view.
            if (destroyed) {
                layout.removeView(adView);
                return null;
            }
            container = layout;
            return layout;
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    @Override
    public void destroy() {
        // The flag is set first, then the pending render task is cancelled and the sink is
        // dropped, so callbacks already running see destroyed or a null sink before the SDK object
        // is released.
        destroyed = true;
        mainHandler.removeCallbacks(renderSuccessTask);
        eventSink = null;
        ad.destroy();
    }

    private void dispatchRenderSuccess() {
        if (destroyed) {
            return;
        }
        AdapterAdEventSink sink = eventSink;
        if (sink == null) {
            return;
        }
        View view = getView();
        // destroy may run while getView is building the wrapper, so the flag is checked again
        // before anything is reported.
        if (destroyed) {
            return;
        }
        if (view == null) {
            sink.onRenderFailure(null, VIEW_ATTACH_ERROR, VIEW_ATTACH_ERROR_MESSAGE);
            return;
        }
        // The size is read from the wrapper as it is now; before layout, Android reports 0 for
        // both width and height.
        sink.onRenderSuccess(view, view.getWidth(), view.getHeight());
    }

    @Override
    public long getPrice() {
        // The price is taken from the SDK's extra map under "price"; a missing key, a null value
        // or non-integer text like "12.5" all yield 0, because the parse error is caught.
        Map<String, String> adExtra = ad.getAdExtra();
        if (adExtra != null) {
            try {
                if (adExtra.containsKey("price")) {
                    return Long.parseLong(adExtra.get("price"));
                }
            } catch (RuntimeException ignored) {
            }
        }
        return 0;
    }

    @Override
    public Map<String, Object> getMetadata() {
        Map<String, String> adExtra = ad.getAdExtra();
        if (adExtra == null) {
            adExtra = Collections.emptyMap();
        }
        Map<String, Object> metadata = new HashMap<>();
        // Only keys that are present are copied: impressionId is renamed to request_id, and price
        // keeps its original string form rather than being parsed.
        if (adExtra.containsKey("impressionId")) {
            metadata.put("request_id", adExtra.get("impressionId"));
        }
        if (adExtra.containsKey("price")) {
            metadata.put("price", adExtra.get("price"));
        }
        return AdapterAdMetadata.fromProvider(metadata);
    }

    @Override
    public void sendWin(long price, long secondPrice, String winnerId) {
        Map<String, String> adExtra = ad.getAdExtra();
        String impressionId = adExtra == null ? null : adExtra.get("impressionId");
        // The second price, not this ad's own price, is sent as the follower price, with winnerId
        // as the DSP code and a fixed website code.
        IQYBidInfoReporter.reportWin(impressionId, placementId, 5564, secondPrice, winnerId);
    }

    @Override
    public void sendLoss(long winnerPrice, String reason, String winnerId) {
        Map<String, String> adExtra = ad.getAdExtra();
        String impressionId = adExtra == null ? null : adExtra.get("impressionId");
        // The reason string is not forwarded; the default reason code is sent every time.
        IQYBidInfoReporter.reportLoss(impressionId, placementId, 5564, winnerPrice, winnerId, IQYBidInfoReporter.LOSE_REASON_DEFAULT);
    }

}
