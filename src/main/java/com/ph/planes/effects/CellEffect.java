package com.ph.planes.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.ph.planes.Klooni;
import com.ph.planes.game.Cell;
import com.ph.planes.interfaces.IEffect;

/**
 * A copy of one cell animated over a fixed time, as its factory draws it. Drawn in board
 * coordinates; progress runs from 0 to 1, and the effect is done once it reaches 1.
 */
class CellEffect implements IEffect {

    private final CellEffectFactory factory;
    private final float duration;
    private float elapsed;
    Cell cell;
    final Vector2 coordinates = new Vector2();
    private Color color;

    CellEffect(CellEffectFactory factory, float duration) {
        this.factory = factory;
        this.duration = duration;
    }

    @Override
    public void setInfo(Cell cell, Vector2 coordinates) {
        this.cell = cell;
        this.coordinates.set(coordinates);
        this.color = cell.getColorCopy();
    }

    @Override
    public void draw(Batch batch) {
        elapsed += Gdx.graphics.getDeltaTime();
        Color previous = batch.getColor().cpy();
        factory.draw(this, batch, Math.min(1f, elapsed / duration));
        batch.setColor(previous);
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    /**
     * Draws the cell's copy moved by (dx, dy), scaled and turned about its centre.
     */
    void drawCell(Batch batch, float dx, float dy, float scale, float rotation, float alpha) {
        Texture texture = cell.isEmpty() ? Klooni.theme.cellEmptyTexture : Klooni.theme.cellTexture;
        float size = cell.size;
        batch.setColor(color.r, color.g, color.b, alpha);
        batch.draw(texture, cell.pos.x + dx, cell.pos.y + dy, size / 2, size / 2, size, size,
                scale, scale, rotation, 0, 0, texture.getWidth(), texture.getHeight(), false, false);
    }
}
