/*
 * Image button whose style comes from the theme by index and is refreshed on every draw. It shows
 * a skin drawable tinted with the theme foreground color.
 */
package com.ph.planes.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.ph.planes.Klooni;

/**
 * SoftKey button
 */
public class SoftButton extends ImageButton {

    /**
     * Looked up in the shared skin and copied into the style's up image on each draw.
     */
    public Drawable image;
    private final int styleIndex;

    public SoftButton(int styleIndex, String imageName) {
        super(Klooni.theme.getStyle(styleIndex));
        this.styleIndex = styleIndex;
        updateImage(imageName);
    }

    public void updateImage(String  imageName) {
        this.image = Klooni.skin.getDrawable(imageName);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // theme
        ImageButton.ImageButtonStyle style = getStyle();
        // Refreshing the style every frame lets a theme change restyle the button without
        // rebuilding it.
        Klooni.theme.updateStyle(style, styleIndex);

        // image
        style.imageUp = image;
        getImage().setColor(Klooni.theme.foreground);

        super.draw(batch, parentAlpha);
    }
}
