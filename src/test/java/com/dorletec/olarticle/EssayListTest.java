/*
 * Robolectric tests of the essay list path: opening a class or a search from the desktop, the rows
 * ArticleListActivity shows, the free-read limit with its login and sponsor broadcasts, the expiry
 * check, and loading sdbHelper without external storage. Helpers click on the desktop, take the
 * next started intent and open it as a list. Preferences set before opening feed the values under
 * test.
 */
package com.dorletec.olarticle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorletec.util.AppMarketUtils;
import com.dorletec.util.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EssayListTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Opens the list the desktop's intent asks for and waits until it is shown. */
	private static ArticleListActivity open(Intent intent) throws InterruptedException {
		// Polls until the adapter is set instead of asserting right after setup, so loading may
		// finish on a later looper turn.
		ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
		Host.waitFor(() -> list.lv.getAdapter() != null);
		return list;
	}

	private static ArticleListActivity openClass(int position) throws InterruptedException {
		DeskTopActivity desk = Robolectric.buildActivity(DeskTopActivity.class).setup().get();
		ListView classes = desk.findViewById(R.id.class_list);
		// Clicks through the shadow so that the desktop's own listener builds the list intent,
		// which is then taken and opened.
		shadowOf(classes).performItemClick(position);
		return open(shadowOf(desk).getNextStartedActivity());
	}

	private static List<String> titles(ArticleListActivity list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.lv.getAdapter().getCount(); i++) {
			// Reads each row by asking the adapter for a fresh view with no convertView, so rows
			// must be TextViews.
			titles.add(((TextView) list.lv.getAdapter().getView(i, null, list.lv)).getText().toString());
		}
		return titles;
	}

	private static Intent tap(ArticleListActivity list, int position) {
		// The list's click listener runs directly; the returned intent is null when the tap
		// started nothing.
		list.lv.performItemClick(null, position, position);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void aClassFromTheDesktopListsItsTitlesNewestFirst() throws Exception {
		// adcount is stored first, and the list's jifen view is expected to show it, here "3".
		PreUtils.putInt(app, "adcount", 3);
		ArticleListActivity list = openClass(0);
		assertEquals("写人", list.title.getText().toString());
		assertEquals(Arrays.asList("我的老师", "我的母亲"), titles(list));
		assertEquals("  2篇", list.size.getText().toString());
		assertEquals("3", list.jifen.getText().toString());
	}

	@Test
	public void aClassWithoutEssaysToastsNoData() throws Exception {
		ArticleListActivity list = open(new Intent(app, ArticleListActivity.class).putExtra("title", "书信"));
		// Flushes the main looper so the toast posted while loading is recorded.
		ShadowLooper.idleMainLooper();
		assertEquals("无数据", ShadowToast.getTextOfLatestToast());
		assertEquals("  0篇", list.size.getText().toString());
	}

	@Test
	public void theDesktopSearchListsEveryTitleHoldingTheText() throws Exception {
		DeskTopActivity desk = Robolectric.buildActivity(DeskTopActivity.class).setup().get();
		((EditText) desk.findViewById(R.id.search_text)).setText(" 我的 ");
		desk.findViewById(R.id.search_button).performClick();
		ArticleListActivity list = open(shadowOf(desk).getNextStartedActivity());
		assertEquals(" 我的 ", list.title.getText().toString());
		assertEquals(Arrays.asList("我的母亲", "我的老师", "我的第一次做饭"), titles(list));
		assertEquals("  3篇", list.size.getText().toString());
	}

	@Test
	public void sevenFreeReadsThenTheListClosesAndAsksForLogin() throws Exception {
		// Registers before any tap, so only broadcasts caused by the taps below are collected.
		List<String> received = Host.listen(app, "WXLOGIN", "ZANZHU");
		ArticleListActivity list = openClass(0);
		// Seven taps on row 1 each open the same essay; the eighth tap, on row 0, starts nothing
		// and finishes the list.
		for (int i = 0; i < 7; i++) {
			Intent intent = tap(list, 1);
			assertEquals(BookDetailActivity.class, shadowOf(intent).getIntentClass());
			BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
			assertEquals("我的母亲", ((TextView) book.findViewById(R.id.title)).getText().toString());
			assertTrue(((TextView) book.findViewById(R.id.content)).getText().toString().startsWith("母亲每天早起"));
		}
		assertFalse(list.isFinishing());
		assertEquals(null, tap(list, 0));
		assertTrue(list.isFinishing());
		// Local broadcasts arrive only once the looper runs; with no login stored, only WXLOGIN is
		// expected.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("WXLOGIN"), received);
	}

	@Test
	public void afterTheFreeReadsOnlyAnUnexpiredLoginReads() throws Exception {
		// Presets freeC, isLogin and expire so the expiry date decides the tap: tomorrow reads,
		// yesterday refuses.
		PreUtils.putInt(app, "freeC", 1);
		PreUtils.putString(app, "isLogin", "1");
		PreUtils.putString(app, "expire", LocalDate.now().plusDays(1).toString());
		List<String> received = Host.listen(app, "WXLOGIN", "ZANZHU");
		ArticleListActivity list = openClass(1);
		Intent intent = tap(list, 0);
		assertEquals(BookDetailActivity.class, shadowOf(intent).getIntentClass());
		assertEquals("家乡的秋天", intent.getStringExtra("title"));

		// Moving expire to yesterday while the list stays open shows that each tap reads the
		// preference again.
		PreUtils.putString(app, "expire", LocalDate.now().minusDays(1).toString());
		assertEquals(null, tap(list, 0));
		assertTrue(list.isFinishing());
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("ZANZHU"), received);
	}

	@Test
	public void expiryLastsThroughTheGivenDayAndRefusesWhatIsNoDate() {
		// Today itself still counts as not expired, while an empty string and a slash-separated
		// date both fail to parse and count as expired.
		assertTrue(AppMarketUtils.isNotExpired(LocalDate.now().toString()));
		assertFalse(AppMarketUtils.isNotExpired(""));
		assertFalse(AppMarketUtils.isNotExpired("2099/01/01"));
	}

	@Test
	public void theDataFolderClassLoadsWithoutExternalStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Touches a static field to force sdbHelper's class initialization on a daemon thread, so
		// a hang there fails the join below instead of stalling the run.
		Thread load = new Thread(() -> sdbHelper.DB_DIR.isEmpty());
		load.setDaemon(true);
		load.start();
		load.join(5000);
		// A thread still alive after five seconds means initialization blocked; the data folder
		// must also not have been created.
		assertFalse(load.isAlive());
		assertFalse(new File(sdbHelper.DB_DIR).exists());
	}
}
