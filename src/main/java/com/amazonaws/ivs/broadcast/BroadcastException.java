/*
 * Unchecked exception that carries a source, error type, numeric code, raw detail and fatal flag,
 * and uses a formatted summary of them as its message.
 */
package com.amazonaws.ivs.broadcast;

public final class BroadcastException extends RuntimeException {
    private final String source;
    private final ErrorType errorType;
    private final String message;
    private final int code;
    private final boolean fatal;

    BroadcastException(String source, int errorType, int code, String message, boolean fatal) {
        // ErrorType.fromInt maps the int to the enum, then the other constructor does the rest.
        this(source, ErrorType.fromInt(errorType), code, message, fatal);
    }

    BroadcastException(String source, ErrorType errorType, int code, String message, boolean fatal) {
        // For example, a fatal error from source "mixer" with code 7 and detail "x" gives "[FATAL]
        // [mixer] <type> (7): x"; getDetail still returns only "x".
        super(String.format("[%s] [%s] %s (%d): %s", fatal ? "FATAL" : "ERR", source, errorType, code, message));
        this.source = source;
        this.errorType = errorType;
        this.message = message;
        this.code = code;
        this.fatal = fatal;
    }

    public String getSource() {
        return source;
    }

    public ErrorType getError() {
        return errorType;
    }

    public String getDetail() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public boolean isFatal() {
        return fatal;
    }
}
