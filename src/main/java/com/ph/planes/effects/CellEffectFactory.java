package com.ph.planes.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.ph.planes.game.Cell;
import com.ph.planes.interfaces.IEffect;
import com.ph.planes.interfaces.IEffectFactory;

/**
 * A free effect that animates a copy of the cell for a fixed time; each subclass draws one step.
 */
abstract class CellEffectFactory implements IEffectFactory {

    private final String name;
    private final String display;
    private final float duration;

    CellEffectFactory(String name, String display, float duration) {
        this.name = name;
        this.display = display;
        this.duration = duration;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplay() {
        return display;
    }

    @Override
    public int getPrice() {
        return 0;
    }

    @Override
    public IEffect create(Cell cell, Vector2 coordinates) {
        CellEffect effect = new CellEffect(this, duration);
        effect.setInfo(cell, coordinates);
        return effect;
    }

    /**
     * Draws the effect at this progress, from 0 to 1.
     */
    abstract void draw(CellEffect effect, Batch batch, float progress);
}
