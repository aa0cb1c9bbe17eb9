package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (not served here; payment is billing, which isn't rebuilt):
 * no Alipay app or service is reached, so every order answers unpaid (resultStatus 4000).
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Pays orderInfo; answers the SDK's result map {resultStatus, result, memo}. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "订单支付失败");
        return result;
    }
}
