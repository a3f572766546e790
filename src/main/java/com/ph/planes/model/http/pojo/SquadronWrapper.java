/*
 * Wraps a squadron and a possible server error in one response object, with setters that return
 * this for chaining.
 */
package com.ph.planes.model.http.pojo;

public class SquadronWrapper {

    public ServerError serverError;
    public Squadron    squadron;

    public SquadronWrapper setServerError(ServerError serverError) {
        this.serverError = serverError;
        return this;
    }

    public SquadronWrapper setSquadron(Squadron squadron) {
        this.squadron = squadron;
        return this;
    }

    public Squadron getSquadron() {
        return squadron;
    }

    public ServerError getServerError() {
        return serverError;
    }

    /**
     * True whenever serverError is non-null, regardless of the squadron field.
     */
    public boolean hasError() {
        return serverError != null;
    }
}
