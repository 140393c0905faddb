/*
 * Copies the three entries of the pay result map into fields. With a null map all three stay null.
 * toString prints each of them inside braces.
 */
package com.ixletix.mall.model;

import java.util.Map;

/**
 * @Description 支付宝支付结果 (the map returned by PayTask.payV2)
 */
public class AliPayResultModel {
	private String resultStatus;
	private String result;
	private String memo;

	public AliPayResultModel(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
		memo = rawResult.get("memo");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
