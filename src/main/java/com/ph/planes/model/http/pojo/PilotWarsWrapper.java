/*
 * Response wrapper that holds either a PilotWars list or a ServerError, with setters that return
 * this for chaining.
 */
package com.ph.planes.model.http.pojo;

public class PilotWarsWrapper {

    public PilotWars  pilotWars;
    public ServerError serverError;

    public PilotWarsWrapper setPilotWars(PilotWars pilotWars) {
        this.pilotWars = pilotWars;
        return this;
    }

    public PilotWarsWrapper setServerError(ServerError serverError) {
        this.serverError = serverError;
        return this;
    }

    public PilotWars getPilotWars() {
        return pilotWars;
    }

    public ServerError getServerError() {
        return serverError;
    }

    /**
     * True whenever an error is set, whether or not pilotWars is also set, so check it before
     * reading the payload.
     */
    public boolean hasError() {
        return serverError != null;
    }
}
