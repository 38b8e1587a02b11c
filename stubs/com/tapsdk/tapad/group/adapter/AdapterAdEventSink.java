// Stand-in for the mediation host's adapter API, which the host supplies at run time: only what the adapter uses.
package com.tapsdk.tapad.group.adapter;

import android.view.View;

public interface AdapterAdEventSink {
    void onShow(View view);

    void onClick(View view);

    void onClose();

    void onRenderSuccess(View view, int width, int height);

    void onRenderFailure(View view, int code, String message);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete(long playedMillis);

    void onVideoFailure(int code, String message);
}
