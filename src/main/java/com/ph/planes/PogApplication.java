/*
 * Serves as the platform-independent application the launcher starts. It keeps the launch
 * arguments and, in create(), initializes MainModule and then builds and creates the Klooni game.
 * Each later lifecycle callback is forwarded to that game. Klooni exists only after create(), so
 * the forwarding relies on libGDX calling create first.
 */
package com.ph.planes;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.pay.PurchaseManager;
import com.ph.planes.di.MainModule;
import com.ph.planes.model.http.pojo.Lang;

public class PogApplication extends ApplicationAdapter {

    private Klooni klooni;
    private final String reviewUrl;
    private final Lang language;
    private String platform;
    private PurchaseManager purchaseManager;

    public PogApplication(String reviewUrl, Lang language, String platform, PurchaseManager purchaseManager) {
        this.reviewUrl = reviewUrl;
        this.language = language;
        this.platform = platform;
        this.purchaseManager = purchaseManager;
    }

    @Override
    public void create() {
        // Runs before Klooni is constructed and created.
        MainModule.init();
        klooni = new Klooni(this.reviewUrl, this.language, this.platform, this.purchaseManager);
        klooni.create();
    }

    @Override
    public void render() {
        klooni.render();
    }

    @Override
    public void dispose() {
        klooni.dispose();
    }

    @Override
    public void pause() {
        klooni.pause();
    }

    @Override
    public void resume() {
        klooni.resume();
    }

    @Override
    public void resize(int width, int height) {
        klooni.resize(width, height);
    }

}
