/*
 * Holds an error message from the server. setMessage returns this for chaining.
 */
package com.ph.planes.model.http.pojo;

public class ServerError {

    public String message;

    public ServerError setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }
}
