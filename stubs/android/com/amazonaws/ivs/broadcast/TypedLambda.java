/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * A callback that receives one value.
 */
package com.amazonaws.ivs.broadcast;

public interface TypedLambda<T> {
    void op(T value);
}
