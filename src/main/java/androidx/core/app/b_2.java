package androidx.core.app;

import android.os.Message;

/**
 * Message.setAsynchronous, the API 22 call the minified build moved here.
 */
public final class b_2 {

    private b_2() {
    }

    public static void b(Message message) {
        message.setAsynchronous(true);
    }
}
