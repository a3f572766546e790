/*
 * Keeps a pilot snapshot for a weapon-picking stage in step with server-confirmed purchases. The
 * constructor registers a listener with the shared Klooni.purchaseObservers. On confirmation the
 * listener replaces the stored pilot, expires the cached pilot for the stage's auth token and
 * refreshes the weapons table; on failure or error it only shows a long toast. dispose must be
 * called to unregister the listener.
 */
package com.ph.planes.screens2;

import com.badlogic.gdx.Gdx;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.purchase.ServerPurchaseListener;

public class ArsenalRefresher {
    /**
     * Replaced on the render thread whenever the server confirms a purchase, so getMyPilot returns
     * the pilot from the latest confirmation.
     */
    private Pilot myPilot;
    private final PickArsenalStage stage;
    private ServerPurchaseListener purchaseListener;

    public ArsenalRefresher(PickArsenalStage stage, Pilot myPilot) {
        this.stage = stage;
        this.myPilot = myPilot;
        addPurchaseListener();
    }

    public PickArsenalStage getStage() {
        return stage;
    }

    public Pilot getMyPilot() {
        return myPilot;
    }

    private void addPurchaseListener() {
        purchaseListener = new ServerPurchaseListener() {
            @Override
            public void onServerConfirmedPurchase(final Pilot myPilot, final String message) {
                // Each callback posts its work so the field write, toasts and table refresh run on
                // the libGDX render thread, where scene2d actors are updated.
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        // The outer-class qualifier is required because the callback parameter
                        // shadows the field.
                        ArsenalRefresher.this.myPilot = myPilot;
                        // refresh network data
                        Retrievers.pilotRetriever.expireCachedPilot(AuthToken.getToken(stage.getPrefs()));
                        Klooni.shortToast(message);
                        stage.refreshWeaponsTable(myPilot);
                    }
                });
            }

            @Override
            public void onServerConfirmationFailed(final String message) {
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        Klooni.longToast(message);
                    }
                });
            }

            @Override
            public void onPurchaseError(final String message) {
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        Klooni.longToast(message);
                    }
                });
            }
        };
        // Kept in a field so dispose can remove this same instance.
        Klooni.purchaseObservers.addListener(purchaseListener);
    }

    /**
     * Stops listening, so a stage that is gone gets no more purchase results.
     */
    public void dispose() {
        Klooni.purchaseObservers.removeListener(purchaseListener);
    }
}
