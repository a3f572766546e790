/*
 * Fans out server purchase results to every registered listener. It implements the same interface,
 * so a sender can treat it as one listener. Each callback passes its arguments unchanged to the
 * listeners in registration order. A listener that throws stops delivery to the listeners after
 * it.
 */
package com.ph.planes.purchase;

import com.ph.planes.model.http.pojo.Pilot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerPurchaseDelegator implements ServerPurchaseListener {

    /**
     * A listener added twice is called twice; one remove drops one occurrence. Callbacks walk a
     * snapshot, so listeners may come and go while one runs.
     */
    private final List<ServerPurchaseListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(ServerPurchaseListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(ServerPurchaseListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onServerConfirmedPurchase(Pilot pilot, String message) {
        // Runs without the lock taken by add and remove, so registering a listener never waits on
        // delivery.
        for (ServerPurchaseListener listener : listeners) {
            listener.onServerConfirmedPurchase(pilot, message);
        }
    }

    @Override
    public void onServerConfirmationFailed(String message) {
        for (ServerPurchaseListener listener : listeners) {
            listener.onServerConfirmationFailed(message);
        }
    }

    @Override
    public void onPurchaseError(String message) {
        for (ServerPurchaseListener listener : listeners) {
            listener.onPurchaseError(message);
        }
    }
}
