/*
 * Loads a strip-style banner from the partner SDK for one placement and reports the outcome
 * through the adapter callback. It refuses to load until TapIQYManagerHolder has recorded a
 * successful initialisation. It then obtains the SDK client and builds a banner slot keyed by the
 * placement id. A returned banner is wrapped in a TapIQYBannerSession.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.content.Context;

import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyBanner;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyBannerStyle;
import com.mcto.sspsdk.QyClient;
import com.mcto.sspsdk.QySdk;
import com.tapsdk.tapad.group.adapter.AdapterBannerLoader;
import com.tapsdk.tapad.group.adapter.AdapterBannerSession;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;
import com.tapsdk.tapad.group.adapter.AdapterLoadRequest;

import java.util.Collections;

public final class TapIQYBannerLoader implements AdapterBannerLoader {

    @Override
    public void load(Context context, AdapterLoadRequest request, AdapterLoadCallback<AdapterBannerSession> callback) {
        // initSuccess is set only by the init callback, so a load made before init finishes, or
        // after a failed init, fails immediately with code 9999.
        if (!TapIQYManagerHolder.initSuccess.get()) {
            callback.onFailure(9999, "请初始化SDK");
            return;
        }
        QyClient qyClient = QySdk.getAdClient();
        if (qyClient == null) {
            callback.onFailure(-1, "爱奇艺创建qyClient 失败");
            return;
        }
        IQYNative qyNativeAd = qyClient.createAdNative(context);
        QyAdSlot slot = QyAdSlot.newQyBannerAdSlot()
                .codeId(request.getPlacementId())
                .bannerStyle(QyBannerStyle.QYBANNER_STRIP).build();
        qyNativeAd.loadBannerAd(slot, new IQYNative.BannerAdListener() {
            @Override
            public void onError(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onBannerAdLoad(IQyBanner ad) {
                if (ad == null) {
                    callback.onFailure(-1, "爱奇艺 Banner 返回为空");
                } else {
                    // Success always delivers a one-element list; the session keeps the placement
                    // id because its win and loss reports need it.
                    callback.onSuccess(Collections.singletonList(new TapIQYBannerSession(ad, request.getPlacementId())));
                }
            }
        });
    }
}
