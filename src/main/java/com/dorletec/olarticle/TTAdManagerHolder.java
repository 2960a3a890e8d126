package com.dorletec.olarticle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

	private static boolean sInit;

	public static TTAdManager get() {
		return TTAdSdk.getAdManager();
	}

	public static void init(Context context) {
		if (!sInit) {
			TTAdSdk.init(context.getApplicationContext());
			sInit = true;
		}
	}

	public static void start(Context context) {
		TTAdSdk.start();
	}
}
