// Stand-in for gdx-pay's Google Play store backend, which cannot be had here. Its store lists no
// product and every purchase answers unpaid.
package com.badlogic.gdx.pay.android.googleplay;

import android.app.Activity;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class AndroidGooglePlayPurchaseManager implements PurchaseManager {

    protected PurchaseObserver observer;

    public AndroidGooglePlayPurchaseManager(Activity activity, int requestCode) {
    }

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
        return Information.UNAVAILABLE;
    }

    @Override
    public void purchase(String identifier) {
        // Every purchase reports a cancel at once, whereas the gdx-pay Google Play backend opens
        // the store's billing flow.
        observer.handlePurchaseCanceled();
    }

    @Override
    public void purchaseRestore() {
        observer.handleRestore(new Transaction[0]);
    }
}
