// Stand-in for the mediation host's adapter API, which the host supplies at run time: only what the adapter uses.
package com.tapsdk.tapad.group.adapter;

import android.view.View;

import java.util.Map;

public interface AdapterBannerSession {
    void setEventSink(AdapterAdEventSink eventSink);

    View getView();

    void destroy();

    long getPrice();

    Map<String, Object> getMetadata();

    void sendWin(long price, long secondPrice, String winnerId);

    void sendLoss(long winnerPrice, String reason, String winnerId);
}
