/* Stand-in for the ad SDK (not served by any registry): it loads no real ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

	public interface CSJSplashAdListener {
		void onSplashLoadSuccess(CSJSplashAd ad);

		void onSplashLoadFail(CSJAdError error);

		void onSplashRenderSuccess(CSJSplashAd ad);

		void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
	}

	private final Context context;

	TTAdNative(Context context) {
		this.context = context;
	}

	/** Reports load and render success with a placeholder ad, or a load failure when offline. */
	public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeout) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final boolean online = cm.getActiveNetworkInfo() != null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!online) {
					listener.onSplashLoadFail(new CSJAdError("no network"));
					return;
				}
				CSJSplashAd ad = new CSJSplashAd();
				listener.onSplashLoadSuccess(ad);
				listener.onSplashRenderSuccess(ad);
			}
		});
	}
}
