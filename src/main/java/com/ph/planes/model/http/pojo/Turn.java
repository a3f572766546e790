/*
 * Three turn states: mine, the opponent's, or pending.
 */
package com.ph.planes.model.http.pojo;

public enum Turn {
    MINE, OPPONENT, PENDING
}
