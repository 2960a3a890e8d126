/*
 * Robolectric tests of the essay writer on the desktop screen, run against the Host rule's local
 * web server. They cover picking grade, genre and length, generating by title in Chinese or
 * English, and saving to the Articles table. They also check the refusals for an empty title, no
 * network, no login, a failed request and an expired login. Each test opens a fresh
 * DeskTopActivity.
 */
package com.dorletec.olarticle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorletec.util.DropdownButton;
import com.dorletec.util.PreUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WriterTest {

	@Rule
	public final Host host = new Host();

	private final Context app = RuntimeEnvironment.getApplication();
	private DeskTopActivity desk;
	private TextView essay;

	@Before
	public void openDesktop() {
		desk = Robolectric.buildActivity(DeskTopActivity.class).setup().get();
		essay = desk.findViewById(R.id.textView1);
	}

	/**
	 * A login here is isLogin set to "1" plus an expire date in the yyyy-MM-dd form that
	 * LocalDate.toString gives.
	 */
	private static void login(String expire) {
		PreUtils.putString(RuntimeEnvironment.getApplication(), "isLogin", "1");
		PreUtils.putString(RuntimeEnvironment.getApplication(), "expire", expire);
	}

	private void pick(int button, int item) {
		desk.findViewById(button).performClick();
		// Opens the button's item dialog and clicks one row, which relabels the button and reports
		// the row index.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
	}

	private void generate(String title) {
		((EditText) desk.findViewById(R.id.editText1)).setText(title);
		desk.findViewById(R.id.button1).performClick();
	}

	private String generated(String title) throws InterruptedException {
		String before = essay.getText().toString();
		generate(title);
		// Waits for non-empty text that differs from the earlier text, so the previous essay is
		// not taken as the new result.
		Host.waitFor(() -> essay.getText().length() > 0 && !essay.getText().toString().equals(before));
		return essay.getText().toString();
	}

	@Test
	public void generatesTheEssayForTitleGradeGenreLengthAndLanguage() throws Exception {
		login(LocalDate.now().plusDays(30).toString());
		// Item indexes per dropdown; the expected heading shows the picks as 初中, 记叙文 and 600-800字.
		pick(R.id.dbcnitem1, 2);
		pick(R.id.dbcnitem2, 2);
		pick(R.id.dbcnitem3, 4);
		assertEquals("初中", ((DropdownButton) desk.findViewById(R.id.dbcnitem1)).getText().toString());
		String text = generated("我的家乡");
		assertTrue(text, text.contains("（初中，记叙文，600-800字）") && text.contains("说起“我的家乡”"));
		// After success the loading panel is gone and the save button is shown.
		assertEquals(View.GONE, desk.findViewById(R.id.list_loading).getVisibility());
		assertEquals(View.VISIBLE, desk.findViewById(R.id.btcopy).getVisibility());

		// English keeps the picks but expects ASCII punctuation in the heading.
		desk.findViewById(R.id.english).performClick();
		text = generated("My Home");
		assertTrue(text, text.contains("(初中, 记叙文, 600-800字)") && text.contains("Whenever I think of \"My Home\""));
	}

	@Test
	public void savesTheShownEssayToFavourites() throws Exception {
		login(LocalDate.now().toString());
		Button save = desk.findViewById(R.id.btcopy);
		// Saving before anything was generated only toasts that no content was found.
		save.performClick();
		assertEquals("没有发现内容", ShadowToast.getTextOfLatestToast());
		String text = generated("春游");
		save.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Reads back the newest Articles row by _id to check that the title and full text were
		// stored.
		try (Cursor row = new DatabaseHelper(app).getReadableDatabase().rawQuery(
				"select title, content from Articles order by _id desc limit 1", null)) {
			assertTrue(row.moveToFirst());
			assertEquals("春游", row.getString(0));
			assertEquals(text, row.getString(1));
		}
	}

	@Test
	public void refusesWithoutTitleNetworkOrLoginAndToastsAFailedRequest() throws Exception {
		List<String> received = Host.listen(app, "WXLOGIN", "ZANZHU");
		// Checks in order: an empty title toasts, a title without login broadcasts WXLOGIN, and
		// with no network a toast appears.
		generate("");
		assertEquals("请输入标题关键字！", ShadowToast.getTextOfLatestToast());
		generate("春游");
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("WXLOGIN"), received);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		generate("春游");
		assertEquals("sorry,请检查手机网络！", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);

		login(LocalDate.now().toString());
		// With the server stopped the request fails: the toast 没有了 appears, the loading panel
		// stays visible and the save button stays hidden.
		host.server.stop(0);
		generate("春游");
		Host.waitFor(() -> "没有了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", essay.getText().toString());
		assertEquals(View.VISIBLE, desk.findViewById(R.id.list_loading).getVisibility());
		assertEquals("正在搜索...", ((TextView) desk.findViewById(R.id.loadingText)).getText().toString());
		assertEquals(View.INVISIBLE, desk.findViewById(R.id.btcopy).getVisibility());
	}

	@Test
	public void anExpiredLoginGetsOneFreeEssayThenIsAskedToSponsor() throws Exception {
		login(LocalDate.now().minusDays(1).toString());
		List<String> received = Host.listen(app, "WXLOGIN", "ZANZHU");
		assertTrue(generated("春游").contains("说起“春游”"));
		// Clearing the text first lets the later check show that the second request wrote nothing;
		// an expired login gets one essay, then ZANZHU is broadcast.
		essay.setText("");
		generate("秋游");
		ShadowLooper.idleMainLooper();
		assertEquals("", essay.getText().toString());
		assertEquals(Arrays.asList("ZANZHU"), received);
	}
}
