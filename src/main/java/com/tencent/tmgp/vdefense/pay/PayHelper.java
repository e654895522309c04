/*
 * Bridges Unity script calls to the Midas payment library and reports its results back to Unity
 * objects by message. Initilize must run first to store the activity, the app id and the single
 * shared instance. InitilizeApi then configures the library, and launchView, launchMp and
 * LaunchOpenServiceView each build a request, post it to the activity's UI thread and pass the
 * shared instance as the callback. Purchase outcomes arrive through MidasPayCallBack and
 * MidasPayNeedLogin, and net query outcomes through MidasNetFinish, MidasNetError and
 * MidasNetStop; all are forwarded to the "WgPayManager" Unity object. Each request picks its
 * session fields by platId: 1 selects one pair of constants, any other value the other pair.
 */
package com.tencent.tmgp.vdefense.pay;

import android.app.Activity;
import android.util.Log;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasNetCallBack;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasNetRequest;
import com.tencent.midas.api.request.APMidasSubscribeRequest;
import com.tencent.tmgp.vdefense.R;
import com.unity3d.player.UnityPlayer;

public class PayHelper implements IAPMidasNetCallBack, IAPMidasPayCallBack  {
	
	/**
	 * Static state set by Initilize and read by every launch method; sInstance is the callback
	 * object handed to the library.
	 */
	private static Activity sContext = null;
	private static PayHelper sInstance = null;
	private static String m_logTag = "";
	private static String sAppID = "";
	
    /**
     * A repeat call keeps the existing instance but replaces the activity and app id.
     */
    public static void Initilize(Activity ctx,String appid) {
        sContext = ctx;
        sAppID = appid;
        if(sInstance == null){
        	sInstance = new PayHelper();
        }
    }
	
	/**
	 * Does nothing until Initilize has stored an activity. The request carries the stored app id
	 * as offerId and the user's id and key.
	 */
	public static void InitilizeApi(final int platId, final String userId, final String userKey, final String pf, final String pfKey, final String payEnv)
    {
    	if(sContext !=null){
	        sContext.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	
	            	Log.d(m_logTag, "Midas initilize.");
	                
	                APMidasGameRequest initRequest = new APMidasGameRequest();
	                initRequest.offerId = sAppID;
	                initRequest.openId = userId;
	                initRequest.openKey = userKey;
	                if(platId == 1){
	                	initRequest.sessionId = "hy_gameid";
	                	initRequest.sessionType = "wc_actoken";
	                }
	                else{
	                	initRequest.sessionId = "openid";
	                	initRequest.sessionType = "kp_actoken";
	                }
	                initRequest.pf = pf;
	                initRequest.pfKey = pfKey;

	                // The environment is set before init and again before each launch, so each
	                // call runs against the payEnv passed with it.
	                APMidasPayAPI.setEnv(payEnv);
	                APMidasPayAPI.init(sContext, initRequest);
	                APMidasPayAPI.setLogEnable(true);
	            }
	        });
    	}
    }
	
	/**
	 * Opens the purchase screen with payValue as the preset amount, and canChange says whether the
	 * user may edit it. Runs only while sInstance is set, that is after Initilize and before hide.
	 */
	public static void launchView(final int platId, final String zoneID, final String userId, final String userKey, final String pf, final String pfKey, final String payEnv, final String payValue,final boolean canChange) {

        if (sInstance != null)
        {
            sContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    APMidasGameRequest request = new APMidasGameRequest();
                    request.offerId = sAppID;
                    request.openId = userId;
                    request.openKey = userKey;
                    request.zoneId=zoneID;
                    request.pf = pf;
                    request.pfKey = pfKey;
                    request.acctType = "common";
                    request.saveValue = payValue;
                    request.isCanChange = canChange;
                    request.resId = R.drawable.diamond_icon;

                    if(platId == 1){
	                	request.sessionId = "hy_gameid";
	                	request.sessionType = "wc_actoken";
	                }
	                else{
	                	request.sessionId = "openid";
	                	request.sessionType = "kp_actoken";
	                } 
                    
                    APMidasPayAPI.setEnv(payEnv);
                    APMidasPayAPI.launchPay(sContext,  request, sInstance);
                }
            });
        }
    }
	
	/**
	 * Drops the shared instance, after which every launch method does nothing until Initilize runs
	 * again.
	 */
	public static void hide()
	{
		if(sInstance != null)
		{
			sInstance = null;
		}
	}
	
	public static PayHelper GetHelper()
	{
		return sInstance;
	}
	
	@Override
	public void MidasPayNeedLogin(){
		UnityPlayer.UnitySendMessage("WgPayManager", "PayGameNeedLoginNtf", null);

	}
	
	@Override
	public void MidasPayCallBack(APMidasResponse responseInfo){
		// Joins the result code, saved amount and pay state with commas, so 0, 60 and 1 become
		// "0,60,1"; the Unity side must split them in that order.
		String payResult = String.valueOf(responseInfo.resultCode) + "," + String.valueOf(responseInfo.realSaveNum) + "," + String.valueOf(responseInfo.payState);
		UnityPlayer.UnitySendMessage("WgPayManager", "PayGameServiceCallBack", payResult);

	}
	
	/**
	 * Sends a net query of type NET_REQ_MP. The answer returns through MidasNetFinish, or through
	 * MidasNetError or MidasNetStop on failure.
	 */
	public static void launchMp(final int platId, final String zoneID, final String userId, final String userKey, final String pf, final String pfKey, final String payEnv){
		
		if (sInstance != null){
			sContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					APMidasNetRequest request = new APMidasNetRequest();
					request.offerId = sAppID;
					request.openId = userId;
					request.openKey = userKey;
					request.zoneId=zoneID;
					request.pf = pf;
					request.pfKey = pfKey;
					request.reqType = APMidasNetRequest.NET_REQ_MP;
					if(platId == 1){
						request.sessionId = "hy_gameid";
						request.sessionType = "wc_actoken";
					}
					else{
						request.sessionId = "openid";
						request.sessionType = "kp_actoken";
					} 

					APMidasPayAPI.setEnv(payEnv);

					APMidasPayAPI.launchNet(sContext,  request, sInstance);
					
				}
			});
		}
	}
	
	@Override
	public void MidasNetStop(String reqType){
		
			Log.d(m_logTag, "MidasNetStop:" + reqType);
			// A stopped request is reported to Unity as a failure with a fixed message.
			NtfGetMpFailed("Stop Lanch MPInfo");
	}
	
	@Override
	public void MidasNetError(String reqType, int resultCode, String resultMsg){
		Log.d(m_logTag, "MidasNetError:" + resultMsg);

		NtfGetMpFailed(resultMsg);
	}
	
	@Override
	public void MidasNetFinish(String reqType, String result){
		Log.d(m_logTag, "MidasNetFinish:" + result);
		
		// Only the MP request type is forwarded on success; any other finished type is just
		// logged.
		if (APMidasNetRequest.NET_REQ_MP.equals(reqType))
		{

			UnityPlayer.UnitySendMessage("WgPayManager", "GetMpInfoSuccessNtf", result);
		}
	}
	
	/**
	 * Shared failure path for the MP query, used by both the stop and error callbacks.
	 */
	public void NtfGetMpFailed(String errorMsg){
		UnityPlayer.UnitySendMessage("WgPayManager", "GetMpInfoFailNtf", errorMsg);

	}
	
	// To lauch midas
	public static void LaunchOpenServiceView(final int platId, final String zoneID, final String userId, final String userKey, final String pf,
			final String pfKey, final String serviceCode, final String serviceName, final int serviceType, final String productId, final String remark,final String payEnv) {
	   // Builds a subscription purchase with a fixed saveValue of "1" and always sends the
	   // request's serviceType as 1. The serviceType argument only chooses the icon and whether
	   // the amount can be edited.
	   if (sInstance != null) {
	            sContext.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	APMidasSubscribeRequest request = new APMidasSubscribeRequest();	                    
	                    request.offerId = sAppID;
	                    request.openId = userId;
	                    request.openKey = userKey;
	                    if(platId == 1){
		                	request.sessionId = "hy_gameid";
		                	request.sessionType = "wc_actoken";
		                }
		                else{
		                	request.sessionId = "openid";
		                	request.sessionType = "kp_actoken";
		                } 
	                    request.zoneId = zoneID;
	                    request.pf = pf;
	                    request.pfKey = pfKey;
	                    request.acctType = "common";
	                    request.saveValue = "1";
	            		boolean isCanChange = true;
	                    // Types 1 and 2 lock the amount, and 3 and 4 leave it editable. Any other
	                    // value keeps it editable and sets no icon.
	                    switch(serviceType){
	                    case 1:
	                    	request.resId = R.drawable.yueka_icon;
	                    	isCanChange = false;
	                    	break;
	                    case 2:
	                    	request.resId = R.drawable.zhouka_icon;
	                    	isCanChange = false;
	                    	break;
	                    case 3:
	                    	request.resId = R.drawable.vip_qq;
	                   	 	break;
	                    case 4:
	                    	request.resId = R.drawable.vip_superqq;
	                   	 	break;
	                    }

	        	        request.isCanChange = isCanChange;
	                    request.serviceCode = serviceCode;
	                    request.serviceName = serviceName;
	                    request.remark = remark;	                   
	                    request.serviceType = 1;
	                    APMidasPayAPI.setEnv(payEnv);
	                    APMidasPayAPI.launchPay(sContext,  request, sInstance);
	                }
	            });
	   }
	}
}
