package com.belnovex.mobile.hybrid.bridges;

import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import java.util.Collections;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** Web storage that answers getOrigins (with no stored origins) as the system's WebView does. */
@Implements(WebStorage.class)
public class AnsweringWebStorage {
    @Implementation
    protected static WebStorage getInstance() {
        return ReflectionHelpers.callConstructor(WebStorage.class);
    }

    @Implementation
    protected void getOrigins(ValueCallback<Map> callback) {
        callback.onReceiveValue(Collections.emptyMap());
    }
}
