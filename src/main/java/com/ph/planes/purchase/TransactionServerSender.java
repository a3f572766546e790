/*
 * Reports store transactions to the game server and keeps them in preferences until the server
 * accepts them. A fresh transaction is first stored as pending and then sent on a new thread.
 * sendPendingTransactionsAsync resends the stored pending transactions, once per instance. Each
 * send makes up to ten calls, and a per-order counter in preferences caps the total tries at
 * MAX_ATTEMPTS. Results go to Klooni.purchaseObservers, and the preferences object is the lock for
 * all pending-order state.
 */
package com.ph.planes.purchase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Transaction;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.screens.PogBaseScreen;
import com.ph.planes.extra.service.PurchaseService;
import com.ph.planes.extra.service.http.HttpException;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.purchase.PurchaseResponse;

public class TransactionServerSender {
    /**
     * Total tries allowed per order across every send run. The count is kept in preferences under
     * the order id itself.
     */
    public static final int MAX_ATTEMPTS = 50;
    private final PogPreferences preferences;
    private final PurchaseService purchaseService;
    /**
     * Set on the first call, so any later call on this instance returns at once, even if new
     * orders were stored in between.
     */
    private boolean sentPending;

    public TransactionServerSender(PogPreferences preferences, PurchaseService purchaseService) {
        this.preferences = preferences;
        this.purchaseService = purchaseService;
    }

    public synchronized void sendPendingTransactionsAsync() {
        if (sentPending) {
            return;
        }
        sentPending = true;
        for (String orderId : getPendingOrders()) {
            // An order whose stored JSON is missing or unreadable is skipped and stays in the
            // pending list.
            Optional<Transaction> pendingTransaction = getPendingTransaction(orderId);
            if (pendingTransaction.isPresent()) {
                doSend(pendingTransaction.get());
            }
        }
    }


    public void sendFreshTransaction(Transaction transaction) {
        if (transaction == null) {
            return;
        }
        // Stored before sending, so a send that fails can later be retried by
        // sendPendingTransactionsAsync.
        addPendingOrder(transaction.getOrderId(), transaction);
        doSend(transaction);
    }

    private void doSend(final Transaction transaction) {
        new Thread() {
            @Override
            public void run() {
                PurchaseResponse response = sendWithRetry(transaction);
                // Null means ten HTTP failures in a row or a hit attempt cap. A server error also
                // lands here, and the order stays pending unless the cap removed it.
                if (response == null || response.hasError()) {
                    String message = response == null
                            ? Klooni.language("PurchaseFailed")
                            : response.getServerError().getMessage();
                    Klooni.purchaseObservers.onServerConfirmationFailed(message);
                    return;
                }

                // Only a response without a serverError clears the pending entry.
                removePendingOrder(transaction.getOrderId());

                Pilot myPilot = response.getMyPilot();
                // With no pilot, the local pilot update is skipped, but listeners are still told
                // the purchase succeeded, with a null pilot.
                if (myPilot != null) {
                    PogBaseScreen.setMyPilot(preferences, myPilot);
                }
                Klooni.purchaseObservers.onServerConfirmedPurchase(myPilot, response.getMessage());
            }
        }.start();
    }

    public void sendPurchaseError(String errorMessage) {
        try {
            // Listeners get a fixed localized text, and the raw store error goes only to the
            // server. This runs on the caller's thread.
            Klooni.purchaseObservers.onPurchaseError(Klooni.language("PurchaseError"));
            purchaseService.sendPurchaseError(AuthToken.getToken(preferences), errorMessage);
        } catch (HttpException ex) {
            // ok
        }
    }


    private PurchaseResponse sendWithRetry(Transaction transaction) {
        String orderId = transaction.getOrderId();
        // Tries at most ten times, with no delay between tries. An HttpException moves on to the
        // next try. Any returned value ends the loop, including null from the attempt cap.
        for (int i = 0; i < 10; i++) {
            try {
                Gdx.app.log("Planes", "Sending transaction: " + orderId);
                return doSend(transaction, orderId);
            } catch (HttpException ex) {
                Gdx.app.log("Planes", "Failed to send purchase information: " + ex.getMessage());
            }
        }

        return null;
    }

    private PurchaseResponse doSend(Transaction transaction, String orderId) throws HttpException {
        synchronized (preferences) {
            // The counter is read and raised under the lock, so concurrent sends count each try
            // once. For example, with 49 stored, this try stores 50; the next try finds 50, drops
            // the order and returns null.
            int attempts = preferences.getInteger(orderId, 0);
            if (attempts >= MAX_ATTEMPTS) {
                Gdx.app.log("Planes", "Reached max attempts for order: " + orderId);
                removePendingOrder(orderId);
                return null;
            }
            attempts++;
            preferences.putInteger(orderId, attempts);
        }

        return purchaseService.sendPurchaseTransaction(AuthToken.getToken(preferences), transaction);
    }

    private void addPendingOrder(String orderId, Transaction transaction) {
        synchronized (preferences) {
            String value = preferences.getString("pending_orders", "");
            // Appends with a leading comma: "" becomes ",A", then ",A,B". Adding the same id twice
            // lists it twice.
            value = value + "," + orderId;
            preferences.putString("pending_orders", value);
            // Keeps the whole transaction under a per-order key, so it can be rebuilt and resent
            // later.
            preferences.putString("pending_order_" + orderId, Retrievers.json().toJson(transaction, Object.class));
        }
    }

    private void removePendingOrder(String orderId) {
        synchronized (preferences) {
            // Rebuilds the list from the stored ids and leaves out every copy of orderId.
            String value = "";
            for (String pendingOrder : getPendingOrders()) {
                if (pendingOrder.equals(orderId)) {
                    continue;
                }
                value = value + "," + pendingOrder;
            }
            preferences.putString("pending_orders", value);
        }
    }

    private Iterable<String> getPendingOrders() {
        synchronized (preferences) {
            String value = preferences.getString("pending_orders", "");
            // Drops empty parts and trims spaces, so the leading comma from addPendingOrder adds
            // no blank id. The result is a new list, read while the lock is held.
            return Splitter.on(',').omitEmptyStrings().trimResults().splitToList(value);
        }
    }

    private Optional<Transaction> getPendingTransaction(String orderId) {
        synchronized (preferences) {
            String value = preferences.getString("pending_order_" + orderId, "");
            try {
                // An empty or malformed stored value, or a null parse result, all give absent.
                return Optional.fromNullable(Retrievers.json().fromJson(Transaction.class, value));
            } catch (Exception e) {
                return Optional.absent();
            }
        }
    }

}
