package com.tencent.tmgp.vdefense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.tmgp.vdefense.pay.PayHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the Unity host's part under Robolectric (an activity, then the calls the
 * game's scripts make) and prints the log, where the messages the game would receive stand.
 * Run with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.setupActivity(Activity.class);
		UnityPlayer.currentActivity = activity;

		NoticeUI.unityShow("Server notice", "https://example.com/notice.html");
		TextView title = NoticeUI.sDialog.findViewById(R.id.noticeTitle);
		WebView page = NoticeUI.sDialog.findViewById(R.id.webview);
		System.out.println("notice shown: title \"" + title.getText() + "\", page " + shadowOf(page).getLastLoadedUrl());
		NoticeUI.sDialog.findViewById(R.id.btn_close).performClick();

		PayHelper.Initilize(activity, "1450000001");
		PayHelper.InitilizeApi(1, "player-openid", "player-token", "wechat_wx-2001-android", "pfkey", "test");
		PayHelper.launchView(1, "1", "player-openid", "player-token", "wechat_wx-2001-android", "pfkey", "test", "60", true);
		PayHelper.launchMp(1, "1", "player-openid", "player-token", "wechat_wx-2001-android", "pfkey", "test");
		PayHelper.LaunchOpenServiceView(2, "1", "player-openid", "player-token", "qq_m_qq-2001-android", "pfkey",
				"MONTHCARD", "Month card", 1, "", "", "test");
		PayHelper.launchView(1, "1", "player-openid", "", "wechat_wx-2001-android", "pfkey", "test", "60", true);
	}
}
