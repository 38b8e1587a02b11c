// Stand-in for the iQiyi SSP ad SDK, which no registry serves: only what the adapter calls.
package com.mcto.sspsdk;

/** The media's privacy answers, which the SDK asks before it reads device data. */
public abstract class QyCustomMade {
    public abstract boolean alist();

    public abstract String getOaid();

    public abstract boolean isCanUsePhoneIMEI();

    public abstract boolean isCanUsePhoneAndroidId();

    public abstract boolean isCanUsePhoneMacAddress();

    public abstract boolean isCanUsePhoneWifiSSID();

    public abstract String getDevImei();

    public abstract String getDevMac();

    public abstract String getDevAndroidId();

    public abstract String getWifiSSID();

    public abstract String getPersonalAdSwitch();

    public abstract String getAdxAdSwitch();

    public abstract boolean canUseNotification();

    public abstract boolean canListeningBackground();

    public abstract QyLocation getQyLocation();
}
