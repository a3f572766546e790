/*
 * Pairs a war result with an optional server error, so one response object can carry either
 * outcome.
 */
package com.ph.planes.model.http.pojo;

public class PilotWarResultWrapper {
    public PilotWarResult warResult;
    public ServerError serverError;

    public PilotWarResultWrapper setWarResult(PilotWarResult warResult) {
        this.warResult = warResult;
        return this;
    }

    public PilotWarResultWrapper setServerError(ServerError serverError) {
        this.serverError = serverError;
        return this;
    }

    public PilotWarResult getWarResult() {
        return warResult;
    }

    public ServerError getServerError() {
        return serverError;
    }

    @Override
    public String toString() {
        return "PilotWarResultWrapper{" +
                "warResult=" + warResult +
                ", serverError=" + serverError +
                '}';
    }

    /**
     * Returns true whenever serverError is set, even if a war result is also present, so callers
     * should check it before reading warResult.
     */
    public boolean hasError() {
        return this.serverError != null;
    }
}
