/* Stand-in for the ad SDK (not served by any registry): it loads no real ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

	private static TTAdManager manager;

	public static void init(Context context) {
		manager = new TTAdManager();
	}

	public static void start() {
	}

	public static TTAdManager getAdManager() {
		return manager;
	}
}
