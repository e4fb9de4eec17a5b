package com.altano.appresource.http;

/**
 * The reply envelope of the login and account endpoints: success is status 200 with code
 * 1000000; result is the payload as JSON text.
 */
public class PwResponse {

    public int status;
    public int code;
    public String msg;
    public String result;
}
