package com.amazonaws.ivs.broadcast;

/**
 * <p>A network test to the server that produces recommended broadcast video settings.</p>
 *
 * <p>Once started, the {@code BroadcastSessionTest} triggers the attached listener with
 * {@link Result#status} set to one of {@link Status#CONNECTING}, {@link Status#TESTING},
 * {@link Status#SUCCESS} or {@link Status#ERROR}.</p>
 */
public class BroadcastSessionTest {
    /**
     * Order of progress states reported to the listener: CONNECTING, TESTING, then SUCCESS or
     * ERROR.
     */
    public enum Status {
        CONNECTING, TESTING, SUCCESS, ERROR
    }

    public static class Result {
        final public float progress;
        final public Status status;
        final public BroadcastConfiguration.Video[] recommendations;
        final public BroadcastException exception;

        Result(float progress, Status status, BroadcastConfiguration.Video[] recommendations, BroadcastException exception) {
            this.progress = progress;
            this.status = status;
            this.recommendations = recommendations;
            this.exception = exception;
        }
    }

    /**
     * Cancels the native test identified by the handle given at construction.
     */
    public void cancel() {
        cancelImpl(handle);
    }

    BroadcastSessionTest(long handle) {
        this.handle = handle;
    }

    void attachListener(TypedLambda<Result> listener) {
        this.listener = listener;
    }

    /**
     * Results that arrive before a listener is attached are dropped.
     */
    void onNewResult(Result result) {
        if (listener != null) {
            listener.op(result);
        }
    }

    private TypedLambda<Result> listener;
    private final long handle;

    private native void cancelImpl(long handle);
}
