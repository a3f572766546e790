package com.ph.planes.purchase;

import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

/**
 * Receives store purchase callbacks and forwards only completed purchases and purchase errors to
 * the sender. Install, restore and cancel callbacks do nothing. A completed transaction goes to
 * sendFreshTransaction, and an error's message goes to sendPurchaseError.
 */
public class ClientPurchaseListener implements PurchaseObserver {
    private TransactionServerSender sender;

    public ClientPurchaseListener(TransactionServerSender sender) {
        this.sender = sender;
    }


    @Override public void handleInstall() { }

    @Override public void handleInstallError(Throwable e) { }

    @Override public void handleRestore(Transaction[] transactions) { }

    @Override public void handleRestoreError(Throwable e) { }

    @Override
    public void handlePurchase(Transaction transaction) {
        sender.sendFreshTransaction(transaction);
    }

    @Override public void handlePurchaseCanceled() { }

    @Override
    public void handlePurchaseError(Throwable e) {
        // getMessage may be null, and the sender passes it on to the server unchanged.
        sender.sendPurchaseError(e.getMessage());
    }

}
