// Stand-in for the billing SDK's network callback: the billing service is not rebuilt here.
package com.tencent.midas.api;

public interface IAPMidasNetCallBack {
	void MidasNetStop(String reqType);

	void MidasNetError(String reqType, int resultCode, String resultMsg);

	void MidasNetFinish(String reqType, String result);
}
