/*
 * Tests for PayHelper, which turns the game's calls into billing API requests and the API's
 * callbacks into messages for the game. setUp turns on the API's logging, then initialises
 * PayHelper with an activity and offer id and opens a session of type 1. Each test reads two log
 * tags back in order: "Midas" holds the requests sent to the billing API, and "Unity" holds the
 * messages sent to the game. tearDown hides the helper so the next test starts from a new one.
 */
package com.tencent.tmgp.vdefense.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.request.APMidasNetRequest;
import com.tencent.tmgp.vdefense.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

	private static final String OPEN_ID = "openid-1";
	private static final String OPEN_KEY = "token-1";
	// the billing stand-in's answer to a signed-in pay: resultCode 2 (not paid), realSaveNum 0, payState -1
	private static final String NOT_PAID = "WgPayManager.PayGameServiceCallBack(2,0,-1)";

	@Before
	public void setUp() {
		APMidasPayAPI.setLogEnable(true); // the billing stand-in logs each call with its request
		// This offer id comes back as offerId in every logged request and in the promotion answer.
		PayHelper.Initilize(Robolectric.setupActivity(Activity.class), "1450000001");
		PayHelper.InitilizeApi(1, OPEN_ID, OPEN_KEY, "pf", "pfKey", "test");
	}

	@After
	public void tearDown() {
		PayHelper.hide();
	}

	private static List<String> messages(String tag) {
		// The messages come back in the order they were logged. Robolectric clears ShadowLog for
		// each test, so only this test's calls and its set-up are counted.
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void setUpInitialisesTheSdkForTheWeChatOrQqSession() {
		// Session type 1 sends sessionType wc_actoken and 2 sends kp_actoken. The env argument
		// reaches the log through setEnv, and init sends no zone and resId 0.
		PayHelper.InitilizeApi(2, OPEN_ID, OPEN_KEY, "pf", "pfKey", "release");
		assertEquals(Arrays.asList(
				"init env=test offerId=1450000001 openId=openid-1 sessionType=wc_actoken zoneId=null resId=0",
				"init env=release offerId=1450000001 openId=openid-1 sessionType=kp_actoken zoneId=null resId=0"),
				messages("Midas"));
	}

	@Test
	public void buyAnswersTheGameOrAsksForSignIn() {
		PayHelper.launchView(1, "1", OPEN_ID, OPEN_KEY, "pf", "pfKey", "test", "60", true);
		// An empty openKey counts as signed out. The need-login callback then sends the game a
		// null message, which string concatenation prints as "null".
		PayHelper.launchView(1, "1", OPEN_ID, "", "pf", "pfKey", "test", "60", true);
		assertEquals(Arrays.asList(NOT_PAID, "WgPayManager.PayGameNeedLoginNtf(null)"), messages("Unity"));
	}

	@Test
	public void promotionsReachTheGameAndFailuresToo() {
		PayHelper.launchMp(1, "7", OPEN_ID, OPEN_KEY, "pf", "pfKey", "test");
		PayHelper.launchMp(1, "7", OPEN_ID, "", "pf", "pfKey", "test");
		// A stop for the promotion request reaches the game as a failure with a fixed text.
		PayHelper.GetHelper().MidasNetStop(APMidasNetRequest.NET_REQ_MP);
		// A finish for any request type other than the promotion one sends the game nothing, which
		// is why only three messages are expected.
		PayHelper.GetHelper().MidasNetFinish("other", "{}");
		assertEquals(Arrays.asList(
				"WgPayManager.GetMpInfoSuccessNtf({\"ret\":0,\"offerId\":\"1450000001\",\"zoneId\":\"7\",\"mpInfo\":[]})",
				"WgPayManager.GetMpInfoFailNtf(login required)",
				"WgPayManager.GetMpInfoFailNtf(Stop Lanch MPInfo)"),
				messages("Unity"));
	}

	@Test
	public void subscribeShowsEachServiceIcon() {
		int[] icons = {R.drawable.yueka_icon, R.drawable.zhouka_icon, R.drawable.vip_qq, R.drawable.vip_superqq};
		// Service types 1 to 4 pick the icons in this array's order. The check reads each icon id
		// from the resId of the last logged request.
		for (int serviceType = 1; serviceType <= 4; serviceType++) {
			PayHelper.LaunchOpenServiceView(2, "1", OPEN_ID, OPEN_KEY, "pf", "pfKey", "CODE", "Card", serviceType, "", "", "test");
			List<String> calls = messages("Midas");
			assertTrue(calls.get(calls.size() - 1).endsWith(" resId=" + icons[serviceType - 1]));
		}
		assertEquals(Collections.nCopies(4, NOT_PAID), messages("Unity"));
	}

	@Test
	public void afterHideNothingIsLaunched() {
		assertNotNull(PayHelper.GetHelper());
		// After hide, GetHelper returns null. The launches below must then return without calling
		// the billing API, and tearDown's second hide must not fail.
		PayHelper.hide();
		assertNull(PayHelper.GetHelper());
		PayHelper.launchView(1, "1", OPEN_ID, OPEN_KEY, "pf", "pfKey", "test", "60", true);
		PayHelper.launchMp(1, "1", OPEN_ID, OPEN_KEY, "pf", "pfKey", "test");
		PayHelper.LaunchOpenServiceView(1, "1", OPEN_ID, OPEN_KEY, "pf", "pfKey", "CODE", "Card", 1, "", "", "test");
		// Only InitilizeApi from setUp logs here; Initilize itself sends nothing to the billing
		// API.
		assertEquals(1, messages("Midas").size()); // the set-up's init alone
		assertTrue(messages("Unity").isEmpty());
	}
}
