package com.altano.appresource.http;

/**
 * The reply envelope of the newer API endpoints: success is status 1000000; data is the payload
 * as JSON text and message the error text.
 */
public class ApiResponse {

    public int status;
    public String message;
    public String data;
}
