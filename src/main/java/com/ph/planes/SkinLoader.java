/*
 * Picks a resolution multiplier once from the screen width, then loads the UI skin and textures
 * from the asset folders for that multiplier. loadSkin must run before loadTextures. loadTextures
 * adds nine-patches, textures, battle sounds and a scaled particle effect to the skin under fixed
 * names. bestMultiplier is computed in a static initializer that reads Gdx.graphics, so the class
 * must first be used after libGDX has a graphics context.
 */
package com.ph.planes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.extra.ui.Colors;
import com.ph.planes.sound.BattleSounds;

public class SkinLoader {

    /**
     * Each value names an asset folder. Folder paths are built by concatenating the float, so 1
     * becomes "x1.0" and 1.5 becomes "x1.5".
     */
    private final static float[] multipliers = {1, 1.5f, 2, 3, 4};
    private final static String[] ids = {"star", "home", "sound_on", "sound_off", "attack", "play", "chat",
            "menu", "menu_white", "back", "arsenal", "info"};
    private static final String[] arsenalItems = {
            "radar", "submarine", "submarine_torpedo", "antiaircraft", "antiaircraft_missile",
            "valid_selection_area", "invalid_selection_area"
    };
    private static final String[] arsenalMenuItems = {"radar", "submarine", "antiaircraft", "youridea"};

    private final static float bestMultiplier;
    static {
        // Scans down for the largest multiplier strictly below width / 504, falling back to index
        // 0. A width of 1080 gives 2.14, which selects 2. A width of 1008 gives exactly 2.0, which
        // selects 1.5. A width of 400 selects 1.
        float desiredSize = Gdx.graphics.getWidth() / (float) Klooni.GAME_WIDTH;
        int index = multipliers.length - 1;
        while (index > 0 && !(multipliers[index] < desiredSize)) {
            index--;
        }

        // A 750x1334 iOS screen is moved up one step. For example, 750 / 504 is about 1.49, which
        // selects 1, and the bump makes it 1.5.
        bestMultiplier = multipliers[iPhoneSmall() && index < multipliers.length - 1 ? index + 1: index];
    }

    private static boolean iPhoneSmall() {
        return Gdx.graphics.getWidth() == 750 && Gdx.graphics.getHeight() == 1334
                && Gdx.app.getType().equals(Application.ApplicationType.iOS);
    }

    public static Skin loadSkin() {
        // For multiplier 2 this loads skin/x2.0/rusty/rusty.json.
        String skinFile = "skin/x" + bestMultiplier + "/rusty/rusty.json";
        Skin skin = new Skin(Gdx.files.internal(skinFile));

        BitmapFont bitmapFont = skin.get("rasa", BitmapFont.class);
        BitmapFont.BitmapFontData bitmapFontData = bitmapFont.getData();
        // Enables color markup tags in text drawn with the "rasa" font.
        bitmapFontData.markupEnabled = true;

        Colors.init();
        return skin;
    }

    public static void loadTextures(Skin skin) {
        FileHandle filePath;

        String dirName = "ui/x" + bestMultiplier + "/";
        // Button border insets scale with the multiplier, for example 30 px at multiplier 2.
        int buttonPadding = (int)(15 * bestMultiplier);

        filePath = Gdx.files.internal(dirName + "button_up.png");
        skin.add("button_up", new NinePatch(new Texture(filePath), buttonPadding, buttonPadding,
                buttonPadding, buttonPadding), NinePatch.class);

        filePath = Gdx.files.internal(dirName + "button_down.png");
        skin.add("button_down", new NinePatch(new Texture(filePath), buttonPadding,
                buttonPadding, buttonPadding, buttonPadding), NinePatch.class);

        for (String textureName : ids) {
            filePath = Gdx.files.internal(dirName + textureName + ".png");
            skin.add(textureName + "_texture", new Texture(filePath));
        }

        skin.add("ad_army_reward_texture", texture(dirName + "ads/army_reward.png", true));
        skin.add("battle_arrow_me_texture", texture(dirName + "planes/arrow-me.png", true));
        skin.add("battle_arrow_opponent_texture", texture(dirName + "planes/arrow-opponent.png", true));
        skin.add("avatar_me_texture", texture(dirName + "planes/avatar-me.png", true));
        skin.add("avatar_opponent_texture", texture(dirName + "planes/avatar-opponent.png", true));
        skin.add("battle_sounds", new BattleSounds(), BattleSounds.class);

        filePath = Gdx.files.internal(dirName + "planes/pilot_search_avatar.png");
        // NinePatch insets are given as left, right, top and bottom in source pixels. They are
        // scaled by the multiplier and truncated.
        NinePatch ninePatch = new NinePatch(new Texture(filePath), multiply(34),
                multiply(63), multiply(30), multiply(33));
        skin.add("search_pilot_profile_texture", ninePatch, NinePatch.class);

        filePath = Gdx.files.internal(dirName + "planes/chat-opponent.png");
        ninePatch = new NinePatch(new Texture(filePath), multiply(11), multiply(21),
                multiply(11), multiply(30));
        skin.add("chat-opponent", ninePatch, NinePatch.class);

        filePath = Gdx.files.internal(dirName + "planes/chat-me.png");
        // Left and right insets are swapped relative to chat-opponent, so the two chat bubbles are
        // laid out in mirror image.
        ninePatch = new NinePatch(new Texture(filePath), multiply(11), multiply(21),
                multiply(30), multiply(11));
        skin.add("chat-me", ninePatch, NinePatch.class);

        skin.add("in_battle_arsenal_texture", loadPngWithAntiAlias("arsenal/inbattle_arsenal.png"));
        skin.add("plane1", loadPngWithAntiAlias("planes/textures/plane1.png"));

        for (String item : arsenalItems) {
            addArsenalItem(skin, item);
        }

        for (String item : arsenalMenuItems) {
            addArsenalMenuItem(skin, item);
        }

        ParticleEffect particleEffect = new ParticleEffect();
        // emitters exist only after loading, so scale them afterwards
        particleEffect.load(Gdx.files.internal("particles/missile_explosion2.p"), Gdx.files.internal("particles/images"));
        for (ParticleEmitter emitter : particleEffect.getEmitters()) {
            // Only the X scale of each emitter is set.
            scaleEmitterToScreenSize(emitter);
        }

        skin.add("missile_explosion_effect", particleEffect);
    }

    private static void addArsenalItem(Skin skin, String name) {
        skin.add("item_" + name, loadPngWithAntiAlias("arsenal/items/" + name + ".png"));
    }

    private static void addArsenalMenuItem(Skin skin, String name) {
        skin.add("menu_" + name, loadPngWithAntiAlias("arsenal/menu/menu_" + name + ".png"));
    }

    private static void scaleEmitterToScreenSize(ParticleEmitter emitter) {
        float missileExplosionParticleSize = 0.7f;
        // At multiplier 2, the high bound is 32 * 2 * 0.7 = 44.8 and the low bound is 16 * 2 * 0.7
        // = 22.4. Min and max are set equal, so each bound is a fixed value.
        float maxHigh = 32f * bestMultiplier * missileExplosionParticleSize;
        emitter.getXScale().setHighMax(maxHigh);
        emitter.getXScale().setHighMin(maxHigh);

        float maxLow = 16f * bestMultiplier * missileExplosionParticleSize;
        emitter.getXScale().setLowMax(maxLow);
        emitter.getXScale().setLowMin(maxLow);
    }

    private static int multiply(int value) {
        // The cast truncates, so 11 at multiplier 1.5 gives 16, not 16.5.
        return (int)(value * bestMultiplier);
    }

    private static Texture texture(String pathPrefix, boolean useMipMaps) {
        FileHandle filePath = Gdx.files.internal(pathPrefix);
        Texture texture = new Texture(filePath, useMipMaps);
        // Mipmapped textures get linear filtering. Non-mipmapped ones keep the Texture default
        // filters.
        if (useMipMaps) {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        return texture;
    }

    public static Texture loadPngWithAntiAlias(String path) {
        // Paths are relative to the ui folder for the chosen multiplier, and mipmaps are on.
        return texture("ui/x" + bestMultiplier + "/" + path, true);
    }

    public static Texture loadPng(String path) {
        // Same path rule as loadPngWithAntiAlias, but without mipmaps or a filter change.
        return texture("ui/x" + bestMultiplier + "/" + path, false);
    }

    public static float getBestMultiplier() {
        return bestMultiplier;
    }
}
