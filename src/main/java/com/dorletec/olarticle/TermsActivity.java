package com.dorletec.olarticle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TermsActivity extends Activity {

	/** The string resources of the title and the text that this screen shows. */
	int[] texts() {
		return new int[] { R.string.privacy_tips_key1, R.string.terms_text };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		((TextView) findViewById(R.id.title)).setText(texts()[0]);
		((TextView) findViewById(R.id.content)).setText(texts()[1]);
	}
}
