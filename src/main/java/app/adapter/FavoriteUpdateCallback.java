/*
 * Handles the server reply to a subscription change made from the favorites list. After
 * ResponseHandler2 accepts the response, the "subscribe" flag from the JSON body is stored on the
 * book, on the host's icon views, in preferences and in the local book list database, and a toast
 * reports the state. When the host adapter's context is ActivityBookFavoriteUpdate, the book's row
 * is also removed from the host at the position captured when the callback was created. A rejected
 * response or an unparsable body changes nothing.
 */
package app.adapter;

import android.view.View;
import android.widget.Toast;

import app.model.Book2;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.booklist.BookListDatabase;

import com.belnovex.mobile.ActivityBookFavoriteUpdate;
import com.belnovex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book Subscribe Listener
 *
 */
public final class FavoriteUpdateCallback implements ResponseListener {

    public final FavoriteAdapter host;

    public final Book2 book;
    public final View[] views;
    /**
     * Adapter position of the book at the moment the request was made; it is used only for row
     * removal.
     */
    public final int position;

    /**
     * Subscribe API Response Callback
     *
     */
    public FavoriteUpdateCallback(FavoriteAdapter host, Book2 book, View[] views, int position) {
        super();

        this.host = host;

        this.book = book;
        this.views = views;
        this.position = position;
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
            // The two true flags are passed to ResponseHandler2; a false result ends the callback
            // before any state changes.
            if (!ResponseHandler2.handleResponse(result, true, true)) {
                return;
            }

            JSONObject object = new JSONObject(result.body);
            subscribe = object.getBoolean("subscribe");
        } catch (JSONException je) {
            // Index 2 of the stack trace skips getStackTrace and this method, so the logged frame
            // is the caller of this callback.
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), je);
            return;
        }

        // Exceptions from the steps below are logged and swallowed, so earlier steps stay applied
        // if a later one fails.
        try {
            if (this.book != null) {
                this.book.isSubscribe = subscribe;
            }

            this.host.updateSubscribeIcons(this.views, subscribe);
            // Saved as the text "true" or "false", keyed by book code, under
            // "str_user_favorite_subscribe".
            PrefsHelper.putJsonValue(this.host.context, "str_user_favorite_subscribe", this.book.bookCode, Boolean.toString(this.book.isSubscribe));
            BookListDatabase.updateBookField(this.host.context, this.book.bookCode, "is_subscribe", subscribe);

            String text;
            Toast toast;

            // Both messages put the book's subject in place of "$1" in the chosen template.
            if (subscribe) {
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

            // The row is removed whether the flag turned on or off, but only on the
            // favorite-update screen; other hosts keep the row.
            if(this.host.context instanceof ActivityBookFavoriteUpdate) {
                this.host.removeItem(this.position);
            }

        } catch (Exception je) {
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), je);
            return;
        }
    }

}
