/*
 * Callback receiving one boolean result; SendResultListener always passes false.
 */
package app.util;

public interface InputValidator {
    void OnSendExceptionResult(boolean result);
}
