// Stand-in for the Pangle (TT) ad SDK's request: position (code id) and size.
package com.bytedance.sdk.openadsdk;

/**
 * Unlike the real SDK's request, this keeps the size but nothing reads it back.
 */
public class AdSlot {

    private String codeId;
    private float width;
    private float height;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
