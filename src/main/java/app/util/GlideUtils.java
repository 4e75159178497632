/*
 * Returns Glide's request manager for a context, cast to GlideRequests.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

public final class GlideUtils {
    @NonNull
    public static GlideRequests getGlideRequests(@NonNull Context context) {
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }
}
