/*
 * Runs the game and keeps app-wide state in static fields: preferences, skin, theme, language
 * bundle, music, toasts, and purchase and ad services. create() loads the language, skin, textures
 * and theme, sets up Facebook and purchases, and shows LoginScreen. It then loads three looping
 * music tracks and starts the overall one. render() draws the current screen, then the toast
 * queue. The static helpers read or toggle preferences and format localized strings, so they rely
 * on create() having filled those fields first.
 */
package com.ph.planes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.google.common.collect.ImmutableSet;
import com.ph.planes.ads.AdServices;
import com.ph.planes.ads.NoAdServices;
import com.ph.planes.effects.EvaporateEffectFactory;
import com.ph.planes.effects.ExplodeEffectFactory;
import com.ph.planes.effects.SpinEffectFactory;
import com.ph.planes.effects.VanishEffectFatory;
import com.ph.planes.effects.WaterdropEffectFactory;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.screens.LoginScreen;
import com.ph.planes.extra.ui.Toast;
import com.ph.planes.interfaces.IEffectFactory;
import com.ph.planes.model.http.pojo.Lang;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.purchase.ClientPurchaseListener;
import com.ph.planes.purchase.ServerPurchaseDelegator;
import com.ph.planes.purchase.TransactionServerSender;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Klooni extends BaseGame {

    public static final int CLIENT_VERSION = 18;

    /**
     * Package-private so BaseGame can pass the same preferences to the home screen.
     */
    static PogPreferences prefs;
    public static Skin skin;
    public static boolean onDesktop;
    public static Theme theme;
    private static TransactionServerSender transactionServerSender;
	public static String platform;
    public static I18NBundle langBundle;
    private static Lang language = Lang.english();
    public static Locale gameLocale;
    /**
     * Only getLang consults this set; any other language code is reported as "en".
     */
    private static final Set<String> SUPPORTED_LANGUAGES = ImmutableSet.of("us", "ro");
    public static IEffectFactory effect;
    public static final int GAME_WIDTH = 504;
    public static final int GAME_HEIGHT = 966;
    private static final float SCORE_TO_MONEY = 0.01f;
    /**
     * The effect getters below pick entries by position, so reordering this array changes which
     * effect each getter returns.
     */
    public static final IEffectFactory[] EFFECTS = {
            new WaterdropEffectFactory(),
            new VanishEffectFatory(),
            new EvaporateEffectFactory(),
            new SpinEffectFactory(),
            new ExplodeEffectFactory()
    };
    private static List<Toast> toasts;
    private static Toast.ToastFactory toastFactory;
    private static Music overallMusic;
    public static ServerPurchaseDelegator purchaseObservers;
    private static Music battleMusic;
    private static Music lobbyMusic;
    public static String reviewUrl;
    /**
     * Unit counts combined with each arsenal type name to form the purchase offer ids in
     * addOffers.
     */
    public static final int[] SKU_COUNT = new int[] {1, 2, 3, 5, 10, 16};
    /**
     * The currently selected track. It can be selected without playing when sound is off.
     */
    private static Music activeMusic;
    public static AdServices adServices;
    public static PurchaseManager purchaseManager;

    public enum BackgroundMusic {
        OVERALL,
        BATTLE,
        LOBBY
    }

    /**
     * Used by PogApplication. Ads default to the no-op implementation.
     */
    public Klooni(String reviewUrl, Lang lang, String platform, PurchaseManager purchaseManager) {
        adServices = new NoAdServices();
        Klooni.reviewUrl = reviewUrl;
        Klooni.language = lang;
        Klooni.platform = platform;
        Klooni.purchaseManager = purchaseManager;
    }

    /**
     * Sets only the ad services. Language, platform, review URL and purchase manager keep whatever
     * the static fields already hold.
     */
    public Klooni(AdServices adServices) {
        Klooni.adServices = adServices;
    }

    public static boolean hasPurchaseManager() {
        // True only when a manager exists and reports itself installed. dispose() clears it, so
        // this becomes false afterwards.
        return purchaseManager != null && purchaseManager.installed();
    }

    @Override
    public void create() {
        super.create();

        long start = System.currentTimeMillis();

        onDesktop = Gdx.app.getType().equals(Application.ApplicationType.Desktop);

        // Preferences must exist before the theme lookup below and before any sound or toast
        // helper runs.
        prefs = new PogPreferences();
        initLang();

        skin = SkinLoader.loadSkin();
        // Needs the skin's "rasa" font, so it must follow loadSkin.
        createToastPrereq();
        SkinLoader.loadTextures(skin);

        String desiredTheme = prefs.getString("themeName", "default");
        // An unknown stored theme name falls back to "default".
        desiredTheme = Theme.exists(desiredTheme) ? desiredTheme : "default";
        theme = Theme.getTheme(desiredTheme);

        Gdx.input.setCatchBackKey(true); // catch android back button
        AuthToken.installFacebook();
        installPurchaseManager();

        setScreen(new LoginScreen(prefs, skin));

        overallMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/planes/overall.mp3"));
        overallMusic.setLooping(true);

        lobbyMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/planes/lobby.mp3"));
        lobbyMusic.setLooping(true);

        battleMusic = Gdx.audio.newMusic(Gdx.files.internal("sound/planes/battle.mp3"));
        battleMusic.setLooping(true);

        // All three tracks are loaded at this point. activeMusic is still null, so this selects
        // the overall track and plays it only if sound is enabled.
        playBackgroundMusic(BackgroundMusic.OVERALL);

        Gdx.app.log("Planes", "Loaded game in " + (System.currentTimeMillis() - start) + "ms");
    }

    public static IEffectFactory getPieceDestroyedEffect() {
        // Index 2 is the EvaporateEffectFactory.
        return EFFECTS[2];
    }

    public static IEffectFactory getPutPieceEffect() {
        // Index 4 is the ExplodeEffectFactory, also used for a hit on the player's own plane cell.
        return EFFECTS[4];
    }

    public static IEffectFactory getMyPlaneCellHitEffect() {
        return EFFECTS[4];
    }

    public static IEffectFactory getRevealPieceEffect() {
        // Index 1 is the VanishEffectFatory.
        return EFFECTS[1];
    }

    private static void initLang() {
        // When PLANES_LANG is set, it replaces the language code with empty country and variant on
        // every call, including those made through setLang.
        String langOverride = System.getenv("PLANES_LANG");
        if (langOverride != null) {
            language = new Lang().setLang(langOverride).setCountry("").setVariant("");
        }

        FileHandle filePath = Gdx.files.internal("lang/planes");
        Locale locale = new Locale(language.lang, language.country, language.variant);
        // The bundle files under lang/planes are chosen by I18NBundle's locale fallback rules.
        // gameLocale is kept in step with them.
        langBundle = I18NBundle.createBundle(filePath, locale);
        gameLocale = locale;
    }

    public static synchronized void playBackgroundMusic(BackgroundMusic type) {
        Music backgroundMusic = null;
        switch (type) {
            case OVERALL:
                backgroundMusic = overallMusic;
                break;
            case LOBBY:
                backgroundMusic = lobbyMusic;
                break;
            case BATTLE:
                backgroundMusic = battleMusic;
                break;
        }

        // Asking for the track already active does nothing, so it is not restarted.
        if (backgroundMusic != activeMusic) {
            if (activeMusic != null) {
                activeMusic.stop();
            }

            activeMusic = backgroundMusic;
            // When sound is off the track is still made active, so a later toggleSound can resume
            // it.
            if (soundsEnabled()) {
                activeMusic.play();
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        skin.dispose();
        theme.dispose();

        overallMusic.dispose();
        battleMusic.dispose();
        lobbyMusic.dispose();
        // Nulling the field keeps hasPurchaseManager and later dispose calls from touching a
        // disposed manager.
        if (purchaseManager != null) {
            purchaseManager.dispose();
            purchaseManager = null;
        }
    }

    public static boolean soundsEnabled() {
        // muteSound defaults to true, so sound stays off until the player toggles it.
        return !prefs.getBoolean("muteSound", true);
    }

    public static boolean toggleSound() {
        // Holds whether sound was on before the toggle. That value is stored as muteSound, so on
        // becomes muted. For example, with sound on it stores true, pauses the track and returns
        // false.
        boolean isMuted = soundsEnabled();
        prefs.putBoolean("muteSound", isMuted);

        if (isMuted) {
            if (activeMusic != null) {
                activeMusic.pause();
            }
        } else {
            if (activeMusic != null) {
                activeMusic.play();
            }
        }

        return !isMuted;
    }

    public static boolean shouldSnapToGrid() {
        return prefs.getBoolean("snapToGrid", false);
    }

    public static boolean shouldDrawTexturizedPlanes() {
        return prefs.getBoolean("texturizedPlanes", false);
    }

    public static void toggleTexturizedPlanes() {
        boolean enabled = !shouldDrawTexturizedPlanes();
        prefs.putBoolean("texturizedPlanes", enabled);
    }

    private void createToastPrereq() {
        BitmapFont font = skin.getFont("rasa");
        toasts = new LinkedList<Toast>();
        toastFactory = new Toast.ToastFactory.Builder()
                .font(font)
                .fadingDuration(0.5f)
                .margin(20)
                .maxTextRelativeWidth(0.99f)
                .build();
    }

    public static void longToast(String message) {
        if (shouldCreateToast(message)) {
            toasts.add(toastFactory.create(message, Toast.Length.LONG));
        }
    }

    public static void shortToast(String message) {
        if (shouldCreateToast(message)) {
            toasts.add(toastFactory.create(message, Toast.Length.SHORT));
        }
    }

    private static boolean shouldCreateToast(String message) {
        // Rejects null or empty text, a queue already holding 3 toasts, and text already on
        // screen.
        return !(message == null || message.length() <= 0 || toasts.size() >= 3 || hasToastWithText(message));
    }

    private static boolean hasToastWithText(String message) {
        for (Toast toast : toasts) {
            if (toast.getMsg().equals(message)) {
                return true;
            }
        }

        return false;
    }

    public static void shortVibrate() {
        // Only the short vibration is skipped on iOS; the medium and long ones run on every
        // platform.
        if (isIos()) {
            return;
        }
        Gdx.input.vibrate(50);
    }

    public static void mediumVibrate() {
        Gdx.input.vibrate(250);
    }

    public static void longVibrate() {
        Gdx.input.vibrate(500);
    }

    @Override
    public void render() {
        super.render();

        // drop finished toasts until the first one that is still showing
        Iterator<Toast> iter = toasts.iterator();
        // Toasts after the first one still showing are not rendered in this frame.
        while (iter.hasNext() && !iter.next().render(Gdx.graphics.getDeltaTime())) {
            iter.remove();
        }
    }

    public static void setLang(Lang lang) {
        language = lang;
        // Reloads the bundle and gameLocale immediately, so later language() calls use the new
        // strings.
        initLang();
    }

    public static String getLang() {
        if (language == null) {
            return "en";
        }

        String lang = language.getLang();
        // For example, a language of "de" is reported as "en", while "ro" is returned as is.
        return SUPPORTED_LANGUAGES.contains(lang) ? lang : "en";
    }

    public static String language(String key) {
        return langBundle.get(key);
    }

    public static String language(String key, Object... args) {
        return langBundle.format(key, args);
    }

    public static boolean isDesktop() {
        return "desktop".equalsIgnoreCase(platform);
    }

    public static boolean isIos() {
        return "ios".equalsIgnoreCase(platform);
    }

    private void installPurchaseManager() {
        // Created even when no purchase manager exists, so code that uses purchaseObservers finds
        // an instance.
        purchaseObservers = new ServerPurchaseDelegator();
        if (purchaseManager == null) {
            return;
        }

        ClientPurchaseListener purchaseObserver = initPurchasePrerequisites();
        PurchaseManagerConfig config = new PurchaseManagerConfig();

        addOffers(config);

        // The final true is gdx-pay's autoFetchInformation flag, which makes the manager fetch
        // offer details during install.
        purchaseManager.install(purchaseObserver, config, true);
    }

    /** Registers a consumable offer for each SKU count of every purchasable arsenal item type. */
    private void addOffers(PurchaseManagerConfig config) {
        for (ArsenalItemType type : ArsenalItemType.values()) {
            // These two enum values have no purchasable offers.
            if (type == ArsenalItemType.UNKNOWN || type == ArsenalItemType.YourIdea) {
                continue;
            }

            for (int skuCount : SKU_COUNT) {
                // Ids follow count underscore lowercased enum name. YourIdea with count 5 would
                // give "5_youridea" if it were not skipped.
                String sku = skuCount + "_" + type.name().toLowerCase();
                config.addOffer(new Offer().setType(OfferType.CONSUMABLE).setIdentifier(sku));
            }
        }
    }

    private ClientPurchaseListener initPurchasePrerequisites() {
        // The sender keeps a reference that sendPendingTransactions uses later. It stays null when
        // no purchase manager was given.
        Klooni.transactionServerSender = new TransactionServerSender(prefs, Retrievers.purchaseService);
        return new ClientPurchaseListener(Klooni.transactionServerSender);
    }

    public static void sendPendingTransactions() {
        // Does nothing until installPurchaseManager has created a sender.
        if (Klooni.transactionServerSender != null) {
            transactionServerSender.sendPendingTransactionsAsync();
        }
    }
}
