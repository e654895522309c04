// Stand-in for the billing SDK's pay request: the billing service is not rebuilt here.
package com.tencent.midas.api.request;

public class APMidasGameRequest {
	public String offerId;
	public String openId;
	public String openKey;
	public String sessionId;
	public String sessionType;
	public String zoneId;
	public String pf;
	public String pfKey;
	public String acctType;
	public String saveValue;
	public boolean isCanChange;
	public int resId;
}
