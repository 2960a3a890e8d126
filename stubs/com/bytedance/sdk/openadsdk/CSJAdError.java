/* Stand-in for the ad SDK (not served by any registry): it loads no real ad. */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {

	private final String msg;

	public CSJAdError(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
