package com.ph.planes.extra.screens;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.UUID;

/**
 * A store for tests alone: it sells every offer and answers each purchase as paid.
 */
class PaidPurchaseManager implements PurchaseManager {

    private PurchaseObserver observer;

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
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

    @Override
    public void purchaseRestore() {
        observer.handleRestore(new Transaction[0]);
    }
}
