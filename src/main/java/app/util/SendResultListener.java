/*
 * Kotlin no-argument function that, when invoked, passes false to the given InputValidator, does
 * nothing when that is null, and always returns null.
 */
package app.util;

public final class SendResultListener implements kotlin.jvm.functions.Function0 {
    public final InputValidator listener;

    @Override
    public final Object invoke() {
        InputValidator listener = this.listener;
        if (listener != null) {
            listener.OnSendExceptionResult(false);
            return null;
        }
        return null;
    }

    public SendResultListener(InputValidator listener) {
        this.listener = listener;
    }
}
