package androidx.concurrent.futures;

import android.os.Bundle;

/**
 * Bundle helper the minified build merged here.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * A new Bundle holding the one string value under key.
     */
    public static Bundle c(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
