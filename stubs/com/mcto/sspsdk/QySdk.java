// Stand-in for the iQiyi SSP ad SDK, which no registry serves: only what the adapter calls.
package com.mcto.sspsdk;

import android.content.Context;

public final class QySdk {
    private static volatile QyClient client;

    private QySdk() {
    }

    public interface InitCallBack {
        void success();

        void fail(int code, String msg);
    }

    /** Fails on a missing app id; otherwise hands out an ad client from then on. */
    public static void init(Context context, QySdkConfig config, InitCallBack callBack) {
        if (config.appId == null || config.appId.isEmpty()) {
            callBack.fail(1, "appId is empty");
            return;
        }
        client = new QyClient();
        callBack.success();
    }

    public static QyClient getAdClient() {
        return client;
    }
}
