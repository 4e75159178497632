/*
 * Single-method callback that reports one boolean result back to its caller.
 */
package app.net;

public interface BooleanCallback {
    void onResult(boolean isEnabled);
}
