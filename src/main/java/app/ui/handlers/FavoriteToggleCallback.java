/*
 * Applies the server's answer to a favorite toggle for one book in the favorite-update list, and
 * the JSON favorite flag decides every step. True shows the set toast, records the book in the
 * local favorite database and in json_rso_exclude_list with the current time, and logs an
 * analytics event. False shows the unset toast and removes both entries. Either way the flag is
 * stored under str_user_local_reg_favorite and written onto the adapter item at the stored
 * position, which is then redrawn.
 */
package app.ui.handlers;

import android.widget.Toast;

import app.analytics.AnalyticsLogger;
import app.booklist.BookListDatabase;
import app.model.Book2;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.prefs.PrefsHelper;
import app.util.AppUtils;
import app.util.DialogManager;

import com.belnovex.mobile.ActivityBookFavoriteUpdate;
import com.belnovex.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 즐겨찾기 토글 응답 처리.
 */
public final class FavoriteToggleCallback implements ResponseListener {
  public final ActivityBookFavoriteUpdate activity;
  public final String bookCode;
  public final int position;

  public FavoriteToggleCallback(ActivityBookFavoriteUpdate activity, String bookCode, int position) {
    this.activity = activity;
    this.bookCode = bookCode;
    this.position = position;
  }

  @Override
  public void OnNetDataComplete(HttpResponse2 response) {
    final ActivityBookFavoriteUpdate act = activity;
    final String code = bookCode;
    final int pos = position;
    if (!ResponseHandler2.handleResponse(response, true, true)) return;
    try {
      JSONObject json = new JSONObject(response.body);
      boolean isFavorite = json.getBoolean("favorite");

      if (isFavorite) {
        Toast.makeText(act.activity, act.activity.getResources().getString(R.string.list_favorite_setting_true), Toast.LENGTH_SHORT).show();
        BookListDatabase.markFavorite(act.activity, code);
        PrefsHelper.putJsonValue(act.activity, "json_rso_exclude_list", code, AppUtils.getNowDateTime());
        AnalyticsLogger.INSTANCE.logPrivateFavoriteClick(act.activity, "선호작품 업데이트 알림 목록");
      } else {
        Toast.makeText(act.activity, act.activity.getResources().getString(R.string.list_favorite_setting_false), Toast.LENGTH_SHORT).show();
        BookListDatabase.removeFavorite(act.activity, code);
        PrefsHelper.removeJsonKey(act.activity, "json_rso_exclude_list", code);
      }
      // Stored as the string "true" or "false", keyed by book code.
      PrefsHelper.putJsonValue(act.activity, "str_user_local_reg_favorite", code, Boolean.toString(isFavorite));

      // The stored position must still index the same book when the response arrives; the item is
      // updated in place and set back.
      Book2 book = (Book2) act.adapter.getItem(pos);
      book.isFavorite = isFavorite;
      act.adapter.items.set(pos, book);
      act.adapter.notifyDataSetChanged();
    } catch (JSONException e) {
      AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
    }
  }
}
