/*
 * Abstract scene2d actor that accepts a long text plus placement rectangles for its score and info
 * areas.
 */
package com.ph.planes.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class Band extends Actor {

    public abstract void setLongText(String text);

    public abstract void setScoreBounds(float x, float y, float width, float height);

    public abstract void setInfoBounds(float x, float y, float width, float height);
}
