/*
 * Holds one cell's mutable state as plain fields. Every setter except setCockpit returns this so
 * calls chain, as in new CellContext().setColorIndex(-1). Visibility and owner start null and the
 * color index starts at 0, which counts as filled.
 */
package com.ph.planes.game;

public class CellContext {
    private Visibility visibility;
    private Board.Owner owner;
    private boolean pressed;
    private boolean highlight;
    private int colorIndex;
    private boolean isCockpit;

    /**
     * Cell.setWasSelected sets this together with wasDestroyed, and Cell.setContext turns either
     * flag into a queued action.
     */
    private boolean wasSelected;
    private boolean wasDestroyed;


    public int getColorIndex() {
        return colorIndex;
    }

    public CellContext setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
        return this;
    }

    public boolean isPressed() {
        return pressed;
    }

    public CellContext setPressed(boolean pressed) {
        this.pressed = pressed;
        return this;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public CellContext setHighlight(boolean highlight) {
        this.highlight = highlight;
        return this;
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public CellContext setVisibility(Visibility visibility) {
        this.visibility = visibility;
        return this;
    }

    public Board.Owner getOwner() {
        return owner;
    }

    public CellContext setOwner(Board.Owner owner) {
        this.owner = owner;
        return this;
    }

    public boolean wasSelected() {
        return wasSelected;
    }

    public CellContext wasSelected(boolean wasSelected) {
        this.wasSelected = wasSelected;
        return this;
    }

    public boolean wasDestroyed() {
        return wasDestroyed;
    }

    public CellContext wasDestroyed(boolean wasDestroyed) {
        this.wasDestroyed = wasDestroyed;
        return this;
    }

    /**
     * Any negative index counts as empty. Cell uses -1 for that, so 0 is a valid filled color.
     */
    public boolean isEmptyCell() {
        return colorIndex < 0;
    }

    public boolean isCockpit() {
        return isCockpit;
    }

    public void setCockpit(boolean isCockpit) {
        this.isCockpit = isCockpit;
    }

    public enum Visibility {
        INVISIBLE, VISIBLE
    }
}
