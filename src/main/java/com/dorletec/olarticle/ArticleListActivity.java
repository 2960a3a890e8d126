/*
 * Lists articles from a local SQLite table and opens a tapped article's text in
 * BookDetailActivity. When the "title" extra is set, the list holds the rows whose class column
 * equals it; otherwise it holds the rows whose title contains the "searchtitle" extra. onCreate
 * opens the database, wires the tap handler and starts one of two AsyncTasks. Each task rebuilds
 * the shared articleList in the background and posts loading status codes to mHandler. Its
 * onPostExecute then installs a new ListAdapter that reads that list. Taps use up a free-read
 * counter kept in preferences, after which login and expiry checks decide access.
 */
package com.dorletec.olarticle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.util.AppMarketUtils;
import com.dorletec.util.BookModel;
import com.dorletec.util.PreUtils;
import com.dorletec.util.UserData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ArticleListActivity extends Activity {

	ListView lv;
	
	ListAdapter adapter;
	
	TextView title,size,jifen;
	
	ImageView back;
	
	LinearLayout list_loading;
	
	TextView loadingText;
	
	Intent mIntent;
	
	String name = "";
	
	int msize = 0;
	
	Handler mhand = new Handler();
	
	String bookpath = "";
	
	Integer adcount = 1;
	
	private ArrayList<BookModel> videoList = new ArrayList<BookModel>();
	
	private ArrayList<ArticleBean> articleList = new ArrayList<ArticleBean>();
	private SQLiteDatabase db;
	private Cursor cursor;
	private String displayPointsText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huoying);
		setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		db = new DatabaseHelper2(this).getReadableDatabase();
		
		mIntent = getIntent();
		back = findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		name = mIntent.getStringExtra("title");
		
		lv = findViewById(R.id.listview1);
		title = findViewById(R.id.title);
		jifen = findViewById(R.id.jifen);
		size = findViewById(R.id.size);
				
		adcount = new UserData(this).getInt("adcount");
		
		jifen.setText(adcount.toString());
		
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The counter defaults to 8 when unset and must be above 1 to open for free.
				// Starting from 8, taps at 8 down to 2 open articles, which gives seven free opens
				// before the counter rests at 1.
				int freeC = PreUtils.getInt(ArticleListActivity.this, "freeC", 8);
				// free reads left: open the article and use one up
				if(freeC > 1){
					PreUtils.putInt(ArticleListActivity.this, "freeC", freeC-1);
					Bundle bundle = new Bundle();
					// The while loop below stores each non-null txt under "content", so a later
					// row overwrites an earlier one. An id with no rows leaves "content" unset,
					// because moveToFirst on an empty cursor leaves isAfterLast true.
					cursor = db.query("ZuoWenDaQuan_ChuZhong", new String[] { "txt" }, "id=?", new String[] { articleList.get(position).getId()}, null, null, "id DESC");
					cursor.moveToFirst();
					
					while (!cursor.isAfterLast() && (cursor.getString(0) != null)) {
						bundle.putString("content",cursor.getString(0));
						cursor.moveToNext();
					}
					cursor.close();
					bundle.putString("title", articleList.get(position).getTitle());
					Intent intent = new Intent(ArticleListActivity.this, BookDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					// Once free reads are gone, the article opens only for a stored login flag of
					// "1" plus an "expire" value that AppMarketUtils accepts.
					if(PreUtils.getString(ArticleListActivity.this, "isLogin", "0").equals("1")){
						
						if(AppMarketUtils.isNotExpired(PreUtils.getString(ArticleListActivity.this, "expire", ""))){
				    		Bundle bundle = new Bundle();
							cursor = db.query("ZuoWenDaQuan_ChuZhong", new String[] { "txt" }, "id=?", new String[] { articleList.get(position).getId()}, null, null, "id DESC");
							cursor.moveToFirst();
							
							while (!cursor.isAfterLast() && (cursor.getString(0) != null)) {
								bundle.putString("content",cursor.getString(0));
								cursor.moveToNext();
							}
							cursor.close();
							bundle.putString("title", articleList.get(position).getTitle());
							Intent intent = new Intent(ArticleListActivity.this, BookDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
				    	}else{
				    		
				    		// The screen closes and announces the outcome through a local
				    		// broadcast, which reaches only receivers registered in this process
				    		// for the "ZANZHU" action.
				    		finish();
				    		Intent zanzhu = new Intent();
							zanzhu.setAction("ZANZHU");
							LocalBroadcastManager .getInstance(ArticleListActivity.this).sendBroadcast(zanzhu);
				    		
				    	}
					}else{
			    		finish();
			    		Intent wxLogin = new Intent();
						wxLogin.setAction("WXLOGIN");
						LocalBroadcastManager .getInstance(ArticleListActivity.this).sendBroadcast(wxLogin);
			    	}
				}
			}
		});
		// An empty or missing "title" selects search mode. GetSearchList reads the search text
		// from the intent itself rather than from the argument passed to it.
		if(TextUtils.isEmpty(mIntent.getStringExtra("title"))){
			list_loading = findViewById(R.id.list_loading);
			loadingText = findViewById(R.id.loadingText);
			new GetSearchList().execute(name);
			title.setText(mIntent.getStringExtra("searchtitle"));
		}else{
			title.setText(name);
			list_loading = findViewById(R.id.list_loading);
			loadingText = findViewById(R.id.loadingText);
			new GetArticleList().execute(name);
		}
		
	}

	/**
	 * Built with the default constructor on the main thread, so messages that the background tasks
	 * send run on the UI thread. Code 0 shows a no-data toast and hides the loader, 1 only hides
	 * it, and 2 shows it with a please-wait text.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ArticleListActivity.this, "无数据", Toast.LENGTH_LONG).show();
				list_loading.setVisibility(View.GONE);
				break;
			case 1:
				list_loading.setVisibility(View.GONE);
				break;
			case 2:
				loadingText.setText("正在加载，请稍后");
				list_loading.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		}

	};
	
	
	/**
	 * Reads articleList at draw time, so a task must finish replacing the list before this adapter
	 * is set. A non-numeric article id makes Integer.parseInt throw when a row is drawn.
	 */
	private class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return articleList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView, so no views are
			// recycled.
			convertView = LayoutInflater.from(ArticleListActivity.this).inflate(R.layout.listadapter_item,null);
			TextView titles = convertView.findViewById(R.id.title);
			titles.setText(""+articleList.get(position).getTitle());
			titles.setId(Integer.parseInt(articleList.get(position).getId()));
			return convertView;
		}
		
	}
	
	private class GetArticleList extends AsyncTask<String, Void, ArrayList<ArticleBean>> {

		@Override
		protected ArrayList<ArticleBean> doInBackground(String... params) {
			mHandler.sendEmptyMessage(2);
			articleList = new ArrayList<ArticleBean>();
			try {
				// The single projection string becomes three result columns, read below as indexes
				// 0, 1 and 2. The loop stops at the first row whose title is null. The nianji
				// column is stored through setUrl.
				cursor = db.query("ZuoWenDaQuan_ChuZhong", new String[] { "id,title,nianji" }, "class=?", new String[] { name }, null, null, "id DESC");
				cursor.moveToFirst();
				while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {
					ArticleBean docuArticleBean = new ArticleBean();
					docuArticleBean.setId(cursor.getString(0));
					docuArticleBean.setTitle(cursor.getString(1));
					docuArticleBean.setUrl(cursor.getString(2));
					articleList.add(docuArticleBean);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				// Any failure sends code 0. The empty check below can then send it a second time.
				mHandler.sendEmptyMessage(0);
			}
			
			// Saved in a field because onPostExecute shows this count, for example "  12篇" for
			// twelve rows.
			msize = articleList.size();
			System.out.println(""+msize);
			if (msize <= 0) {
				mHandler.sendEmptyMessage(0);
			}
			return articleList;
		}
		@Override
		protected void onPostExecute(ArrayList<ArticleBean> result) {
			list_loading.setVisibility(View.GONE);
			size.setText("  "+msize+"篇");
			adapter = new ListAdapter();
			lv.setAdapter(adapter);
			super.onPostExecute(result);
		}
		
	}
	
	private class GetSearchList extends AsyncTask<String, Void, ArrayList<ArticleBean>>{
		
		@Override
		protected ArrayList<ArticleBean> doInBackground(String... params) {
			try {				
				mHandler.sendEmptyMessage(2);
				// The trimmed search text is wrapped in % signs, so it matches anywhere in the
				// title. Any % or _ typed by the user also acts as a LIKE wildcard.
				Cursor mCursor = db.rawQuery("select id,title,nianji from ZuoWenDaQuan_ChuZhong where title like ?", new String[]{"%"+mIntent.getStringExtra("searchtitle")
	                    .trim()+"%"});
				articleList = new ArrayList<ArticleBean>();
	            while(mCursor.moveToNext()){
	            	ArticleBean docuArticleBean = new ArticleBean();
	            	String id = mCursor.getString(mCursor.getColumnIndex("id")); 
	            	String name = mCursor.getString(mCursor.getColumnIndex("title")); 
	            	String nianji = mCursor.getString(mCursor.getColumnIndex("nianji")); 
	            	docuArticleBean.setId(id);
					docuArticleBean.setTitle(name);
					docuArticleBean.setUrl(nianji);
					
					articleList.add(docuArticleBean);
			    }
	            mCursor.close();
	            // Code 0 here is the only no-data signal in search mode, since a SQLException is
	            // only printed.
	            if (articleList.size() <= 0) {
					mHandler.sendEmptyMessage(0);
				}
	            
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return articleList;
		}
		@Override
		protected void onPostExecute(ArrayList<ArticleBean> result) {
			list_loading.setVisibility(View.GONE);
			size.setText("  "+articleList.size()+"篇");
			adapter = new ListAdapter();
			lv.setAdapter(adapter);
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Pairs with the MobclickAgent.onPause call below so the analytics library can time each visit
	 * to this screen.
	 */
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
}
