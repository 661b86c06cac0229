// Stand-in for the iFlytek speech SDK's RecognizerResult (not served by Maven Central): one part of
// a dictation result, as JSON text.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
