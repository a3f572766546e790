package com.ph.planes.websocket;

import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;

/**
 * Keeps track of pending requests and the time each one was added.
 */
public class PendingRequests {
    /**
     * Keyed by requestId, with the wall-clock time of the add as the value. A concurrent
     * map lets adds and cleanups come from different threads.
     */
    private Map<Long, Long> pendingRequestIds = Maps.newConcurrentMap();

    public void add(long requestId) {
        // drop entries older than 10 seconds before adding a new one
        cleanOld();
        // Adding an existing id replaces its entry and restarts its age.
        pendingRequestIds.put(requestId, System.currentTimeMillis());
    }

    public void remove(long requestId) {
        pendingRequestIds.remove(requestId);
    }

    public void cleanOld() {
        Iterator<Map.Entry<Long,Long>> iter = pendingRequestIds.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Long,Long> entry = iter.next();
            if (isOld(entry.getValue())) {
                iter.remove();
            }
        }
    }

    /**
     * Returns the milliseconds elapsed since the add. For an unknown or already cleaned id it
     * returns the current time itself, a very large value.
     */
    public long getRequestTime(long requestId) {
        Long addedAt = pendingRequestIds.get(requestId);
        if (addedAt != null) {
            return System.currentTimeMillis() - addedAt;
        }
        return System.currentTimeMillis();
    }

    private boolean isOld(Long time) {
        // Entries 10 s or older are dropped, but only when cleanOld runs, on add or by an explicit
        // call.
        return System.currentTimeMillis() - time >= 10_000;
    }

    public int size() {
        return pendingRequestIds.size();
    }

    public void clear() {
        pendingRequestIds.clear();
    }

    public boolean isEmpty() {
        return pendingRequestIds.isEmpty();
    }
}
