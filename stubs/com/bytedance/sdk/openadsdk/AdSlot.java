// Stand-in for the Pangle ad slot description (what ad is asked for).
package com.bytedance.sdk.openadsdk;

/**
 * Keeps the ad request settings in public fields; the builder fills one slot, and build() returns
 * that same object, so setters called after build() still change it.
 */
public class AdSlot {
    public String codeId;
    public float expressWidth;
    public float expressHeight;
    public boolean supportDeepLink;
    public int orientation;
    public int adCount = 1;
    public TTAdLoadType loadType;
    public int imageWidth;
    public int imageHeight;
    public String userId;
    public String mediaExtra;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            slot.loadType = type;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String extra) {
            slot.mediaExtra = extra;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
