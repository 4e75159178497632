/*
 * Reports the outcome of a send to an optional BooleanCallback. An accepted response shows the
 * send_data_book_recommend_success toast and calls onResult(true). Any other outcome calls
 * onResult(false). A null listener just skips the callback.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.net.BooleanCallback;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

import com.belnovex.mobile.R;

public final class GuideDialog implements ResponseListener {
    private final Context context;
    private final BooleanCallback listener;

    public GuideDialog(final FragmentActivity context, final BooleanCallback listener) {
        this.context = (Context)context;
        this.listener = listener;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 httpResponse2) {
        final boolean handleResponse = ResponseHandler2.handleResponse(httpResponse2, true, true);
        final BooleanCallback listener = this.listener;
        // The success toast appears even when no listener was given.
        if (handleResponse) {
            final Context context = this.context;
            Toast.makeText(context, (CharSequence)context.getResources().getString(R.string.send_data_book_recommend_success), Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onResult(true);
            }
        }
        else if (listener != null) {
            listener.onResult(false);
        }
    }
}
