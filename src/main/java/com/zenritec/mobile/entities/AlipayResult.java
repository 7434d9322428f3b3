/*
 * Splits the payment client's result string into key={value} parts. parseResult() then sets a
 * success flag from the status code, a sign flag from the text of the result part, and a display
 * text. The public fields stay false or null until parseResult() runs.
 */
package com.zenritec.mobile.entities;

import android.app.Activity;

/**
 * 支付宝客户端返回的支付结果：resultStatus={...};memo={...};result={...}
 */
public class AlipayResult {

    private final String rawResult;
    public boolean isSignOk;
    public boolean isResultOk;
    public String resultStatus;

    public AlipayResult(String rawResult, Activity activity) {
        this.rawResult = rawResult == null ? "" : rawResult;
    }

    private String value(String key) {
        String prefix = key + "={";
        for (String part : rawResult.split(";")) {
            // A part must both start with key={ and end with }; otherwise it is skipped and the
            // value is empty.
            if (part.startsWith(prefix) && part.endsWith("}")) {
                return part.substring(prefix.length(), part.length() - 1);
            }
        }
        return "";
    }

    public void parseResult() {
        String status = value("resultStatus");
        String memo = value("memo");
        String result = value("result");
        isResultOk = "9000".equals(status);
        isSignOk = result.contains("success=\"true\"") && result.contains("sign=\"");
        // The memo is shown when it has text; otherwise the raw status code is used.
        resultStatus = memo.length() > 0 ? memo : status;
    }
}
