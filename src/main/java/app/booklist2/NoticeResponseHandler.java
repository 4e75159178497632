/*
 * Fills the book detail screen's writer notice and admin notice panels from a single server reply.
 * The first entry of the "notices" array is shown only if getTimeDifference between its date and
 * now is below 7. Clicking it opens ActivityNotice for the current book, and a "new" badge follows
 * the book's is_notice flag. The admin notice text from "admin_notice.content" is shown when
 * non-empty, with HTML reduced to plain text. A rejected reply or a JSON error hides both panels
 * and clears their click listeners, and updateContainerVisibility runs only on the paths that show
 * a panel.
 */
package app.booklist2;

import android.content.Intent;
import android.view.View;

import app.model.NoticeItem;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;

import com.belnovex.mobile.ActivityNotice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * [연재 알림] writer 공지 결과
 */
public final class NoticeResponseHandler implements ResponseListener {
    public final BookDetailNoticeFragment fragment;
    public NoticeResponseHandler(BookDetailNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 netResponse) {
        // Named error, but true is the path that parses the body and shows the panels; false hides
        // both.
        boolean error = ResponseHandler2.handleResponse(netResponse, false, true);
        if (error) {
            try {
                JSONObject jsonObject = new JSONObject(netResponse.body);

                // optJsonArraySafe is used here and length() is called on its result with no null
                // check; only the first notice is displayed.
                JSONArray jsonArray = AppUtils.optJsonArraySafe("notices", jsonObject);
                if (jsonArray.length() > 0) {
                    JSONObject noticeObject = jsonArray.getJSONObject(0);
                    fragment.getActivity();
                    NoticeItem notice = NoticeItem.fromJson(noticeObject);
                    String date2 = notice.date;
                    String date1 = AppUtils.getNowDateTime();
                    // The notice date is passed before the current time, and a result of 7 or more
                    // hides the writer panel.
                    long dayDiff = AppUtils.getTimeDifference(4, date2, date1);
                    if (dayDiff < 7) {
                        fragment.writerNoticeLayout.setVisibility(View.VISIBLE);
                        fragment.writerNoticeText.setText(notice.content);
                        fragment.writerNoticeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                Intent intent = new Intent(fragment
                                        .getActivity(), ActivityNotice.class);
                                intent.putExtra("notice_book_code", fragment.getItemBookDetailInfo().getBook_code());
                                fragment.startActivity(intent);
                                AppUtils.overrideLeftSlideAnimation(fragment.getActivity());
                            }
                        });

                        // Visibility is set in both branches, so a reused view never keeps a stale
                        // badge state.
                        if (fragment.getItemBookDetailInfo().is_notice()) {
                            fragment.writerNoticeNewImage.setVisibility(View.VISIBLE);
                        } else {
                            fragment.writerNoticeNewImage.setVisibility(View.GONE);
                        }
                        fragment.updateContainerVisibility();
                    } else {
                        fragment.writerNoticeLayout.setOnClickListener(null);
                        fragment.writerNoticeLayout.setVisibility(View.GONE);
                    }
                } else {
                    fragment.writerNoticeLayout.setOnClickListener(null);
                    fragment.writerNoticeLayout.setVisibility(View.GONE);
                }

                String adminContent = AppUtils.optStringSafe(
                        "content",
                        AppUtils.optJsonObjectSafe("admin_notice", jsonObject)
                );
                if (AppUtils.hasText(adminContent)) {
                    fragment.adminNoticeLayout.setVisibility(View.VISIBLE);

                    // Jsoup 으로 html 태그를 전부 삭제하고 Text만 사용합니다.
                    if (adminContent.contains("<html")) {
                        // adminContent에 <br>태그를 절대적 개행문자로 변경합니다.
                        String convertBrStr = adminContent.replaceAll("(?i)<br[^>]*>", "<pre>\n</pre>");
                        String fullHtml = Jsoup.parse(convertBrStr).text();
                        fragment.adminNoticeText.setText(fullHtml);
                    } else {
                        fragment.adminNoticeText.setText(adminContent);
                    }

                    fragment.updateContainerVisibility();
                } else {
                    fragment.adminNoticeLayout.setOnClickListener(null);
                    fragment.adminNoticeLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // Logs against the caller's stack frame, then hides both panels, including any
                // writer panel already shown earlier in this method.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);

                fragment.writerNoticeLayout.setOnClickListener(null);
                fragment.writerNoticeLayout.setVisibility(View.GONE);
                fragment.adminNoticeLayout.setOnClickListener(null);
                fragment.adminNoticeLayout.setVisibility(View.GONE);
            }
        } else {
            fragment.writerNoticeLayout.setOnClickListener(null);
            fragment.writerNoticeLayout.setVisibility(View.GONE);
            fragment.adminNoticeLayout.setOnClickListener(null);
            fragment.adminNoticeLayout.setVisibility(View.GONE);
        }
    }
}
