/*
 * Difficulty levels for the computer opponent, each tied to an integer index that matches its
 * declaration order.
 */
package com.ph.planes.model.http.pojo;

import java.util.Random;

public enum AiDifficulty {
    EASY(0),
    MEDIUM(1),
    HARD(2),
    INSANE(3),
    ;

    private int index;

    AiDifficulty(int index) {
        this.index = index;
    }

    public static AiDifficulty random() {
        return AiDifficulty.of(new Random().nextInt(AiDifficulty.values().length));
    }

    public int getIndex() {
        return index;
    }

    public static AiDifficulty of(int index) {
        AiDifficulty[] values = AiDifficulty.values();
        // Indexes outside 0..3 fall back to EASY, so of(7) returns EASY. Valid indexes are looked
        // up by array position, which relies on each index equalling its declaration position.
        return index < 0 || index >= values.length ? EASY : values[index];
    }
}
