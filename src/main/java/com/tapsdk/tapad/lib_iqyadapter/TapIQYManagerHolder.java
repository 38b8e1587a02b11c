/*
 * Initialises the partner ad SDK from the adapter's init config and records whether that
 * succeeded. initialize builds a privacy and device-information policy backed by the config, plus
 * a callback that sets the shared initSuccess flag before notifying the adapter. It then starts
 * SDK initialisation with HTTPS forced on. TapIQYBannerLoader checks initSuccess before every
 * banner load. The static methods return fixed values describing the adapter.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.content.Context;

import com.mcto.sspsdk.QyCustomMade;
import com.mcto.sspsdk.QyLocation;
import com.mcto.sspsdk.QySdk;
import com.mcto.sspsdk.QySdkConfig;
import com.tapsdk.tapad.group.adapter.AdapterInitCallback;
import com.tapsdk.tapad.group.adapter.AdapterInitConfig;
import com.tapsdk.tapad.group.adapter.AdapterInitializer;

import java.util.concurrent.atomic.AtomicBoolean;

public class TapIQYManagerHolder implements AdapterInitializer {

    /**
     * Starts false and changes only in the init callbacks; a later failed init resets it to false,
     * so banner loads are refused again.
     */
    static AtomicBoolean initSuccess = new AtomicBoolean(false);

    public static String dirichletPinnedPartnerVersion() {
        return "";
    }

    public static String dirichletActualPartnerVersion() {
        return "2.3.102";
    }

    public static int dirichletAdapterVersionRule() {
        return 0;
    }

    public static int dirichletPartnerVersionRule() {
        return 0;
    }

    public static boolean dirichletPlatformSupported() {
        return true;
    }

    public static int dirichletCapabilityMask() {
        return 63;
    }

    @Override
    public void initialize(Context context, AdapterInitConfig config, AdapterInitCallback callback) {
        // Each getter reads the config when the SDK calls it, rather than copying values when
        // initialize runs.
        QyCustomMade qyCustomMade = new QyCustomMade() {
            @Override
            public boolean alist() {
                return config.isCanGetInstallList();
            }

            @Override
            public String getOaid() {
                return config.getOaid();
            }

            @Override
            public boolean isCanUsePhoneIMEI() {
                return config.isCanUsePhoneState();
            }

            @Override
            public boolean isCanUsePhoneAndroidId() {
                return config.isCanUseAndroidId();
            }

            @Override
            public boolean isCanUsePhoneMacAddress() {
                return config.isCanUsePhoneMacAddress();
            }

            @Override
            public boolean isCanUsePhoneWifiSSID() {
                return config.isCanUseSsid();
            }

            @Override
            public String getDevImei() {
                return config.getImei();
            }

            // Device MAC, Android ID and Wi-Fi SSID are always returned as empty strings, whatever
            // the matching permission flags above return.
            @Override
            public String getDevMac() {
                return "";
            }

            @Override
            public String getDevAndroidId() {
                return "";
            }

            @Override
            public String getWifiSSID() {
                return "";
            }

            @Override
            public String getPersonalAdSwitch() {
                // A true personal-ad setting is sent as "0" and false as "1"; the ADX switch below
                // uses the reverse encoding, where true becomes "1".
                if (config.isPersonalServerAd()) {
                    return "0";
                } else {
                    return "1";
                }
            }

            @Override
            public String getAdxAdSwitch() {
                if (config.isAdxServerAd()) {
                    return "1";
                } else {
                    return "0";
                }
            }

            @Override
            public boolean canUseNotification() {
                return config.isAllowShowNotify();
            }

            @Override
            public boolean canListeningBackground() {
                return config.isCanListeningInstall();
            }

            @Override
            public QyLocation getQyLocation() {
                // No location is supplied to the SDK.
                return null;
            }
        };

        QySdk.InitCallBack initCallBack = new QySdk.InitCallBack() {
            @Override
            public void success() {
                // The flag is set before the adapter callback, so a load started from inside
                // onSuccess already passes the check in TapIQYBannerLoader.
                initSuccess.set(true);
                callback.onSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                initSuccess.set(false);
                callback.onFailure(code, msg);
            }
        };
        QySdkConfig qySdkConfig = QySdkConfig.newAdConfig()
                .appId(config.getMediaId())
                .appName(config.getMediaName())
                .debug(config.isDebug())
                .qyCustomMade(qyCustomMade)
                .build();

        // 强制开启https
        qySdkConfig.setForceRequestHttps(true);
        // The result arrives only through initCallBack; until success fires, initSuccess stays
        // false and banner loads fail.
        QySdk.init(context, qySdkConfig, initCallBack);
    }

}
