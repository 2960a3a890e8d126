/*
 * Gives static access to the TTAdSdk ad library. init only runs when no ad manager exists yet, and
 * it passes the application context. start begins the SDK and ignores its context argument.
 */
package com.dorletec.olarticle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

	public static TTAdManager get() {
		return TTAdSdk.getAdManager();
	}

	public static void init(Context context) {
		if (get() == null) {
			TTAdSdk.init(context.getApplicationContext());
		}
	}

	public static void start(Context context) {
		TTAdSdk.start();
	}
}
