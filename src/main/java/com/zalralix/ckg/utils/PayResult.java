/*
 * Splits the synchronous payment result string on semicolons and stores the text inside the braces
 * of the resultStatus and result parts.
 */
package com.zalralix.ckg.utils;

import android.text.TextUtils;

/**
 * 支付宝同步返回的结果，格式如 resultStatus={9000};result={...}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // Null or empty input leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with result; in the other order
            // the status would be stored as result.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            }
        }
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text after key={ up to the last closing brace: resultStatus={9000} yields
        // 9000.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    /**
     * 9000 成功，8000 处理中，其他为失败
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
