/*
 * Holds the outcome of a pilot search: the client's request id, the term searched, the matching
 * pilots and an optional server error. Setters return the instance for chaining.
 */
package com.ph.planes.model.http.pojo.challenge;

import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.ServerError;

import java.util.List;

public class PilotSearchResult {

    public long clientRequestId;
    public String searchedTerm;
    public List<Pilot> pilots;
    public ServerError serverError;

    public long getClientRequestId() {
        return clientRequestId;
    }

    public PilotSearchResult setClientRequestId(long clientRequestId) {
        this.clientRequestId = clientRequestId;
        return this;
    }

    /**
     * Failure is judged only by whether serverError was set; when this returns false, pilots can
     * still be null or empty.
     */
    public boolean hasError() {
        return serverError != null;
    }

    public ServerError getServerError() {
        return serverError;
    }

    public PilotSearchResult setServerError(ServerError serverError) {
        this.serverError = serverError;
        return this;
    }

    public String getSearchedTerm() {
        return searchedTerm;
    }

    public PilotSearchResult setSearchedTerm(String searchedTerm) {
        this.searchedTerm = searchedTerm;
        return this;
    }

    public List<Pilot> getPilots() {
        return pilots;
    }

    public PilotSearchResult setPilots(List<Pilot> pilots) {
        this.pilots = pilots;
        return this;
    }
}
