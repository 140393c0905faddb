// Stand-in for the Alipay SDK's PayTask (the served SDK pays through the Alipay app or Alipay's web
// pages, neither to be had here): no payment happens; payV2 answers unpaid (resultStatus "6001")
// unless a test has set the next answer with setNextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus of the next payV2 call. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String resultStatus = nextResultStatus == null ? "6001" : nextResultStatus;
        nextResultStatus = null;
        return resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", takeResultStatus());
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
