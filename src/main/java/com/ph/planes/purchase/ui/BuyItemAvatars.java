/*
 * Builds a shop table for one arsenal item type, one row per offer, each a square picture showing
 * the amount gained beside a buy button. Credit offers come first and are bought through the
 * purchase service on a background thread. Credits are taken from the shared CreditsOwned counter
 * up front and given back if the call fails with an HttpException. Store SKU rows follow, built
 * from Klooni.SKU_COUNT and shown only when the purchase manager can price them.
 */
package com.ph.planes.purchase.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.ph.planes.Klooni;
import com.ph.planes.SkinLoader;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.service.PurchaseService;
import com.ph.planes.extra.service.http.HttpException;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.model.http.pojo.purchase.CreditPurchaseRequest;
import com.ph.planes.model.http.pojo.purchase.PlanesOffer;
import com.ph.planes.model.http.pojo.purchase.PlanesOffers;
import com.ph.planes.model.http.pojo.purchase.PurchaseResponse;
import com.ph.planes.screens2.PickArsenalStage;

import java.util.UUID;

public class BuyItemAvatars {

    private final Skin skin;
    private final float multiplier;
    private final int avatarSize;
    private final PickArsenalStage.CreditsOwned creditsOwned;
    private final PurchaseService purchaseService;
    /**
     * Auth token read once from the preferences at construction; every credit purchase from this
     * instance sends this value.
     */
    private final String token;

    public BuyItemAvatars(Skin skin, PickArsenalStage.CreditsOwned creditsOwned, PogPreferences preferences, PurchaseService purchaseService) {
        this.skin = skin;
        this.creditsOwned = creditsOwned;
        this.purchaseService = purchaseService;
        this.multiplier = SkinLoader.getBestMultiplier();
        // Each picture cell is a square one third of the screen width, for example 360 pixels on a
        // 1080-pixel-wide screen.
        this.avatarSize = Gdx.graphics.getWidth() / 3;
        this.token = AuthToken.getToken(preferences);
    }

    /**
     * Rows are appended in a fixed order: first each credit offer whose type equals the given
     * type, in list order, then one row per entry of Klooni.SKU_COUNT. The lower-cased enum name
     * picks the "menu_" background drawable and forms part of each store SKU id.
     */
    public Table getBuyTable(PlanesOffers planesOffers, ArsenalItemType type) {
        Table table = new Table();
        String name = type.name().toLowerCase();
        for (PlanesOffer offer : planesOffers.getOffers()) {
            if (offer.getType() == type) {
                addCreditSku(offer, name, table);
            }
        }
        for (int skuCount : Klooni.SKU_COUNT) {
            addSku(skuCount, name, table);
        }
        return table;
    }

    private void addCreditSku(PlanesOffer offer, String name, Table table) {
        Drawable drawable = skin.getDrawable("menu_" + name);
        Table container = new Table();
        container.setSkin(skin);
        container.setBackground(drawable);
        Label label = ColoredLabel.of("+" + offer.getAmount(), skin, Color.BLACK);
        label.setAlignment(Align.center | Align.top);
        label.setWrap(true);
        container.add(label).expand().fillX().top();
        TextButton buyButton = new TextButton("", skin);
        update(buyButton, offer);
        container.setTouchable(Touchable.enabled);
        // Tapping the picture forwards to the button's own click listener, which ignores the click
        // while the button is disabled, so a picture tap cannot start a second purchase while one
        // is running.
        container.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ClickListener clickListener = buyButton.getClickListener();
                if (clickListener != null) {
                    clickListener.clicked(null, 0, 0);
                }
            }
        });
        table.row().padTop(20f * multiplier);
        table.add(container).width(avatarSize).height(avatarSize);
        table.add(buyButton);
    }

    /**
     * Restores the button to its buyable state and may be called again on the same button. The
     * price text and enabled state come back, and the tint is light gray when current credits fall
     * short of the price, white otherwise. The purchase listener is added only if none is attached
     * yet, so repeated calls never stack listeners.
     */
    private void update(TextButton buyButton, PlanesOffer offer) {
        buyButton.getListeners();
        buyButton.setDisabled(false);
        buyButton.setText(Klooni.language("CreditsPrice", offer.getPriceInCredits()));
        if (creditsOwned.getCredits() < offer.getPriceInCredits()) {
            buyButton.setColor(Color.LIGHT_GRAY);
        } else {
            buyButton.setColor(Color.WHITE);
        }
        for (EventListener eventListener : buyButton.getListeners()) {
            if (eventListener instanceof BuyButtonListener) {
                return;
            }
        }
        buyButton.addListener(new BuyButtonListener(buyButton, offer));
    }

    /**
     * With enough credits it deducts the price at once, disables the button and shows the
     * purchasing text before the request goes out; with too few it only shows a toast and changes
     * nothing.
     */
    class BuyButtonListener extends ChangeListener {
        private final TextButton buyButton;
        private PlanesOffer offer;

        public BuyButtonListener(TextButton buyButton, PlanesOffer offer) {
            this.buyButton = buyButton;
            this.offer = offer;
        }

        @Override
        public void changed(ChangeEvent event, Actor actor) {
            if (creditsOwned.getCredits() >= offer.getPriceInCredits()) {
                creditsOwned.removeCredits(offer.getPriceInCredits());
                buyButton.setDisabled(true);
                buyButton.setText(Klooni.language("PurchasingButton"));
                startPurchaseWithCreditsThread(offer, buyButton);
            } else {
                Klooni.longToast(Klooni.language("NotEnoughCredits"));
            }
        }
    }

    /**
     * Runs the server call off the render thread and hands the success or HttpException outcome
     * back through Gdx.app.postRunnable, so observers and the button are touched on the render
     * thread; each attempt gets a fresh random request id.
     */
    private void startPurchaseWithCreditsThread(final PlanesOffer offer, final TextButton buyButton) {
        new Thread() {
            @Override
            public void run() {
                try {
                    CreditPurchaseRequest purchaseRequest = new CreditPurchaseRequest();
                    purchaseRequest.setOffer(offer);
                    purchaseRequest.setRequestId(UUID.randomUUID().toString());
                    final PurchaseResponse purchaseResponse = purchaseService.purchaseWithCredits(token, purchaseRequest);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // On success the button stays disabled with its purchasing text, and
                            // the observers receive the updated pilot and the server message.
                            Klooni.purchaseObservers.onServerConfirmedPurchase(purchaseResponse.getMyPilot(), purchaseResponse.getMessage());
                        }
                    });
                } catch (HttpException e) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Klooni.purchaseObservers.onServerConfirmationFailed(e.getMessage());
                        }
                    });
                    // Refunds the credits taken in BuyButtonListener and restores the button
                    // through update, which keeps its existing listener.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            creditsOwned.addCredits(offer.getPriceInCredits());
                            update(buyButton, offer);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Nothing is added when the platform has no purchase manager, and the row is also left out
     * when the manager cannot price the SKU, though the button is still built. The SKU id joins
     * count and type name, so a count of 10 gives "10_" followed by the lowercase type name.
     */
    private void addSku(int skuCount, String name, Table table) {
        if (!Klooni.hasPurchaseManager()) {
            return;
        }
        Drawable drawable = skin.getDrawable("menu_" + name);
        final Table container = new Table();
        container.setSkin(skin);
        container.setBackground(drawable);
        Label label = ColoredLabel.of("+" + skuCount, skin, Color.BLACK);
        label.setAlignment(Align.center | Align.top);
        label.setWrap(true);
        container.add(label).expand().fillX().top();
        final String sku = skuCount + "_" + name;
        final IapButton buyButton = new IapButton(skin, sku);
        boolean updateFromManager = buyButton.updateFromManager();
        container.setTouchable(Touchable.enabled);
        container.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ClickListener clickListener = buyButton.getClickListener();
                if (clickListener != null) {
                    clickListener.clicked(null, 0, 0);
                }
            }
        });
        if (updateFromManager) {
            table.row().padTop(20f * multiplier);
            table.add(container).width(avatarSize).height(avatarSize);
            table.add(buyButton);
        }
    }
}
