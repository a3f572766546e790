/*
 * Shows a floating "+bonus" label that grows with an elastic ease and fades out over about one
 * second of frame time, after which done reports true.
 */
package com.ph.planes.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.Klooni;
import com.ph.planes.extra.ui.ColoredLabel;

class BonusParticle {

    /**
     * Multiplies frame time, so lifetime reaches 1 after 1 / SPEED seconds.
     */
    private static final float SPEED = 1f;

    private float lifetime;
    private final Label label;

    BonusParticle(Vector2 pos, int bonus, Skin skin) {
        label = ColoredLabel.of("+" + bonus, skin);
        label.setBounds(pos.x, pos.y, 0, 0);
    }

    /**
     * Advances lifetime by the frame delta, clamped at 1. The scale eases elastically from 0 to 1
     * and alpha falls linearly, for example alpha 0.5 at lifetime 0.5. The theme's bonus color is
     * applied on each call.
     */
    void run(Batch batch) {
        lifetime += Gdx.graphics.getDeltaTime() * SPEED;
        if (lifetime > 1f) {
            lifetime = 1f;
        }
        label.setColor(Klooni.theme.bonus);
        label.setFontScale(Interpolation.elasticOut.apply(0f, 1f, lifetime));
        float alpha = Interpolation.linear.apply(1f, 0f, lifetime);
        label.draw(batch, alpha);
    }

    boolean done() {
        return lifetime >= 1f;
    }
}
