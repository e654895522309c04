/*
 * Robolectric tests for the notice dialog that NoticeUI opens from static calls. Its one dialog
 * lives in the static field NoticeUI.sDialog, so the tests read the title, page, progress bar and
 * button from whatever that field holds. setUp gives NoticeUI an activity through
 * UnityPlayer.currentActivity, and tearDown closes the notice so no dialog carries into the next
 * test. The tests cover scaling the 960x640 dp design to the screen, reuse and rebuilding of the
 * dialog, page progress, and the close, hide and download paths.
 */
package com.tencent.tmgp.vdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NoticeUITest {

	private static final String URL = "https://example.com/notice.html";

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
		// unityShow takes no activity, so it can only show the notice if this static already holds
		// one.
		UnityPlayer.currentActivity = activity;
	}

	@After
	public void tearDown() {
		// sDialog is static and outlives the test instance, so without this a later test could
		// find an earlier test's dialog.
		NoticeUI.close();
	}

	private static <T extends View> T view(int id) {
		// This looks in the dialog sDialog holds right now, so it throws a NullPointerException
		// once close has cleared the field.
		return NoticeUI.sDialog.findViewById(id);
	}

	private static void idle() {
		// This runs everything queued on the main looper. The tests idle after close and hiden
		// before checking isShowing, so they pass whether the dismissal happens at once or is
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showOpensTitleAndPageScaledToTheScreenAndReusesItsDialogForTheNextNotice() {
		NoticeUI.unityShow("Server notice", URL);
		Dialog notice = NoticeUI.sDialog;
		assertTrue(notice.isShowing());
		assertEquals("Server notice", ((TextView) view(R.id.noticeTitle)).getText().toString());
		assertEquals(URL, shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
		// the default 320x470 dp screen scales the 960x640 dp design by 320/960
		ViewGroup.MarginLayoutParams bound = (ViewGroup.MarginLayoutParams) view(R.id.bound).getLayoutParams();
		// The width is the design's 800 dp times 320/960, which is 266.67, and the expected 266
		// shows the fraction is dropped rather than rounded.
		assertEquals(266, bound.width);
		assertEquals(186, bound.height);
		assertEquals(26, bound.leftMargin);
		assertEquals(13, bound.topMargin);

		// A second show while a notice is up keeps the same Dialog object and only replaces its
		// title and page.
		NoticeUI.show(activity, "Another notice", "https://example.com/other.html");
		assertSame(notice, NoticeUI.sDialog);
		assertTrue(notice.isShowing());
		assertEquals("Another notice", ((TextView) view(R.id.noticeTitle)).getText().toString());
		assertEquals("https://example.com/other.html", shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "w900dp-h500dp")
	public void wideScreenScalesByItsHeight() {
		// The width ratio is 900/960 = 0.94 and the height ratio is 500/640 = 0.78. The smaller
		// ratio wins, so 800 dp becomes 625.
		NoticeUI.show(activity, "Server notice", URL);
		assertEquals(625, view(R.id.bound).getLayoutParams().width); // 800 dp * 500/640
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void screenAsLargeAsTheDesignKeepsItsSizes() {
		// Both ratios, 1280/960 and 800/640, are above 1, yet the width stays at 800. So the scale
		// is capped at 1 and the notice never grows past its design size.
		NoticeUI.show(activity, "Server notice", URL);
		assertEquals(800, view(R.id.bound).getLayoutParams().width);
	}

	@Test
	public void emptyUrlLoadsNothing() {
		NoticeUI.show(activity, "Server notice", "");
		// With an empty URL no load is made at all, so the shadow has no last loaded URL.
		assertNull(shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void progressBarFollowsThePageAndGoesAtTheEnd() {
		NoticeUI.show(activity, "Server notice", URL);
		WebView page = view(R.id.webview);
		ProgressBar bar = view(R.id.progressBar1);
		WebChromeClient chrome = shadowOf(page).getWebChromeClient();

		// The chrome client's progress callback is driven by hand here, so no page actually has to
		// load.
		chrome.onProgressChanged(page, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		chrome.onProgressChanged(page, 100);
		assertEquals(View.GONE, bar.getVisibility());
		// Progress below 100 after the bar has gone brings it back, as happens when the page
		// starts a new load.
		chrome.onProgressChanged(page, 10);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(10, bar.getProgress());
	}

	@Test
	public void closeButtonTellsTheGameAndCloseForgetsTheNotice() {
		NoticeUI.show(activity, "Server notice", URL);
		Dialog notice = NoticeUI.sDialog;
		view(R.id.btn_close).performClick();
		idle();
		assertFalse(notice.isShowing());
		assertNull(NoticeUI.sDialog);
		assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
		// UnityPlayer logs each message as object.method(message), so the empty parentheses show
		// the close message carries an empty string.
		assertEquals("WgPlatform.OnCloseWebNotice()", ShadowLog.getLogsForTag("Unity").get(0).msg);

		NoticeUI.show(activity, "Server notice", URL);
		Dialog next = NoticeUI.sDialog;
		assertNotSame(notice, next);
		// Unlike a repeated show, close throws the dialog away, so the next show must build a new
		// one.
		NoticeUI.close();
		idle();
		assertFalse(next.isShowing());
		assertNull(NoticeUI.sDialog);
		NoticeUI.show(activity, "Server notice", URL);
		assertNotSame(next, NoticeUI.sDialog);
	}

	@Test
	public void hidenHidesAndReshowShowsTheSameNotice() {
		NoticeUI.show(activity, "Server notice", URL);
		Dialog notice = NoticeUI.sDialog;
		// hiden only dismisses the dialog and keeps it in sDialog, which is how reshow can bring
		// the same one back.
		NoticeUI.hiden();
		idle();
		assertFalse(notice.isShowing());
		assertSame(notice, NoticeUI.sDialog);
		NoticeUI.reshow();
		assertTrue(notice.isShowing());
	}

	@Test
	public void downloadLinkOpensItsUrl() {
		NoticeUI.show(activity, "Server notice", URL);
		String apk = "https://example.com/game.apk";
		shadowOf((WebView) view(R.id.webview)).getDownloadListener()
				.onDownloadStart(apk, "agent", "", "application/vnd.android.package-archive", 1024);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(apk), started.getData());
	}
}
