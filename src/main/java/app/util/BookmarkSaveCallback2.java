/*
 * Completes a bookmark save once the server response is accepted. For one book, the chapter sort
 * number and chapter count are written to JSON-valued preferences keyed by the book code and to
 * the local book list database. The book is then marked as recently read. The success toast
 * depends on showToast, which the constructor sets to false.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.belnovex.mobile.R;

import app.booklist.BookListDatabase;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;

public final class BookmarkSaveCallback2 implements ResponseListener {

    private final Context context;
    private final boolean showToast;
    private final String bookCode;
    private final int sortNo;
    private final int chapterCount;

    public BookmarkSaveCallback2(final FragmentActivity context, final String bookCode, final int sortNo, final int chapterCount) {
        this.showToast = false;
        this.context = (Context)context;
        this.bookCode = bookCode;
        this.sortNo = sortNo;
        this.chapterCount = chapterCount;
    }

    @Override
    public final void OnNetDataComplete(final HttpResponse2 httpResponse2) {
        // showToast is passed as the second argument. Nothing is stored locally unless the
        // response is accepted, so a failed save leaves the preferences and the database at their
        // previous values.
        if (!ResponseHandler2.handleResponse(httpResponse2, this.showToast, true)) {
            return;
        }
        // The same numbers are kept as strings in the preference JSON but as ints in the database
        // fields.
        PrefsHelper.putJsonValue(this.context, "str_user_local_bookmark_info_sort_no", this.bookCode, Integer.toString(this.sortNo));
        PrefsHelper.putJsonValue(this.context, "str_user_local_bookmark_info_cnt_chapter", this.bookCode, Integer.toString(this.chapterCount));
        BookListDatabase.updateBookField(this.context, this.bookCode, "bookmark_sortno", this.sortNo);
        BookListDatabase.updateBookField(this.context, this.bookCode, "cnt_chapter", this.chapterCount);
        BookListDatabase.updateRecentlyRead(this.context, this.bookCode);
        if (this.showToast) {
            Toast.makeText(this.context, (CharSequence)this.context.getResources().getString(R.string.viewer_bottom_menu_bookmark_success), Toast.LENGTH_SHORT).show();
        }
    }
}
