/*
 * Plain cell state holding a color index and two flags, selected and destroyed, with setters that
 * return this for chaining.
 */
package com.ph.planes.model.http.pojo;

public class PojoCell {
    private int     colorIndex;
    private boolean wasSelected;
    private boolean wasDestroyed;

    public PojoCell() { }
    public PojoCell(int colorIndex, boolean wasSelected, boolean wasDestroyed) {
        this.colorIndex   = colorIndex;
        this.wasSelected  = wasSelected;
        this.wasDestroyed = wasDestroyed;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public PojoCell setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
        return this;
    }

    public boolean getWasSelected() {
        return wasSelected;
    }

    public PojoCell setWasSelected(boolean wasSelected) {
        this.wasSelected = wasSelected;
        return this;
    }

    public boolean getWasDestroyed() {
        return wasDestroyed;
    }

    public PojoCell setWasDestroyed(boolean wasDestroyed) {
        this.wasDestroyed = wasDestroyed;
        return this;
    }

    /**
     * A negative color index marks the cell empty. The no-argument constructor leaves colorIndex
     * at 0, so such a cell counts as not empty until a negative index is set.
     */
    public boolean isEmpty() {
        return colorIndex < 0;
    }
}
