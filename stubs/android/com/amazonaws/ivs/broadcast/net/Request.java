/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * One HTTP request of the broadcast core; cancelling it stops the reads under the same lock.
 */
package com.amazonaws.ivs.broadcast.net;

class Request {
    private final Object lock = new Object();
    private boolean cancelled;

    Object lock() {
        return lock;
    }

    boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    void cancel() {
        synchronized (lock) {
            cancelled = true;
        }
    }
}
