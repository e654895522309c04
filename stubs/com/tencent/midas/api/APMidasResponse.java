// Stand-in for the billing SDK's pay answer: the billing service is not rebuilt here.
package com.tencent.midas.api;

public class APMidasResponse {
	public int resultCode;
	public int realSaveNum;
	public int payState;
}
