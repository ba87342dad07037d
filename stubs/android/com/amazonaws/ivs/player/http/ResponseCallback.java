/*
 * Stand-in for the IVS player's HTTP interface: see Client.java.
 */
package com.amazonaws.ivs.player.http;

public interface ResponseCallback {
    void onResponse(Response response);

    void onError(Exception error);
}
