/*
 * Server reply to a purchase: the updated pilot, a message, and an optional error. Setters return
 * this for chaining. hasError looks only at serverError, so the pilot and message may still be
 * null when it returns false.
 */
package com.ph.planes.model.http.pojo.purchase;

import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.ServerError;

public class PurchaseResponse {
    public Pilot myPilot;
    public String message;
    public ServerError serverError;

    public Pilot getMyPilot() {
        return myPilot;
    }

    public PurchaseResponse setMyPilot(Pilot myPilot) {
        this.myPilot = myPilot;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public PurchaseResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    public ServerError getServerError() {
        return serverError;
    }

    public PurchaseResponse setServerError(ServerError serverError) {
        this.serverError = serverError;
        return this;
    }

    public boolean hasError() {
        return serverError != null;
    }

}
