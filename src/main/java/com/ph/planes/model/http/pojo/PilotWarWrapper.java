/*
 * Carries a pilot war or a server error from one response, with setters that return this for
 * chaining.
 */
package com.ph.planes.model.http.pojo;

public class PilotWarWrapper {

    public ServerError serverError;
    public PilotWar    war;

    public PilotWarWrapper setServerError(ServerError serverError) {
        this.serverError = serverError;
        return this;
    }

    public PilotWarWrapper setWar(PilotWar war) {
        this.war = war;
        return this;
    }

    public PilotWar getWar() {
        return war;
    }

    public ServerError getServerError() {
        return serverError;
    }

    /**
     * An error counts only when serverError is non-null. The war field is not checked.
     */
    public boolean hasError() {
        return serverError != null;
    }
}
