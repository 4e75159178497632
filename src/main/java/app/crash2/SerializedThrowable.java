/*
 * Captures a throwable as plain final fields: its localized message, its class name, a stack trace
 * cut by the given limiter, and its cause.
 */
package app.crash2;

public final class SerializedThrowable {
    public final String message;
    public final String className;

    public final StackTraceElement [] stackTrace;
    public final SerializedThrowable cause;

    public SerializedThrowable(final Throwable throwable, final StackTraceLimiter stackTraceLimiter) {
        this.message = throwable.getLocalizedMessage();
        this.className = throwable.getClass().getName();
        this.stackTrace = stackTraceLimiter.trimStackTrace(throwable.getStackTrace());
        final Throwable nestedThrowable = throwable.getCause();
        // Recurses down the cause chain with the same limiter, so the deepest cause gets a null
        // cause.
        this.cause = null != nestedThrowable ? new SerializedThrowable(nestedThrowable,stackTraceLimiter) : null;
    }
}
