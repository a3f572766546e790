package com.ph.planes.purchase;

import com.ph.planes.model.http.pojo.Pilot;

/**
 * Callbacks for purchase outcomes: confirmed with the updated pilot, confirmation failed, or store
 * error.
 */
public interface ServerPurchaseListener {
    
    void onServerConfirmedPurchase(Pilot pilot, String message);

    void onServerConfirmationFailed(String message);

    void onPurchaseError(String message);

}
