/*
 * Contract for a visual effect: placed at a cell and coordinates through setInfo, drawn with a
 * batch, and polled through isDone.
 */
package com.ph.planes.interfaces;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.ph.planes.game.Cell;

public interface IEffect {
    void setInfo(Cell cell, Vector2 coordinates);
    void draw(Batch batch);
    boolean isDone();
}
