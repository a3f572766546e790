/*
 * Server error event with a fatal flag; any text goes in the inherited message field.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

public class ErrorEvent extends ServerGameEvent {
    public boolean isFatal;

    public boolean isFatal() {
        return isFatal;
    }

    public ErrorEvent setFatal(boolean fatal) {
        isFatal = fatal;
        return this;
    }
}
