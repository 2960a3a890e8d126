/* Stand-in for the ad SDK (not served by any registry): it loads no real ad. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

	public static class Builder {

		public Builder setCodeId(String codeId) {
			return this;
		}

		public Builder setExpressViewAcceptedSize(float width, float height) {
			return this;
		}

		public Builder setImageAcceptedSize(int width, int height) {
			return this;
		}

		public AdSlot build() {
			return new AdSlot();
		}
	}
}
