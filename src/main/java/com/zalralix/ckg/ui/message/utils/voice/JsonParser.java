/*
 * Joins the text of a speech-recognition JSON result by taking the first candidate word of each
 * entry.
 */
package com.zalralix.ckg.ui.message.utils.voice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 讯飞听写结果解析：取出每个词的第一个候选，拼成文字
 */
public class JsonParser {

    /**
     * Expects an object whose "ws" array holds entries with a "cw" array of objects carrying "w".
     * Any parse error stops the loop and returns the words gathered so far, so bad input yields an
     * empty or partial string rather than an exception.
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
