package com.altano.appresource.http;

/**
 * The common reply envelope: status 200 is success; result is the payload as parsed by
 * fastjson (a JSONObject, JSONArray, String or number).
 */
public class AyResponse {

    public int status;
    public String msg;
    public Object result;
}
