package com.ph.planes.extra.screens;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googleplay.AndroidGooglePlayPurchaseManager;

import java.util.UUID;

/**
 * A store for tests alone: the billing stand-in, except that it sells every offer and answers each
 * purchase as paid.
 */
class PaidPurchaseManager extends AndroidGooglePlayPurchaseManager {

    PaidPurchaseManager() {
        super(null, 0);
    }

    @Override
    public Information getInformation(String identifier) {
        return new Information(identifier, identifier, "Buy " + identifier);
    }

    @Override
    public void purchase(String identifier) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        transaction.setOrderId(UUID.randomUUID().toString());
        transaction.setStoreName(storeName());
        observer.handlePurchase(transaction);
    }
}
