// Stand-in for the Eltetec offerwall SDK's error message factory (not served here).
package com.eltetec.offerwall.common.error;

import android.content.Context;
import android.text.TextUtils;

public final class ErrorMessageFactory {
    public ErrorMessageFactory(Context context) {
    }

    /** The server's message, or the error code when there is none. */
    public String getMessage(int errorCode, String errorMessage) {
        return TextUtils.isEmpty(errorMessage) ? "Error " + errorCode : errorMessage;
    }
}
