package com.dordatra.android.alipay;

import java.util.Map;

/**
 * The result map that Alipay's payV2 returns: resultStatus ("9000" paid, "8000" pending) and
 * result.
 */
public class AlipayResult {
    private String resultStatus;
    private String result;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
