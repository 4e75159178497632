/*
 * Caps stack traces at 1024 frames by copying the head and tail of longer ones into a new array.
 */
package app.crash2;

public final class StackTraceTrimmer implements StackTraceLimiter {

    public final int maxFrames;


    public StackTraceTrimmer() {
        this.maxFrames = 1024;
    }

    // Long traces keep their first and last frames and lose the middle.
    @Override
    public final StackTraceElement[] trimStackTrace(final StackTraceElement [] rawStackTrace) {
        // Short traces are returned as the same array, not as a copy.
        if(rawStackTrace.length <= maxFrames) return rawStackTrace;

        final int headCount = maxFrames / 2;
        final int tailsCount = maxFrames - headCount;
        final StackTraceElement [] trimmedElements = new StackTraceElement [maxFrames];

        // With 1024 frames both halves are 512, so a 3000-frame trace keeps frames 0 to 511 and
        // 2488 to 2999.
        System.arraycopy(rawStackTrace, 0, trimmedElements,0, tailsCount);
        System.arraycopy(rawStackTrace, rawStackTrace.length - headCount, trimmedElements, tailsCount,headCount);
        return trimmedElements;
    }
}
