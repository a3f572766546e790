package com.ph.planes.game.cell;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.google.common.base.Objects;
import com.ph.planes.game.Cell;

import java.util.Collection;
import java.util.Collections;

/**
 * Base for per-cell visual effects; ordering, equality and hashing depend on the layer only.
 */
public abstract class CellAction implements Comparable<CellAction> {

    private final int layer;
    final long timestampStart;
    final long timestampEnd;
    private boolean postCompleteExecuted;

    Cell cell;

    /**
     * Creates an action with no time bounds
     * @param layer the action layer
     */
    public CellAction(int layer) {
        this(layer, -1);
    }

    /**
     * Creates a time bounded action
     * @param layer the action layer
     * @param timeLengthMs how much time the action will last; a value <= 0 means no time bound
     */
    public CellAction(int layer, int timeLengthMs) {
        // E.g. 250 ms ends 250 ms after creation; 0 or less stores -1 and the action never ends.
        this(System.currentTimeMillis(),
                timeLengthMs > 0 ? System.currentTimeMillis() + timeLengthMs:-1,
                layer);
    }

    /**
     * Time bounded action
     * @param timestampStart when it starts
     * @param timestampEnd when it ends
     * @param layer the action layer
     */
    private CellAction(long timestampStart, long timestampEnd, int layer) {
        this.layer = layer;
        this.timestampStart = timestampStart;
        this.timestampEnd = timestampEnd;
    }

    /**
     * Check if we have reach the end of the action
     * @return true only if we have processed the duration of the action (if any)
     */
    public boolean isComplete() {
        // Unbounded actions (end -1) never report completion.
        return this.timestampEnd > 0 && System.currentTimeMillis() >= this.timestampEnd;
    }

    public boolean isLastLayer() {
        // Layers of 1000 and above, such as the explosion and selection actions.
        return layer >= 1000;
    }

    float getElapsedTime() { return System.currentTimeMillis() - this.timestampStart; }

    public void draw(Batch batch) {
    }

    @Override
    public int compareTo(CellAction cellAction) {
        // Ascending layer order; subtraction stays in range for the layer values used in these
        // classes.
        return layer - cellAction.layer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CellAction that = (CellAction) o;

        // Two actions of the same class and layer are equal whatever their timing.
        return layer == that.layer;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(layer);
    }

    public Cell getCell() {
        return cell;
    }

    public void setCell(Cell cell) {
        this.cell = cell;
    }

    public Color blendColor(Color color) {
        return color;
    }

    public Collection<CellAction> getPostCompleteChildren() {
        // The flag makes the follow-up actions come back at most once, on the first call after
        // completion.
        if (isComplete() && !postCompleteExecuted) {
            postCompleteExecuted = true;
            return postComplete();
        } else {
            return Collections.emptyList();
        }
    }

    Collection<CellAction> postComplete() {
        return Collections.emptyList();
    }
}
