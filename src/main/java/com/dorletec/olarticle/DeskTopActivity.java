/*
 * Builds the desktop screen. Tapping a class in the list opens ArticleListActivity with the tapped
 * item's text as "title". The search button opens the same activity with the raw search text as
 * "searchtitle". The fragment container gets a ChineseFragment.
 */
package com.dorletec.olarticle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

public class DeskTopActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_desktop);
		ListView classList = findViewById(R.id.class_list);
		classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DeskTopActivity.this, ArticleListActivity.class);
				// The list's items are cast to String, so its adapter must hold strings.
				intent.putExtra("title", (String) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
		final EditText searchText = findViewById(R.id.search_text);
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeskTopActivity.this, ArticleListActivity.class);
				intent.putExtra("searchtitle", searchText.getText().toString());
				startActivity(intent);
			}
		});
		// Only on a fresh start: after recreation the fragment manager restores the earlier
		// fragment, and adding another would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new ChineseFragment()).commit();
		}
	}
}
