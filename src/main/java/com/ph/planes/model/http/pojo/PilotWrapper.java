/*
 * Pairs a pilot with a server error for one response. Setters return this, so both can be chained.
 */
package com.ph.planes.model.http.pojo;

public class PilotWrapper {

    public Pilot       pilot;
    public ServerError serverError;

    public PilotWrapper setPilot(Pilot pilot) {
        this.pilot = pilot;
        return this;
    }

    public PilotWrapper setServerError(ServerError serverError) {
        this.serverError = serverError;
        return this;
    }

    public Pilot getPilot() {
        return pilot;
    }

    public ServerError getServerError() {
        return serverError;
    }

    /**
     * Depends only on serverError. The pilot may still be null when this returns false.
     */
    public boolean hasError() {
        return serverError != null;
    }
}
