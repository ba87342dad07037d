/*
 * Stand-in for the IVS player's HTTP interface: see Client.java. A request the player hands to
 * its client; cancelling it stops the call and any callback after it.
 */
package com.amazonaws.ivs.player.http;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class Request {
    public enum Method { GET, POST, PUT, DELETE }

    public interface Cancellable {
        void cancel();
    }

    private final String url;
    private final Method method;
    private final Map<String, String> headers = new HashMap<>();
    private ByteBuffer content;
    private Cancellable cancellable;
    private boolean cancelled;
    private final Object lock = new Object();

    public Request(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ByteBuffer getContent() {
        return content;
    }

    public void setContent(ByteBuffer content) {
        this.content = content;
    }

    public void setCancellable(Cancellable cancellable) {
        this.cancellable = cancellable;
    }

    public Object lock() {
        return lock;
    }

    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    public void cancel() {
        synchronized (lock) {
            cancelled = true;
            if (cancellable != null) cancellable.cancel();
        }
    }
}
