/*
 * Handles the reply to a chapter lookup for the comment screen. It takes the chapter's cid from
 * the JSON, stores it on the activity and in its request parameters, resets to page 1 and reloads
 * the comments. A body that fails to parse shows the API error dialog. A response rejected by the
 * handler returns without reloading.
 */
package app.ui.handlers;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;
import app.util.DialogManager;

import com.belnovex.mobile.ActivityComment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 챕터 리스트 응답 처리.
 */
public final class ChapterListCallback implements ResponseListener {
  public final ActivityComment commentActivity;

  public ChapterListCallback(ActivityComment commentActivity) {
    this.commentActivity = commentActivity;
  }

  @Override
  public void OnNetDataComplete(HttpResponse2 response) {
    final ActivityComment comment = commentActivity;
    try {
      if (!ResponseHandler2.handleResponse(response, true, true)) return;
      JSONObject json = new JSONObject(response.body);
      JSONObject chapterObj = json.getJSONObject("chapter");
      // The cid goes into chapterCid and the request in the same step, so the activity's state and
      // the next page request agree.
      String cid = comment.chapterCid = chapterObj.getString("cid");
      comment.request.putParam("cid", cid);
      comment.request.putParam("page", "1");
      comment.adapter.getClass();
      comment.requestPage(true);
    } catch (JSONException e) {
      AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
    }
  }
}
