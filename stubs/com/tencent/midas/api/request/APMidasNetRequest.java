// Stand-in for the billing SDK's network request: the billing service is not rebuilt here.
package com.tencent.midas.api.request;

public class APMidasNetRequest extends APMidasGameRequest {
	public static final String NET_REQ_MP = "mp";

	public String reqType;
}
