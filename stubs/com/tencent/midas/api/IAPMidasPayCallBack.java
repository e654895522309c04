// Stand-in for the billing SDK's pay callback: the billing service is not rebuilt here.
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
	void MidasPayCallBack(APMidasResponse responseInfo);

	void MidasPayNeedLogin();
}
