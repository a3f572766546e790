/*
 * Draws one square board cell and keeps its game state and animation effects. State sits in a
 * swappable CellContext, and effects are CellAction objects kept in a sorted set. draw blends the
 * non-overlay effects into the cell color and drawOverlay paints the overlay ones on top, and both
 * prune actions that report completion. Only the color index is serialized.
 */
package com.ph.planes.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.ph.planes.Klooni;
import com.ph.planes.game.cell.CellAction;
import com.ph.planes.game.cell.CellHighlightAction;
import com.ph.planes.game.cell.CellPressedAction;
import com.ph.planes.game.cell.CellUserSelectedAction;
import com.ph.planes.game.cell.CellVisibleAction;
import com.ph.planes.serializer.BinSerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class Cell implements BinSerializable {
    public final Vector2 pos;
    public final float size;

    private CellContext context;

    /**
     * Ordered by CellAction's natural ordering, so add, remove and duplicate checks use compareTo
     * rather than equals, and draw blends colors in this order.
     */
    private final SortedSet<CellAction> actions = new TreeSet<>();

    public Cell(float x, float y, float size) {
        this.pos = new Vector2(x, y);
        this.size = size;

        // A negative color index means empty, so a new cell starts empty.
        context = new CellContext().setColorIndex(-1);
    }

    public void setPressed(boolean isPressed) {
        // A fresh instance removes an earlier pressed action only if the set's ordering counts the
        // two as equal.
        CellPressedAction pressedAction = new CellPressedAction();
        if (isPressed) {
            addAction(pressedAction);
        } else {
            removeAction(pressedAction);
        }
    }

    public void setHighlight(boolean highlight) {
        CellHighlightAction highLightAction = new CellHighlightAction();
        if (highlight) {
            addAction(highLightAction);
        } else {
            removeAction(highLightAction);
        }
    }

    private void removeAction(CellAction cellAction) {
        actions.remove(cellAction);
    }

    public void setVisibility(CellContext.Visibility visibility) {
        addAction(new CellVisibleAction(visibility));
    }

    /**
     * Starts from the theme's empty-cell color and folds each pending non-overlay action over it
     * in set order. The texture depends only on whether the color index is negative.
     */
    public void draw(Batch batch) {
        float x = this.pos.x;
        float y = this.pos.y;

        Color color = Klooni.theme.getEmptyCell();

        checkCompletedActions();

        for (Iterator<CellAction> iterator = actions.iterator(); iterator.hasNext(); ) {
            CellAction cellAction = iterator.next();
            if (cellAction.isComplete()) {
                iterator.remove();
            } else if (!cellAction.isLastLayer()) {
                color = cellAction.blendColor(color);
            }
        }
        batch.setColor(color);
        if (context.isEmptyCell()) {
            batch.draw(Klooni.theme.cellEmptyTexture, x, y, size, size);
        } else {
            batch.draw(Klooni.theme.cellTexture, x, y, size, size);
        }
    }

    /**
     * Gathers every action's follow-up actions into a list and adds them after the loop, because
     * changing a TreeSet while iterating it throws ConcurrentModificationException. The list is
     * only created when some action has children.
     */
    private void checkCompletedActions() {
        Collection<CellAction> newPostCompleteActions = null;
        for (CellAction cellAction : actions) {
            Collection<CellAction> cellActions = cellAction.getPostCompleteChildren();
            if (cellActions.size() > 0) {
                if (newPostCompleteActions == null) {
                    newPostCompleteActions = new ArrayList<>();
                }
                newPostCompleteActions.addAll(cellActions);
            }
        }

        if (newPostCompleteActions != null) {
            actions.addAll(newPostCompleteActions);
        }
    }

    /**
     * Paints only the last-layer actions over the cell, pruning completed ones the same way draw
     * does.
     */
    void drawOverlay(Batch batch, float parentAlpha) {
        for (Iterator<CellAction> iterator = actions.iterator(); iterator.hasNext(); ) {
            CellAction cellAction = iterator.next();
            if (cellAction.isComplete()) {
                iterator.remove();
            } else if (cellAction.isLastLayer()) {
                cellAction.draw(batch);
            }
        }
    }

    public Color getCellColor() {
        return Klooni.theme.getCellColor(context.getColorIndex());
    }

    /**
     * Returns a new Color, so callers may change it without touching the theme's shared instance
     * that getCellColor returns.
     */
    public Color getColorCopy() {
        return Klooni.theme.getCellColor(context.getColorIndex()).cpy();
    }

    public int getColorIndex() {
        return context.getColorIndex();
    }

    public boolean isEmpty() {
        return context.isEmptyCell();
    }

    /**
     * Lets callers draw a cell without a Cell instance. This form takes emptiness from the context
     * and passes full alpha to the general form, which tints either the empty or the filled
     * texture.
     */
    public static void draw(Color color, Batch batch, float x, float y, float cellSize, CellContext context) {
        boolean empty = context.isEmptyCell();
        boolean wasDestroyed = context.wasDestroyed();
        draw(color, batch, x, y, cellSize, empty, wasDestroyed, 1f);
    }

    public static void draw(Color color, Batch batch, float x, float y, float cellSize, boolean empty, boolean wasDestroyed, float alpha) {
        batch.setColor(color);
        if (empty) {
            batch.draw(Klooni.theme.cellEmptyTexture, x, y, cellSize, cellSize);
        } else {
            batch.draw(Klooni.theme.cellTexture, x, y, cellSize, cellSize);
        }
    }

    public static void draw(Texture texture, Color color, Batch batch, float x, float y, float cellSize) {
        batch.setColor(color);
        batch.draw(texture, x, y, cellSize, cellSize);
    }

    /**
     * Only the color index is stored, as one int, so read must take exactly one int at the same
     * place. Selection, destruction and cockpit flags are not kept.
     */
    @Override
    public void write(DataOutputStream dos) throws IOException {
        dos.writeInt(context.getColorIndex());
    }

    @Override
    public void read(DataInputStream dis) throws IOException {
        context.setColorIndex(dis.readInt());
    }

    /**
     * Selecting also sets the destroyed flag to the same value.
     */
    public void setWasSelected(boolean wasSelected) {
        context.wasDestroyed(wasSelected).wasSelected(wasSelected);
    }

    public boolean wasSelected() {
        return context.wasSelected();
    }

    public boolean wasDestroyed() {
        return context.wasDestroyed();
    }

    public void setWasDestroyed(boolean wasDestroyed) {
        context.wasDestroyed(wasDestroyed);
    }

    public CellContext getContext() {
        return context;
    }

    public void setColorIndex(int currentColor) {
        context.setColorIndex(currentColor);
    }

    /**
     * TreeSet.add ignores an element equal to one already present, so the old one is removed first
     * to let this instance, now bound to the cell, replace it.
     */
    public void addAction(CellAction action) {
        actions.remove(action);
        action.setCell(this);
        actions.add(action);
    }

    public void setCockpit(boolean isCockpit) {
        context.setCockpit(isCockpit);
    }

    public boolean isCockpit() {
        return context.isCockpit();
    }

    /**
     * Actions already queued stay. A destroyed context queues a visible action and a selected one
     * queues a user-selected action, which show from the next draw.
     */
    public void setContext(CellContext context) {
        this.context = context;
        if (context.wasDestroyed()) {
            addAction(new CellVisibleAction(CellContext.Visibility.VISIBLE));
        }
        if (context.wasSelected()) {
            addAction(new CellUserSelectedAction());
        }
    }

    /**
     * Reads pending actions, not the context. It is true only while a VISIBLE CellVisibleAction
     * remains, until draw or drawOverlay prunes it as complete.
     */
    public boolean isVisible() {
        for (CellAction action : actions) {
            if (action instanceof CellVisibleAction) {
                CellVisibleAction cellAction = (CellVisibleAction) action;
                if (cellAction.getVisibility() == CellContext.Visibility.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

}
