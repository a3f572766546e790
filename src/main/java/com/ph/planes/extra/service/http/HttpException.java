package com.ph.planes.extra.service.http;

/**
 * A server call that failed: no connection, or an answer other than 2xx.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
