/*
 * Finishes a bookmark save once the server answers. When ResponseHandler2.handleResponse accepts
 * the response, it stores the sort number and chapter count for the book in two JSON preference
 * entries keyed by book code and in the book list database, and marks the book as recently read.
 * It then calls the optional BooleanCallback with true and shows a success toast.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.booklist.BookListDatabase;
import app.net.BooleanCallback;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import com.belnovex.mobile.R;

public final class BookmarkSaveCallback implements ResponseListener {
   public final BooleanCallback callback;
   public final int chapterCount;
   public final Context context;
   public final String bookCode;
   public final int sortNo;
   /**
    * Always true from the shown constructor, and also passed to handleResponse as its second
    * argument.
    */
   public final boolean showToast;

   public BookmarkSaveCallback(FragmentActivity activity, String bookCode, int sortNo, int chapterCount, BooleanCallback callback) {
      this.showToast = true;
      this.context = activity;
      this.bookCode = bookCode;
      this.sortNo = sortNo;
      this.chapterCount = chapterCount;
      this.callback = callback;
   }

   @Override
   public final void OnNetDataComplete(HttpResponse2 response) {
      boolean showToast = this.showToast;
      // When the response is rejected, nothing is stored and the callback is not called at all, so
      // callers never receive false from here.
      if(ResponseHandler2.handleResponse(response, showToast, true)) {
         int sortNo = this.sortNo;
         String sortNoText = Integer.toString(sortNo);
         Context context = this.context;
         String bookCode = this.bookCode;
         // Values are stored as decimal strings in preferences but as ints in the database; for
         // example, sortNo 12 is stored as "12".
         PrefsHelper.putJsonValue(context, "str_user_local_bookmark_info_sort_no", bookCode, sortNoText);
         int chapterCount = this.chapterCount;
         PrefsHelper.putJsonValue(context, "str_user_local_bookmark_info_cnt_chapter", bookCode, Integer.toString(chapterCount));
         BookListDatabase.updateBookField(context, bookCode, "bookmark_sortno", this.sortNo);
         BookListDatabase.updateBookField(context, bookCode, "cnt_chapter", this.chapterCount);
         BookListDatabase.updateRecentlyRead(context, bookCode);
         BooleanCallback callback = this.callback;
         if(callback != null) {
            callback.onResult(true);
         }

         if(showToast) {
            Toast.makeText(context, context.getResources().getString(R.string.viewer_bottom_menu_bookmark_success), Toast.LENGTH_SHORT).show();
         }
      }

   }
}
