/*
 * Stand-in for the IVS player's HTTP interface (com.amazonaws.ivs.player.http), which the served
 * ivs-player 1.16.0 does not hold: the members OkHttpConnectionClient implements and calls.
 */
package com.amazonaws.ivs.player.http;

public interface Client {
    void execute(Request request, ResponseCallback callback);

    void release();
}
