// Stand-in for the billing SDK's entry point: the billing service is not rebuilt here.
// It takes no payment: a signed-in pay answers "not paid", and marketing info lists no promotions.
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasNetRequest;

import org.json.JSONObject;

public class APMidasPayAPI {

	private static String sEnv = "";
	private static boolean sLogEnable = false;

	public static void setEnv(String env) {
		sEnv = env;
	}

	public static void setLogEnable(boolean enable) {
		sLogEnable = enable;
	}

	public static void init(Context context, APMidasGameRequest request) {
		log("init", request);
	}

	public static void launchPay(Activity activity, APMidasGameRequest request, IAPMidasPayCallBack callBack) {
		log("launchPay", request);
		activity.getDrawable(request.resId); // the pay screen's icon
		if (!signedIn(request)) {
			callBack.MidasPayNeedLogin();
			return;
		}
		APMidasResponse response = new APMidasResponse();
		response.resultCode = 2; // not paid: this stand-in takes no payment
		response.realSaveNum = 0;
		response.payState = -1;
		callBack.MidasPayCallBack(response);
	}

	public static void launchNet(Activity activity, APMidasNetRequest request, IAPMidasNetCallBack callBack) {
		log("launchNet", request);
		if (!signedIn(request)) {
			callBack.MidasNetError(request.reqType, -1, "login required");
		} else if (APMidasNetRequest.NET_REQ_MP.equals(request.reqType)) {
			callBack.MidasNetFinish(request.reqType, "{\"ret\":0,\"offerId\":" + JSONObject.quote(request.offerId)
					+ ",\"zoneId\":" + JSONObject.quote(request.zoneId) + ",\"mpInfo\":[]}");
		} else {
			callBack.MidasNetError(request.reqType, -1, "unknown reqType " + request.reqType);
		}
	}

	private static boolean signedIn(APMidasGameRequest request) {
		return !TextUtils.isEmpty(request.openId) && !TextUtils.isEmpty(request.openKey);
	}

	private static void log(String call, APMidasGameRequest request) {
		if (sLogEnable) {
			Log.d("Midas", call + " env=" + sEnv + " offerId=" + request.offerId + " openId=" + request.openId
					+ " sessionType=" + request.sessionType + " zoneId=" + request.zoneId + " resId=" + request.resId);
		}
	}
}
