// Stand-in for the Kakao SDK's UserApiClient login (not served here): KakaoTalk is never installed and every login ends as cancelled by the user, unless a test sets a token.
package com.kakao.sdk.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UserApiClient {
    private static final UserApiClient INSTANCE = new UserApiClient();

    /** Token a test has set; null means the user cancels. */
    private static OAuthToken testToken;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UserApiClient() {
    }

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    /** For tests only: later logins succeed with this token; null restores the cancelled answer. */
    public static void setTestToken(OAuthToken token) {
        testToken = token;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        return false;
    }

    public void loginWithKakaoTalk(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        answer(callback);
    }

    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        answer(callback);
    }

    /** The callback gets the token, or no token and a CancellationException, on the main thread. */
    private void answer(final Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        final OAuthToken token = testToken;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callback.invoke(token, null);
                } else {
                    callback.invoke(null, new CancellationException("Kakao login cancelled by the user"));
                }
            }
        });
    }
}
