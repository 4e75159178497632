package app.ui.handlers;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

/**
 * Receives the Boolean result of a cookie removal and logs it. It then flushes so the change is
 * written to storage.
 */
public final class TwitterCookieCallback implements ValueCallback {
    public final CookieManager cookieManager;
    public TwitterCookieCallback(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean obj1 = (Boolean) obj;
        Log.d("TwitterCallback", "Session cookies removed: " + obj1);
        //캐시 플러시
        this.cookieManager.flush();
    }
}
