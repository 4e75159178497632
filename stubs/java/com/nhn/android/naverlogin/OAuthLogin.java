// Stand-in for Naver login's OAuthLogin (not served here): every login ends as cancelled by the user and no token is kept, unless a test sets a refresh token.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class OAuthLogin {
    private static final OAuthLogin INSTANCE = new OAuthLogin();

    /** Refresh token a test has set; null means the user cancels. */
    private static String testRefreshToken;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String refreshToken;

    private OAuthLogin() {
    }

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    /** For tests only: later logins succeed and keep this refresh token; null restores the cancelled answer. */
    public static void setTestRefreshToken(String token) {
        testRefreshToken = token;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    /** The handler hears the outcome on the main thread: false (cancelled) unless a test set a token. */
    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        final String token = testRefreshToken;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    refreshToken = token;
                }
                handler.run(token != null);
            }
        });
    }

    /** The kept refresh token, or null when no login has succeeded. */
    public String getRefreshToken(Context context) {
        return refreshToken;
    }

    public void logoutAndDeleteToken(Context context) {
        refreshToken = null;
    }
}
