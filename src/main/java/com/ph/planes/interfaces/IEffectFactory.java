/*
 * Describes a priced effect by name and display text, and builds IEffect instances for a given
 * cell and coordinates.
 */
package com.ph.planes.interfaces;

import com.badlogic.gdx.math.Vector2;
import com.ph.planes.game.Cell;

public interface IEffectFactory {
    String getName();
    String getDisplay();
    int getPrice();
    IEffect create(Cell cell, Vector2 coordinates);
}
