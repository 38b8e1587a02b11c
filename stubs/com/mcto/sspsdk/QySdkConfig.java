// Stand-in for the iQiyi SSP ad SDK, which no registry serves: only what the adapter calls.
package com.mcto.sspsdk;

public final class QySdkConfig {
    String appId;
    String appName;
    boolean debug;
    QyCustomMade qyCustomMade;
    boolean forceRequestHttps;

    private QySdkConfig() {
    }

    public static Builder newAdConfig() {
        return new Builder();
    }

    public void setForceRequestHttps(boolean forceRequestHttps) {
        this.forceRequestHttps = forceRequestHttps;
    }

    public static final class Builder {
        private final QySdkConfig config = new QySdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder qyCustomMade(QyCustomMade qyCustomMade) {
            config.qyCustomMade = qyCustomMade;
            return this;
        }

        public QySdkConfig build() {
            return config;
        }
    }
}
