package com.dorletec.util;

import android.content.Context;

public class UserData {

	private final Context context;

	public UserData(Context context) {
		this.context = context;
	}

	public void saveData(String key, String value) {
		PreUtils.putString(context, key, value);
	}

	public String getData(String key, String defValue) {
		return PreUtils.getString(context, key, defValue);
	}

	/** The stored ad switch; "0" (no ad) until the server has sent one. */
	public String getAD(String key) {
		return PreUtils.getString(context, key, "0");
	}

	public Integer getInt(String key) {
		return PreUtils.getInt(context, key, 0);
	}
}
