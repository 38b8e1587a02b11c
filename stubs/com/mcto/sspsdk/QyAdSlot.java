// Stand-in for the iQiyi SSP ad SDK, which no registry serves: only what the adapter calls.
package com.mcto.sspsdk;

public final class QyAdSlot {
    String codeId;
    QyBannerStyle bannerStyle;

    private QyAdSlot() {
    }

    public static Builder newQyBannerAdSlot() {
        return new Builder();
    }

    public static final class Builder {
        private final QyAdSlot slot = new QyAdSlot();

        public Builder codeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder bannerStyle(QyBannerStyle bannerStyle) {
            slot.bannerStyle = bannerStyle;
            return this;
        }

        public QyAdSlot build() {
            return slot;
        }
    }
}
