/* Stand-in for the ad SDK (not served by any registry): it loads no real ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

	public TTAdNative createAdNative(Context context) {
		return new TTAdNative(context);
	}
}
