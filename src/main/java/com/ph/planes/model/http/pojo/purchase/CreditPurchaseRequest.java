/*
 * Pairs a chosen offer with a request id. Both fields start null until their setters are called,
 * and toString prints both.
 */
package com.ph.planes.model.http.pojo.purchase;

public class CreditPurchaseRequest {

    private PlanesOffer offer;
    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public PlanesOffer getOffer() {
        return offer;
    }

    public void setOffer(PlanesOffer offer) {
        this.offer = offer;
    }

    @Override
    public String toString() {
        return "CreditPurchaseRequest{" +
                "offer=" + offer +
                ", requestId='" + requestId + '\'' +
                '}';
    }
}
