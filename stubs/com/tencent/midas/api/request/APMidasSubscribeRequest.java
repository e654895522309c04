// Stand-in for the billing SDK's service subscription request: the billing service is not rebuilt here.
package com.tencent.midas.api.request;

public class APMidasSubscribeRequest extends APMidasGameRequest {
	public String serviceCode;
	public String serviceName;
	public String remark;
	public int serviceType;
}
