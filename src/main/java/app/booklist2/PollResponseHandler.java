/*
 * Shows the writer's current poll on the book detail screen from a server reply. Only the first
 * entry of the "poll" array is used. Its end date is converted from "yyyy-MM-dd HH:mm:ss" to
 * "yyyyMMddHHmmss" and compared with the current time, and the poll is shown only while that time
 * difference is positive. Clicking the panel opens ActivityBookPollList for the current book. A
 * missing "poll" key, any other JSON error, or a rejected reply hides the panel and clears its
 * click listener.
 */
package app.booklist2;

import android.content.Intent;
import android.view.View;

import app.model.PollInfo;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;

import com.belnovex.mobile.ActivityBookPollList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [연재 알림] writer 투표 결과
 */
public final class PollResponseHandler implements ResponseListener {
    public final BookDetailNoticeFragment fragment;
    public PollResponseHandler(BookDetailNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnNetDataComplete(HttpResponse2 netResponse) {
        // Named error, but true is the path that parses and may show the poll.
        boolean error = ResponseHandler2.handleResponse(netResponse, false, true);
        if (error) {
            try {
                JSONObject jsonObject = new JSONObject(netResponse.body);

                // Unlike the notice handler, a missing "poll" key throws here and lands in the
                // catch, which hides the panel.
                JSONArray jsonArray = jsonObject.getJSONArray("poll");
                if (jsonArray.length() > 0) {
                    JSONObject pollObject = jsonArray.getJSONObject(0);
                    fragment.getActivity();
                    PollInfo poll = PollInfo.fromJson(pollObject);
                    // The end date is converted so it is passed in the same compact form as the
                    // current-time value below.
                    String date2 = AppUtils.reformatDate(poll.endDate, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss");
                    String date1 = AppUtils.getNowDateTime();
                    // The current time is passed first and the end date second; a difference of
                    // zero or less is treated as a finished poll and hides the panel.
                    if (AppUtils.getTimeDifference(1, date1, date2) > 0) {
                        fragment.writerPollLayout.setVisibility(View.VISIBLE);
                        fragment.writerPollText.setText(poll.title);
                        fragment.writerPollLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                Intent intent = new Intent(fragment.getActivity(), ActivityBookPollList.class);
                                intent.putExtra("book_code", fragment.getItemBookDetailInfo().getBook_code());
                                fragment.startActivity(intent);
                                AppUtils.overrideLeftSlideAnimation(fragment.getActivity());
                            }
                        });
                        // Called only when the panel becomes visible; the hide paths do not call
                        // it.
                        fragment.updateContainerVisibility();
                    } else {
                        fragment.writerPollLayout.setOnClickListener(null);
                        fragment.writerPollLayout.setVisibility(View.GONE);
                    }
                } else {
                    fragment.writerPollLayout.setOnClickListener(null);
                    fragment.writerPollLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e1) {
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e1);

                fragment.writerPollLayout.setOnClickListener(null);
                fragment.writerPollLayout.setVisibility(View.GONE);
            }
        } else {
            fragment.writerPollLayout.setOnClickListener(null);
            fragment.writerPollLayout.setVisibility(View.GONE);
        }
    }
}
