/*
 * Handles the server reply to a favorite subscription toggle for one book. ResponseHandler2 first
 * decides whether the response is usable. Then the "subscribe" flag is read from the JSON body and
 * stored on the book, and the host adapter refreshes the given icon views. The flag is also saved
 * in preferences and in the local book list database, and a toast reports the new state with the
 * book's subject. A rejected response or an unparsable body ends the call before any of these
 * updates.
 */
package app.adapter;

import android.view.View;
import android.widget.Toast;

import app.booklist.BookListDatabase;
import app.model.Book2;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;

import com.belnovex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book Subscribe Listener
 *
 */
public final class FavoriteSubscribeCallback implements ResponseListener {

    public final FavoriteAdapter host;

    public final Book2 book;
    /**
     * The icon views for this book that updateSubscribeIcons switches to the new state.
     */
    public final View[] views;

    /**
     * Subscribe API Response Callback
     *
     */
    public FavoriteSubscribeCallback(FavoriteAdapter host, Book2 book, View[] views) {
        super();

        this.host = host;

        this.book = book;
        this.views = views;
    }

    /**
     * Subscribe API Response
     *
     * @param result HTTP Response
     */
    @Override
    public final void OnNetDataComplete(HttpResponse2 result) {
        boolean subscribe = false;

        try {
            // The two true flags are passed to ResponseHandler2; a false result stops processing
            // with nothing changed.
            if (!ResponseHandler2.handleResponse(result, true, true)) {
                return;
            }

            JSONObject object = new JSONObject(result.body);
            subscribe = object.getBoolean("subscribe");
        } catch (JSONException je) {
            // Index 2 of the stack trace skips getStackTrace itself and this method, so the logged
            // frame is the code that invoked this callback.
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), je);
            return;
        }

        // Any exception in the updates below is logged and swallowed, so steps that already ran
        // stay applied.
        try {
            if (this.book != null) {
                this.book.isSubscribe = subscribe;
            }

            this.host.updateSubscribeIcons(this.views, subscribe);

            // Stores the flag as the text "true" or "false", keyed by book code, under
            // "str_user_favorite_subscribe".
            PrefsHelper.putJsonValue(this.host.context, "str_user_favorite_subscribe", this.book.bookCode, Boolean.toString(this.book.isSubscribe));

            String text;
            Toast toast;

            BookListDatabase.updateBookField(this.host.context, this.book.bookCode, "is_subscribe", subscribe);

            // Both messages put the book's subject in place of "$1" in the on or off template.
            if (subscribe == true) {
                text = this.host.context.getResources().getString(R.string.favorite_subscribe_status_on);
                text = text.replace("$1", this.book.subject);
                toast = Toast.makeText(this.host.context, text, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                text = this.host.context.getResources().getString(R.string.favorite_subscribe_status_off);
                text = text.replace("$1", this.book.subject);
                toast = Toast.makeText(this.host.context, text, Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception je) {
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), je);
            return;
        }
    }

}
