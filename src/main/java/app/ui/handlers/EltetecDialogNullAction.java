package app.ui.handlers;

import kotlin.jvm.functions.Function0;

/**
 * Action for the Eltetec error dialog; it does nothing and returns null.
 */
public final class EltetecDialogNullAction implements Function0 {
    @Override
    public final Object invoke() {
        return null;
    }
}
