// Stand-in for the Alipay SDK, which is not served. There is no Alipay client or server here, so every
// payment ends unpaid: resultStatus "6001" (not completed), as the real SDK answers when the user leaves.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
        // Nothing to open: there is no Alipay client.
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
