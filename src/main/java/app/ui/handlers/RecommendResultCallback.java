/*
 * Handles two kinds of responses, chosen by actionType. Type 0 parses a book from the reply into a
 * criticism write activity's bookInfo and, if that book is blocked, offers the unblock dialog. Any
 * other type confirms a recommendation on a post detail screen with a toast and marks it
 * recommended. The activity passed in must match the type, since each case casts it.
 */
package app.ui.handlers;

import android.widget.Toast;

import app.base.BaseActivity;
import app.block.BlockDialogs;
import app.model.Book2;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;
import app.util.DialogManager;

import com.belnovex.mobile.ActivityCriticismWrite;
import com.belnovex.mobile.view.contentboard.ActivityPostDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 추천 결과 처리.
 */
public final class RecommendResultCallback implements ResponseListener {
  public final int actionType;
  public final BaseActivity activity;

  public RecommendResultCallback(BaseActivity activity, int actionType) {
    this.actionType = actionType;
    this.activity = activity;
  }

  @Override
  public void OnNetDataComplete(HttpResponse2 response) {
    switch (actionType) {
      case 0: // fetchBookInfo
        ActivityCriticismWrite outer = (ActivityCriticismWrite) activity;
        int writeValue = ActivityCriticismWrite.DEFAULT_VALUE;
        // A rejected response returns before parsing, so no blocked-book check runs.
        if(!ResponseHandler2.handleResponse(response, true, true)) return;
        try {
          JSONObject json = new JSONObject(response.body);
          if(json.has("book")){
            outer.bookInfo = Book2.fromJson(json.getJSONObject("book"));
          }

        } catch (JSONException e) {

          AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context,null);
        }
        // 차단 도서 체크
        if(outer.bookInfo != null && outer.bookInfo.isBlockedBook){
          // A reply without a book key leaves any earlier bookInfo in place, and that value is
          // still checked here.
          BlockDialogs.showUnblockBookDialog(outer.activity,
                  outer.bookInfo.bookCode,
                  outer.bookInfo.subject,null,true);
        }
        break;
      default: // recommend
        ActivityPostDetail innerA = (ActivityPostDetail) activity;
        if (!ResponseHandler2.handleResponse(response, true, true)) return;
        Toast.makeText(innerA.getApplicationContext(), "추천하였습니다.", Toast.LENGTH_SHORT).show();
        innerA.updateRecommend("Y");
        break;
    }
  }
}
