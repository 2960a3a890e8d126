/*
 * Startup screen that gates the app behind a privacy consent dialog, fetches remote settings, and
 * then opens DeskTopActivity, sometimes after a splash ad. Once consent is stored, onCreate reads
 * the version name and starts loadinfo on a worker thread. loadinfo reports to mHandler with code
 * 200, 404 or 405. Code 200 saves the parsed settings, and every code then reaches code 0, which
 * either schedules 555 or calls loadSplashAd. Code 555 launches the desktop and finishes. The
 * fields version, jsoninfo and isTOUTIAOAD are shared between the worker thread and handler code.
 */
package com.dorletec.olarticle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.dorletec.util.HttpToolkit;
import com.dorletec.util.PreUtils;
import com.dorletec.util.UserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	/**
	 * App versionName sent as the query parameter. It stays "" if the package lookup throws.
	 */
	String version = "";
	/**
	 * Raw server reply, written by loadinfo and parsed by case 200.
	 */
	String jsoninfo="";
	TextView txt_version;
	private CSJSplashAd mSplashAd;
	private TTAdNative mTTAdNative;
	FrameLayout splash_container;
	LinearLayout splash_holder;
	private boolean mForceGoMain;
	/**
	 * Only "1" enables the splash-ad path. It is assigned only in case 200, so after a 404 or 405
	 * it stays "0" and case 0 goes to the desktop after 1000 ms.
	 */
	String isTOUTIAOAD="0";
	/**
	 * Milliseconds passed as the load timeout to TTAdNative.loadSplashAd.
	 */
	private final static int AD_TIME_OUT = 5000;
	/**
	 * Always run through new Thread, so the HTTP call stays off the main thread. An empty reply
	 * maps to 404 and a literal "[]" to 405; anything else maps to 200. An exception leaves
	 * jsoninfo unchanged, which is "" on a first run and so leads to 404.
	 */
	Runnable loadinfo=new Runnable() {
		
		@Override		
		public void run() {	
			try {		
				String url="http://api.example/nfc/zuowen/getzuoweninfo.php?version="
						+ version;				
					jsoninfo = HttpToolkit.getResult(url);					

			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("jsoninfo=="+jsoninfo);
			if (!TextUtils.isEmpty(jsoninfo)) {
				if (jsoninfo.equals("[]")) {
					mHandler.sendEmptyMessage(405);
				} else {
					mHandler.sendEmptyMessage(200);
										
				}
			} else {
				mHandler.sendEmptyMessage(404);
			}
		}
	};
	/**
	 * Created by a field initializer during activity construction, so the no-argument Handler
	 * binds to that thread's Looper. Worker-thread messages are therefore handled on the UI
	 * thread.
	 */
	Handler mHandler=new Handler(){

		
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 555:
				Intent intent=new Intent(WelcomeActivity.this, DeskTopActivity.class);
				startActivity(intent);			
				finish();
				break;
			// Both failure codes fall through to code 0 with isTOUTIAOAD unchanged.
			case 404:
				mHandler.sendEmptyMessage(0);
				break;
			case 405:	
				mHandler.sendEmptyMessage(0);
				break;
			// A stored isVip other than "0" skips ads entirely.
			case 0:				
					if(isTOUTIAOAD.equals("1")){
						
						if (!(PreUtils.getString(WelcomeActivity.this,
								"isVip", "0").equals("0"))) {
							mHandler.sendEmptyMessageDelayed(555, 1000);
						} else {
							String brand = Build.MANUFACTURER;
							// On these brands a stored counter throttles ads. With adcount 1 and
							// no stored leftcount, the first launch decrements 1 to 0 and skips
							// the ad. The second launch stores -1 and shows it, and later launches
							// keep decrementing. leftcount is seeded from adcount only while it is
							// unset.
							if (brand.toLowerCase().contains("huawei")||brand.toLowerCase().contains("oppo")||brand.toLowerCase().contains("vivo")) {
								int adcount=PreUtils.getInt(WelcomeActivity.this,
										"adcount", 1);
								int leftcount=PreUtils.getInt(WelcomeActivity.this,
										"leftcount", adcount);
								leftcount--;
								System.out.println("leftcount2=="+leftcount);
								PreUtils.putInt(WelcomeActivity.this,
										"leftcount", leftcount);
								if (leftcount < 0) {
									loadSplashAd();
								} else {
									mHandler.sendEmptyMessageDelayed(555, 1000);
								}
							} else {
								// Other brands load the ad on every non-VIP launch with the flag
								// set.
								loadSplashAd();
							}
						}
					}else{
						mHandler.sendEmptyMessageDelayed(555, 1000);
					}
												
				break;			
			// optString yields "" and optInt yields 0 for missing keys. A parse failure such as a
			// non-array body is only logged, and execution still continues to code 0.
			case 200:
				try {
					
						JSONArray jsonarray = new JSONArray(jsoninfo);
						JSONObject obj = jsonarray.getJSONObject(0);
						
						String isad=obj.optString("isshowad");
						UserData userdata = new UserData(WelcomeActivity.this);
						userdata.saveData("isAD", isad);
						
						String ishuawei=obj.optString("ishuawei");
						userdata.saveData("ishuawei", ishuawei);
						
						System.out.println("isad=="+isad);
						String money1=obj.optString("money1");
						PreUtils.putString(WelcomeActivity.this, "money1", money1);
						String money12=obj.optString("money12");
						PreUtils.putString(WelcomeActivity.this, "money12", money12);
						String money99=obj.optString("money99");
						PreUtils.putString(WelcomeActivity.this, "money99", money99);
						int adcount=obj.optInt("adcount");
						PreUtils.putInt(WelcomeActivity.this, "adcount", adcount);
					} catch (Exception e) {
						System.out.println("error=="+e.toString());					
				}
				// Read back through UserData, so this runs even when parsing threw.
				isTOUTIAOAD=new UserData(WelcomeActivity.this).getAD("isAD");
				mHandler.sendEmptyMessage(0);
			
				default:
					break;
			}
		}


		
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		splash_container = findViewById(R.id.splash_container);
		splash_holder=findViewById(R.id.splash_holder);
		txt_version=findViewById(R.id.txt_version);	
		UserData userdata=new UserData(WelcomeActivity.this);
		// "1" means consent was given on an earlier launch. Otherwise loadinfo starts only from
		// the dialog's enter button.
		String ischecked=userdata.getData("ischecked","0");
		if(ischecked.equals("1")){
			try {           
	            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	            txt_version.setText("在线作文大全 V"+version);
	            new Thread(loadinfo).start(); 
	        } catch (Exception e) {
	            e.printStackTrace();            
	            new Thread(loadinfo).start();  
	        }			
		}else{
			showPrivacy();
		}
	}	
	/**
	 * No entry is ever added to lackedPermission, so the first branch runs. It loads the ad if
	 * isTOUTIAOAD is "1", else opens the desktop after 2000 ms.
	 */
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();

		// 权限都已经有了，那么直接调用SDK
		if (lackedPermission.size() == 0) {

			if(isTOUTIAOAD.equals("1")){
				loadSplashAd();
			}else{
				mHandler.sendEmptyMessageDelayed(555, 2000);
			}
		} else {
			// 请求所缺少的权限，结果在onRequestPermissionsResult中处理
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// Request code 1024 is matched in onRequestPermissionsResult.
			requestPermissions(requestPermissions, 1024);
		}
	}

	/**
	 * Returns true for an empty array, since no entry is denied.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Both branches act identically, so the grant outcome does not change what happens next.
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			if(isTOUTIAOAD.equals("1")){
				loadSplashAd();
			}else{
				mHandler.sendEmptyMessageDelayed(555, 2000);
			}
		} else {
			if(isTOUTIAOAD.equals("1")){
				loadSplashAd();
			}else{
				mHandler.sendEmptyMessageDelayed(555, 2000);
			}
		}
	}

	/**
	 * Initialises the SDK holder, then requests an ad for a 1080×1920 slot with AD_TIME_OUT. Load
	 * failure, render failure and ad close each send 555 after 1000 ms. Render success shows the
	 * ad inside splash_container.
	 */
	private void loadSplashAd() {
		TTAdManagerHolder.init(this);
		TTAdManagerHolder.start(this);
		//创建TTAdNative对象
		mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
		//创建开屏广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("826171281")
				.setExpressViewAcceptedSize(1080, 1920)
				.setImageAcceptedSize(1080, 1920)
				.build();
		// Attached only after rendering succeeds, so its close callback is what moves on from a
		// shown ad.
		CSJSplashAd.SplashAdListener listener = new CSJSplashAd.SplashAdListener() {
			@Override
			public void onSplashAdShow(CSJSplashAd csjSplashAd) {
			}

			@Override
			public void onSplashAdClose(CSJSplashAd csjSplashAd, int type) {
				mHandler.sendEmptyMessageDelayed(555, 1000);
			}

			@Override
			public void onSplashAdClick(CSJSplashAd csjSplashAd) {
			}
		};
		//请求广告，渲染成功后展示
		mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
			@Override
			public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

			}

			@Override
			public void onSplashLoadFail(CSJAdError csjAdError) {
				System.out.println("kai pin  errror"+csjAdError.getMsg().toString());
				mHandler.sendEmptyMessageDelayed(555, 1000);
			}

			@Override
			public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
			//	开屏广告加载到的广告无误之后，需要我们将他展示到xml中相应的区域

				System.out.println("onSplashRenderSuccess");
				   if (csjSplashAd == null) {
					   System.out.println("onSplashRenderSuccess ad == null ");
					  return;
				   }
				 mSplashAd = csjSplashAd;
				 // Hides the holder so the ad drawn into splash_container is visible.
				 splash_holder.setVisibility(View.INVISIBLE);
				 mSplashAd.showSplashView(splash_container);
				 mSplashAd.setSplashAdListener(listener);

			}

			@Override
			public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
				mHandler.sendEmptyMessageDelayed(555, 1000);
			}
		}, AD_TIME_OUT);
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	protected void onStop() {
		super.onStop();

		mForceGoMain = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mHandler != null) {
			// Drops pending messages such as a delayed 555, so a destroyed activity does not
			// launch DeskTopActivity.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back and home keys keeps the user on this screen until it moves on by itself.
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME:
				return true;

			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Builds the consent text with two blue, 18dip, clickable phrases that open TermsActivity and
	 * PrivacyPolicyActivity.
	 */
	private void showPrivacy(){
		final PrivacyDialog dialog=new PrivacyDialog(this);
		TextView tv_privacy_tips=dialog.findViewById(R.id.tv_privacy_tips);
		TextView btn_exit=dialog.findViewById(R.id.btn_exit);
		TextView btn_enter=dialog.findViewById(R.id.btn_enter);
		dialog.show();
		String  tips=getResources().getString(R.string.privacy_tips);
		String  key1=getResources().getString(R.string.privacy_tips_key1);
		String  key2=getResources().getString(R.string.privacy_tips_key2);
		// Each key must occur in tips. indexOf returns -1 otherwise, and setSpan then throws on
		// the negative start.
		int idx1=tips.indexOf(key1);
		int idx2=tips.indexOf(key2);
		SpannableString spannablestring=new SpannableString(tips);
		spannablestring.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), idx1, idx1+key1.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
		spannablestring.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), idx2, idx2+key2.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
		spannablestring.setSpan(new AbsoluteSizeSpan(18,true), idx1, idx1+key1.length(),

				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannablestring.setSpan(new AbsoluteSizeSpan(18,true), idx2, idx2+key2.length(),

				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannablestring.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent=new Intent(WelcomeActivity.this, TermsActivity.class);
				startActivity(intent);

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, idx1, idx1+key1.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannablestring.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent=new Intent(WelcomeActivity.this, PrivacyPolicyActivity.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, idx2, idx2+key2.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// LinkMovementMethod is what routes taps to the ClickableSpans. The transparent highlight
		// keeps a tapped phrase from getting a coloured background.
		tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);
		tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
		tv_privacy_tips.setText(spannablestring);
		Display display=getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams dialogParams=dialog.getWindow().getAttributes();
		// Dialog width is 80% of the display width. For example, 1080 px becomes 864.
		dialogParams.width = (int) (display.getWidth() * 0.8);
		dialog.getWindow().setAttributes(dialogParams);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is saved, so the dialog appears again on the next launch.
				dialog.dismiss();
				finish();
			}
		});
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores consent, then repeats onCreate's version lookup and fetch.
				dialog.dismiss();
				UserData userdata=new UserData(WelcomeActivity.this);
				userdata.saveData("ischecked", "1");
				try {
					PackageInfo packageInfo=getPackageManager().getPackageInfo(getPackageName(), 0);
					version = packageInfo.versionName;
					txt_version.setText("在线作文大全 V"+version);
					new Thread(loadinfo).start();
				}catch (Exception e){
					e.printStackTrace();
					new Thread(loadinfo).start();
				}
			}
		});
	}
}
