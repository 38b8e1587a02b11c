// Stand-in for the iQiyi SSP ad SDK, which no registry serves: only what the adapter calls.
package com.mcto.sspsdk;

import android.view.View;

import java.util.Map;

public interface IQyBanner {
    void setBannerInteractionListener(IAdInteractionListener listener);

    View getBannerView();

    Map<String, String> getAdExtra();

    void destroy();

    interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onRenderSuccess();

        void onAdStart();

        void onAdStop();

        void onAdComplete();

        void onAdPlayError();
    }
}
