/*
 * Error payload shape that HttpResponse parses from failed response bodies.
 */
package com.altano.network;

public class HttpExceptionResponse {
    public int status;
    public String message;
}
