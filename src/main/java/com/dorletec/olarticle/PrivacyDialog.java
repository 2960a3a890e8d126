package com.dorletec.olarticle;

import android.app.Dialog;
import android.content.Context;

public class PrivacyDialog extends Dialog {

	public PrivacyDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_privacy);
		// Leaving is only possible through the dialog's own exit key.
		setCancelable(false);
	}
}
