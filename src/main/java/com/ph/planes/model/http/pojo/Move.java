/*
 * One move in a battle: the selected cell, the turn it belongs to and the outcome event. Setters
 * return this so a move can be built in one chain.
 */
package com.ph.planes.model.http.pojo;

public class Move {
    /**
     * Outcome of a move: cockpit or body hits, misses, expired time, invalid selections and use of
     * an arsenal item.
     */
    public enum Event {
        UNKNOWN,
        HIT_COCKPIT,
        HIT_BODY,
        MISSED,
        TIME_EXPIRED,
        INVALID_SELECTION,
        ARSENAL_ITEM,
    }

    public Turn turn;
    public Cell cellSelected;
    public Event event;

    public Turn getTurn() {
        return turn;
    }

    public Move setTurn(Turn turn) {
        this.turn = turn;
        return this;
    }

    public Move setCellSelected(Cell cellSelected) {
        this.cellSelected = cellSelected;
        return this;
    }

    public Move setEvent(Event event) {
        this.event = event;
        return this;
    }

    public Cell getCellSelected() {
        return cellSelected;
    }

    public Event getEvent() {
        return event;
    }

    /**
     * The turn is left out of the text form; only the cell and the event are printed.
     */
    @Override
    public String toString() {
        return "Move{" +
                "cellSelected=" + cellSelected +
                ", event=" + event +
                '}';
    }
}
