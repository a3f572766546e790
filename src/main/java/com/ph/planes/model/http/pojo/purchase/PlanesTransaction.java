package com.ph.planes.model.http.pojo.purchase;

import java.util.Date;

/**
 * A store transaction as the server receives it on purchase completion.
 */
public class PlanesTransaction {
    public String identifier;
    public String cryId;
    public String orderId;
    public String cryOrdId;
    public int purchaseCost;
    public String purchaseCostCurrency;
    public String purchaseText;
    public String userId;
    public String storeName;
    public String transactionData;
    public String transactionDataSignature;
    public String requestId;
    public String reversalText;
    public Date reversalTime;

    public PlanesTransaction setIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    public PlanesTransaction setCryId(String cryId) {
        this.cryId = cryId;
        return this;
    }

    public PlanesTransaction setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public PlanesTransaction setCryOrdId(String cryOrdId) {
        this.cryOrdId = cryOrdId;
        return this;
    }

    public PlanesTransaction setPurchaseCost(int purchaseCost) {
        this.purchaseCost = purchaseCost;
        return this;
    }

    public PlanesTransaction setPurchaseCostCurrency(String purchaseCostCurrency) {
        this.purchaseCostCurrency = purchaseCostCurrency;
        return this;
    }

    public PlanesTransaction setPurchaseText(String purchaseText) {
        this.purchaseText = purchaseText;
        return this;
    }

    public PlanesTransaction setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public PlanesTransaction setStoreName(String storeName) {
        this.storeName = storeName;
        return this;
    }

    public PlanesTransaction setTransactionData(String transactionData) {
        this.transactionData = transactionData;
        return this;
    }

    public PlanesTransaction setTransactionDataSignature(String transactionDataSignature) {
        this.transactionDataSignature = transactionDataSignature;
        return this;
    }

    public PlanesTransaction setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public PlanesTransaction setReversalText(String reversalText) {
        this.reversalText = reversalText;
        return this;
    }

    public PlanesTransaction setReversalTime(Date reversalTime) {
        this.reversalTime = reversalTime;
        return this;
    }
}
