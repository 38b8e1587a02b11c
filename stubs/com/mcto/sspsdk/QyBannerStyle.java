// Stand-in for the iQiyi SSP ad SDK, which no registry serves: only what the adapter calls.
package com.mcto.sspsdk;

public enum QyBannerStyle {
    QYBANNER_STRIP
}
