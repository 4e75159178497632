/*
 * Reacts to a chapter chosen in the comment screen's spinner. The all-chapters entry clears the
 * chapter filter and reloads page 1 directly. Any other entry first asks the server for that
 * chapter's ids, and ChapterListCallback then sets the cid and reloads. Nothing happens while the
 * activity's book code is empty.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import app.net.HttpRequest;
import app.prefs.ApiRequests;
import app.util.AppUtils;
import app.util.RequestCounter;

import com.belnovex.mobile.ActivityComment;
import com.belnovex.mobile.R;

/**
 * 챕터 스피너 선택 리스너.
 */
public final class CommentChapterSelectListener implements AdapterView.OnItemSelectedListener {
  public final ActivityComment commentActivity;

  public CommentChapterSelectListener(ActivityComment commentActivity) {
    this.commentActivity = commentActivity;
  }

  @Override
  public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
    final ActivityComment comment = commentActivity;
    if (!AppUtils.hasText(comment.bookCode)) return;
    String code = comment.bookCode;
    String selection = comment.chapterSpinner.getSelectedItem().toString();
    if (selection.equals(comment.getResources().getString(R.string.comment_book_chapter_all))) {
      comment.chapterCid = "";
      comment.request.putParam("cid", "");
      comment.request.putParam("page", "1");
      comment.requestPage(true);
    } else {
      HttpRequest chapterReq = ApiRequests.getBookChapterIds(comment.activity, code, selection);
      // The same 4000000 offset on the shared RequestCounter is used for the criticism write
      // requests.
      int chapterNum = RequestCounter.INSTANCE.getNumber() + 4000000;
      ChapterListCallback chapterCb = new ChapterListCallback(comment);
      comment.getNetManager().enqueue(chapterNum, chapterReq, chapterCb, true);
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> av) { }
}
