package app.auth;

import android.content.Context;

import app.auth2.UserManager;
import app.net.HttpRequest;
import app.prefs.ApiRequests;
import app.prefs.ServerConfig;

/**
 * The shared start of a request builder: points the request at host plus the endpoint path read
 * from config under key, adds the common parameters, and tells the caller whether a valid token
 * exists for it to add.
 */
public final class ApiRequestHelper {

    private ApiRequestHelper() {
    }

    public static boolean applyApiRule(ServerConfig config, String key, String host, HttpRequest request, Context context, Context tokenContext) {
        request.setUrl(host + config.getString(key));
        request.addAllParams(ApiRequests.buildCommonPairs(context));
        return UserManager.hasValidToken(tokenContext);
    }

    public static boolean prepareRequest(ServerConfig config, String key, String host, HttpRequest request, Context context, Context tokenContext) {
        return applyApiRule(config, key, host, request, context, tokenContext);
    }
}
