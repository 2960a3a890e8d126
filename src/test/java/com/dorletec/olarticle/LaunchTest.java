/*
 * Robolectric tests of the start path through WelcomeActivity against the Host rule's local web
 * server. They cover the privacy dialog and its two linked screens, consent kept in "ischecked",
 * storing the server's settings, the one-second hand-off to DeskTopActivity, and when the splash
 * ad shows or is skipped. Tests change the server settings or stop the server, preset preferences,
 * then drive the looper clock and read the next started intent.
 */
package com.dorletec.olarticle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorletec.util.PreUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Rule
	public final Host host = new Host();

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * setup runs create, start and resume, so anything onCreate shows, such as the privacy dialog,
	 * is already up.
	 */
	private static WelcomeActivity start() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	private static WelcomeActivity startConsented() {
		// Stores consent before starting, so the privacy dialog is expected to stay away.
		PreUtils.putString(RuntimeEnvironment.getApplication(), "ischecked", "1");
		return start();
	}

	private static Class<?> next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Null when nothing was started since the last check; each call consumes one started
		// intent.
		return intent == null ? null : shadowOf(intent).getIntentClass();
	}

	private static void idle(long millis) {
		// Advances the looper's clock and runs what falls due, so delayed posts fire without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void firstStartShowsPrivacyKeysAndExitLeavesItUnconsented() throws Exception {
		WelcomeActivity welcome = start();
		assertTrue(app instanceof App);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
		TextView tips = dialog.findViewById(R.id.tv_privacy_tips);
		Spanned text = (Spanned) tips.getText();
		// The tips text must carry exactly two clickable spans and two colour spans, one pair per
		// key word.
		ClickableSpan[] keys = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(2, keys.length);
		assertEquals(2, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
		String[] words = { app.getString(R.string.privacy_tips_key1), app.getString(R.string.privacy_tips_key2) };
		Class<?>[] screens = { TermsActivity.class, PrivacyPolicyActivity.class };
		// Each span must cover exactly its string resource, and its click must open its screen:
		// first TermsActivity, then PrivacyPolicyActivity, each titled with that word.
		for (int i = 0; i < 2; i++) {
			assertEquals(words[i], text.subSequence(text.getSpanStart(keys[i]), text.getSpanEnd(keys[i])).toString());
			keys[i].onClick(tips);
			Intent intent = shadowOf(welcome).getNextStartedActivity();
			assertEquals(screens[i], shadowOf(intent).getIntentClass());
			Activity screen = Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent).setup().get();
			assertEquals(words[i], ((TextView) screen.findViewById(R.id.title)).getText().toString());
		}

		// Exit must finish the welcome screen, close the dialog and leave ischecked unset, so a
		// new start shows a fresh dialog.
		dialog.findViewById(R.id.btn_exit).performClick();
		assertTrue(welcome.isFinishing());
		assertFalse(dialog.isShowing());
		assertEquals("0", PreUtils.getString(app, "ischecked", "0"));
		start();
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void enterStoresConsentAndSettingsThenOpensDesktopAfterOneSecond() throws Exception {
		WelcomeActivity welcome = start();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
		assertEquals("1", PreUtils.getString(app, "ischecked", "0"));
		assertEquals("在线作文大全 V1.0", welcome.txt_version.getText().toString());
		// Waits for adcount to be written as the sign that the settings arrived; the other keys
		// below are expected to be stored by then.
		Host.waitFor(() -> PreUtils.getInt(app, "adcount", -1) != -1);
		assertEquals("0", PreUtils.getString(app, "isAD", ""));
		assertEquals("0", PreUtils.getString(app, "ishuawei", ""));
		assertEquals("6", PreUtils.getString(app, "money1", ""));
		assertEquals("30", PreUtils.getString(app, "money12", ""));
		assertEquals("98", PreUtils.getString(app, "money99", ""));
		assertEquals(3, PreUtils.getInt(app, "adcount", -1));
		// Nothing is started before the delay; advancing the clock by 1000 ms releases the desktop
		// intent.
		assertNull(next(welcome));
		idle(1000);
		assertEquals(DeskTopActivity.class, next(welcome));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void laterStartShowsTheAdUntilItClosesThenTheDesktop() throws Exception {
		// Settings keyed by version 1.0 turn the ad on with adcount 1, matching the V1.0 version
		// line.
		host.settings("1.0.isshowad=1\n1.0.adcount=1\n");
		WelcomeActivity welcome = startConsented();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("在线作文大全 V1.0", welcome.txt_version.getText().toString());
		FrameLayout container = welcome.findViewById(R.id.splash_container);
		Host.waitFor(() -> container.getChildCount() > 0);
		assertEquals("广告", ((TextView) container.getChildAt(0)).getText().toString());
		assertEquals(View.INVISIBLE, welcome.findViewById(R.id.splash_holder).getVisibility());
		// Back and Home are consumed while the ad shows, so neither leaves the screen early.
		assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		// After the ad's own show time the desktop still waits out the one-second delay.
		idle(CSJSplashAd.SHOW_MILLIS);
		assertNull(next(welcome));
		idle(1000);
		assertEquals(DeskTopActivity.class, next(welcome));
	}

	@Test
	public void noSettingsOrNoServerStoresNothingAndOpensDesktop() throws Exception {
		// Settings only under 2.0, and then a stopped server, both leave adcount and isAD unset
		// while the desktop still opens.
		host.settings("2.0.isshowad=1\n");
		WelcomeActivity welcome = startConsented();
		Host.waitFor(() -> next(welcome) == DeskTopActivity.class);
		host.server.stop(0);
		WelcomeActivity again = start();
		Host.waitFor(() -> next(again) == DeskTopActivity.class);
		assertEquals(-1, PreUtils.getInt(app, "adcount", -1));
		assertEquals("", PreUtils.getString(app, "isAD", ""));
	}

	@Test
	public void vipSkipsTheAd() throws Exception {
		host.settings("1.0.isshowad=1\n");
		PreUtils.putString(app, "isVip", "1");
		WelcomeActivity welcome = startConsented();
		Host.waitFor(() -> next(welcome) == DeskTopActivity.class);
		assertEquals(0, ((FrameLayout) welcome.findViewById(R.id.splash_container)).getChildCount());
	}

	@Test
	public void onHuaweiTheAdcountCountdownSkipsTheAdUntilItRunsOut() throws Exception {
		// On a HUAWEI build with adcount 1, the first start skips the ad and sets leftcount to 0;
		// the second shows the ad and brings leftcount to -1.
		ShadowBuild.setManufacturer("HUAWEI");
		host.settings("1.0.isshowad=1\n1.0.adcount=1\n");
		WelcomeActivity first = startConsented();
		Host.waitFor(() -> next(first) == DeskTopActivity.class);
		assertEquals(0, ((FrameLayout) first.findViewById(R.id.splash_container)).getChildCount());
		assertEquals(0, PreUtils.getInt(app, "leftcount", 9));
		WelcomeActivity second = start();
		FrameLayout container = second.findViewById(R.id.splash_container);
		Host.waitFor(() -> container.getChildCount() > 0);
		assertEquals(-1, PreUtils.getInt(app, "leftcount", 9));
	}

	@Test
	public void anAdThatFailsToLoadGoesOnToTheDesktop() throws Exception {
		host.settings("1.0.isshowad=1\n");
		// With no active network the ad cannot load, yet the desktop must still open with an empty
		// container.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WelcomeActivity welcome = startConsented();
		Host.waitFor(() -> next(welcome) == DeskTopActivity.class);
		assertEquals(0, ((FrameLayout) welcome.findViewById(R.id.splash_container)).getChildCount());
	}
}
