// Stand-in for the mediation host's adapter API, which the host supplies at run time: only what the adapter uses.
package com.tapsdk.tapad.group.adapter;

public interface AdapterInitConfig {
    String getMediaId();

    String getMediaName();

    boolean isDebug();

    boolean isCanGetInstallList();

    String getOaid();

    boolean isCanUsePhoneState();

    boolean isCanUseAndroidId();

    boolean isCanUsePhoneMacAddress();

    boolean isCanUseSsid();

    String getImei();

    boolean isPersonalServerAd();

    boolean isAdxServerAd();

    boolean isAllowShowNotify();

    boolean isCanListeningInstall();
}
