/*
 * Starts the iFlytek speech SDK once per process with an app id, and flattens a recognizer
 * result's JSON into plain text. The two initSDK overloads differ only in where the id comes from.
 */
package com.galveza.component.speechrecognition;

import android.content.Context;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IflytekSpeech {

    public static String appId = "";

    public static void initSDK(Context context) {
        // Creation is skipped once a utility exists, so a later call with another id has no
        // effect.
        if (SpeechUtility.getUtility() == null) {
            StringBuilder param = new StringBuilder();
            param.append("appid=");
            param.append(appId);
            SpeechUtility.createUtility(context.getApplicationContext(), param.toString());
        }
    }

    public static void initSDK(Context context, String appId) {
        if (SpeechUtility.getUtility() == null) {
            StringBuilder param = new StringBuilder();
            param.append("appid=");
            // A null id falls back to the built-in value rather than failing.
            if (appId == null) {
                param.append("YOUR_IFLYTEK_APP_ID");// 默认appId
            } else {
                param.append(appId);
            }
            SpeechUtility.createUtility(context.getApplicationContext(), param.toString());
        }
    }

    public static String parseRecognizeResult(RecognizerResult result) {
        StringBuilder ret = new StringBuilder();
        try {
            String resultString = result.getResultString();
            JSONTokener tokener = new JSONTokener(resultString);
            JSONObject json = new JSONObject(tokener);

            // Expects {"ws":[{"cw":[{"w":...}]}]}; two ws entries whose first words are "hello"
            // and "world" give "helloworld".
            JSONArray words = json.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }

        } catch (Exception e) {
            // On any parse error the text gathered so far is returned, so a missing "ws" yields an
            // empty string.
            e.printStackTrace();
        }
        return ret.toString();
    }

}
