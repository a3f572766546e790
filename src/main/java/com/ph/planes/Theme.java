package com.ph.planes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A named palette with the cell textures and the button styles drawn in it. Only the "default"
 * theme exists; its cell textures are read from "theme/".
 */
public class Theme {

    private static final String DEFAULT = "default";
    private static Texture blankTexture;

    public Color background = Color.valueOf("f2f2ea");
    public Color foreground = Color.valueOf("ffffff");
    public Color bandColor = Color.valueOf("3b4a5acc");
    public Color textColor = Color.valueOf("ffffff");
    public Color bonus = Color.valueOf("e0a020");

    private final Color emptyCell = Color.valueOf("c8d8e8");
    private final Color emptyCellHighlighted = Color.valueOf("fff3a0");
    private final Color emptyCellPressed = Color.valueOf("7fb0e0");
    private final Color radarEmptyCell = Color.valueOf("5ad05a");
    private final Color radarNonEmptyCell = Color.valueOf("e04040");
    private final Color antiAircraftExplodedCell = Color.valueOf("ff8c1a");

    /**
     * Plane colours 0..2, the selection piece (1), torpedo flash (4) and a destroyed plane (5).
     */
    private final Color[] cells = {
            Color.valueOf("2f6fb0"), Color.valueOf("3a9a4a"), Color.valueOf("9a4ab0"),
            Color.valueOf("b07a2f"), Color.valueOf("ffd23a"), Color.valueOf("505050")
    };

    /**
     * Button slots: 0 home, 1 attack, 2..4 soft buttons, 5 back, 6 menu, 7 spare, 8 chat.
     */
    private final Color[] buttons = {
            Color.valueOf("2f6fb0"), Color.valueOf("c0392b"), Color.valueOf("3a9a4a"),
            Color.valueOf("d35400"), Color.valueOf("8e44ad"), Color.valueOf("34495e"),
            Color.valueOf("16a085"), Color.valueOf("7f8c8d"), Color.valueOf("2980b9")
    };
    private final Drawable[] buttonsUp = new Drawable[buttons.length];
    private final Drawable[] buttonsDown = new Drawable[buttons.length];

    public Texture cellTexture;
    public Texture cellEmptyTexture;
    public Texture cellEmptyMissTexture;
    public Texture cellHitCockpitTexture;
    public Texture cellHitTexture;

    private Theme() {
        cellTexture = load("cell.png");
        cellEmptyTexture = load("cell_empty.png");
        cellEmptyMissTexture = load("cell_miss.png");
        cellHitCockpitTexture = load("cell_hit_cockpit.png");
        cellHitTexture = load("cell_hit.png");
        for (int i = 0; i < buttons.length; i++) {
            buttonsUp[i] = Klooni.skin.newDrawable("button_up", buttons[i]);
            buttonsDown[i] = Klooni.skin.newDrawable("button_down", buttons[i].cpy().mul(0.7f, 0.7f, 0.7f, 1f));
        }
    }

    private static Texture load(String name) {
        Texture texture = new Texture(Gdx.files.internal("theme/" + name), true);
        texture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        return texture;
    }

    public static boolean exists(String name) {
        return DEFAULT.equals(name);
    }

    public static Theme getTheme(String name) {
        return new Theme();
    }

    /**
     * A white texture, tinted by the batch colour.
     */
    public static Texture getBlankTexture() {
        if (blankTexture == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            blankTexture = new Texture(pixmap);
            pixmap.dispose();
        }
        return blankTexture;
    }

    /**
     * A new colour between base (factor 0) and other (factor 1); neither argument changes.
     */
    public static Color blend(Color base, Color other, float factor) {
        return base.cpy().lerp(other, factor);
    }

    public Color getEmptyCell() {
        return emptyCell;
    }

    public Color getEmptyCellHighlighted() {
        return emptyCellHighlighted;
    }

    public Color getEmptyCellPressed() {
        return emptyCellPressed;
    }

    public Color getRadarEmptyCell() {
        return radarEmptyCell;
    }

    public Color getRadarNonEmptyCell() {
        return radarNonEmptyCell;
    }

    public Color getAntiAircraftExplodedCell() {
        return antiAircraftExplodedCell;
    }

    /**
     * An index outside the palette, -1 for an empty cell, gives the empty cell colour.
     */
    public Color getCellColor(int colorIndex) {
        return colorIndex >= 0 && colorIndex < cells.length ? cells[colorIndex] : emptyCell;
    }

    /**
     * A new style each call, since buttons keep the instance and set their own image.
     */
    public ImageButton.ImageButtonStyle getStyle(int index) {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        updateStyle(style, index);
        return style;
    }

    public void updateStyle(ImageButton.ImageButtonStyle style, int index) {
        style.up = buttonsUp[index];
        style.down = buttonsDown[index];
    }

    public void glClearBackground() {
        Gdx.gl.glClearColor(background.r, background.g, background.b, background.a);
    }

    public void dispose() {
        cellTexture.dispose();
        cellEmptyTexture.dispose();
        cellEmptyMissTexture.dispose();
        cellHitCockpitTexture.dispose();
        cellHitTexture.dispose();
        // The blank texture belongs to this GL context; a game created again makes a new one.
        if (blankTexture != null) {
            blankTexture.dispose();
            blankTexture = null;
        }
    }
}
