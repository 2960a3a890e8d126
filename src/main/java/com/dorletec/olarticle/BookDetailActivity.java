/*
 * Shows one essay by filling the shared text layout's title and content views from the starting
 * intent's "title" and "content" extras; a missing extra leaves that view empty.
 */
package com.dorletec.olarticle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class BookDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("content"));
	}
}
