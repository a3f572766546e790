/*
 * Keeps the largest long passed to track, starting at Long.MIN_VALUE, which get also returns
 * before any track call.
 */
package com.ph.planes.extra.service;

import java.util.concurrent.atomic.AtomicLong;

public class MaxLong {

    private AtomicLong max = new AtomicLong(Long.MIN_VALUE);

    public synchronized void track(long newValue) {
        if (newValue > max.get()) {
            max.set(newValue);
        }
    }

    /**
     * The result widens to double, so values above 2^53 may lose precision.
     */
    public double get() {
        return max.get();
    }
}
