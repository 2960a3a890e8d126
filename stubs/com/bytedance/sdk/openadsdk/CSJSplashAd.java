/* Stand-in for the ad SDK (not served by any registry): it loads no real ad. */
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/** A placeholder ad: a solid block with the word 广告, shown for three seconds, then closed. */
public class CSJSplashAd {

	public interface SplashAdListener {
		void onSplashAdShow(CSJSplashAd ad);

		void onSplashAdClose(CSJSplashAd ad, int type);

		void onSplashAdClick(CSJSplashAd ad);
	}

	public static final int SHOW_MILLIS = 3000;

	private SplashAdListener listener;

	public void setSplashAdListener(SplashAdListener listener) {
		this.listener = listener;
	}

	public void showSplashView(final ViewGroup container) {
		final TextView view = new TextView(container.getContext());
		view.setText("广告");
		view.setTextSize(48);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0xE0, 0x6C, 0x00));
		view.setGravity(Gravity.CENTER);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSplashAdShow(CSJSplashAd.this);
			}
		});
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				container.removeView(view);
				listener.onSplashAdClose(CSJSplashAd.this, 1);
			}
		}, SHOW_MILLIS);
	}
}
