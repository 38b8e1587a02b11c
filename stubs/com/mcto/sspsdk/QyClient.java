// Stand-in for the iQiyi SSP ad SDK, which no registry serves: only what the adapter calls.
package com.mcto.sspsdk;

import android.content.Context;

public final class QyClient {
    QyClient() {
    }

    public IQYNative createAdNative(Context context) {
        return new IQYNative(context);
    }
}
