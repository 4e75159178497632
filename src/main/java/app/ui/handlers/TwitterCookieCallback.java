/*
 * Receives the result of a cookie removal and logs whether session cookies were removed. It then
 * flushes the CookieManager so the current cookie state is written to persistent storage.
 */
package app.ui.handlers;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

public final class TwitterCookieCallback implements ValueCallback<Boolean> {
    public final CookieManager cookieManager;
    public TwitterCookieCallback(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    public final void onReceiveValue(Boolean obj) {
        Boolean obj1 = obj;
        Log.d("TwitterCallback", "Session cookies removed: " + obj1);
        //캐시 플러시
        this.cookieManager.flush();
    }
}
