// Stand-in for the iFlytek speech SDK's SpeechError (not served by Maven Central).
package com.iflytek.cloud;

public class SpeechError {

    private final int errorCode;
    private final String description;

    SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return description + "(错误码:" + errorCode + ")";
    }
}
