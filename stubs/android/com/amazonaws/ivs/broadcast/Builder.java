/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * A step that changes a configuration object and hands it back.
 */
package com.amazonaws.ivs.broadcast;

public interface Builder<T> {
    T op(T value);
}
