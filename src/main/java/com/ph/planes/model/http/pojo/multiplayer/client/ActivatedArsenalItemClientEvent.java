/*
 * Describes the activation of an arsenal item: which item, by id and type, and the board cell, as
 * line and column, where it applies. The event id and client version come from the base event.
 * Setters return this subclass, so a chain keeps access to its own setters.
 */
package com.ph.planes.model.http.pojo.multiplayer.client;

import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;

public class ActivatedArsenalItemClientEvent extends ClientGameEvent {
    /**
     * Line and column default to 0 when unset, which the event cannot tell apart from a chosen
     * first cell.
     */
    public int boardPositionLine;
    public int boardPositionColumn;
    public long itemId;
    public ArsenalItemType arsenalItemType;

    public ArsenalItemType getArsenalItemType() {
        return arsenalItemType;
    }

    public ActivatedArsenalItemClientEvent setArsenalItemType(ArsenalItemType arsenalItemType) {
        this.arsenalItemType = arsenalItemType;
        return this;
    }

    public long getItemId() {
        return itemId;
    }

    public ActivatedArsenalItemClientEvent setItemId(long itemId) {
        this.itemId = itemId;
        return this;
    }

    public int getBoardPositionLine() {
        return boardPositionLine;
    }

    public ActivatedArsenalItemClientEvent setBoardPositionLine(int boardPositionLine) {
        this.boardPositionLine = boardPositionLine;
        return this;
    }

    public int getBoardPositionColumn() {
        return boardPositionColumn;
    }

    public ActivatedArsenalItemClientEvent setBoardPositionColumn(int boardPositionColumn) {
        this.boardPositionColumn = boardPositionColumn;
        return this;
    }

    @Override
    public String toString() {
        // Lists the item id and type before the position, and leaves out the inherited event id
        // and client version.
        return "ActivatedArsenalItemClientEvent{" +
                "itemId=" + itemId +
                ", arsenalItemType=" + arsenalItemType +
                ", boardPositionLine=" + boardPositionLine +
                ", boardPositionColumn=" + boardPositionColumn +
                '}';
    }
}
