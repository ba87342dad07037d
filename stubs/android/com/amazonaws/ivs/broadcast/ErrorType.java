/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * The kinds of error a BroadcastException carries; the native core reports them as numbers.
 */
package com.amazonaws.ivs.broadcast;

public enum ErrorType {
    ERROR_UNKNOWN,
    ERROR_INVALID_PARAMETER,
    ERROR_INVALID_STATE,
    ERROR_WRONG_THREAD,
    ERROR_DEVICE_DISCONNECTED,
    ERROR_NETWORK;

    public static ErrorType fromInt(int value) {
        ErrorType[] values = values();
        return value >= 0 && value < values.length ? values[value] : ERROR_UNKNOWN;
    }
}
