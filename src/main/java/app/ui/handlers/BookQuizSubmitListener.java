/*
 * Collects the checked quiz answers from the adapter and shows a notice dialog when none is
 * checked. Otherwise it posts them with the quiz id to the book quiz API. The activity's loading
 * flag is set before sending and cleared by BookQuizAnswerCallback when the reply arrives; while
 * it is set, further clicks return without sending.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.ActivityBookQuiz;
import com.belnovex.mobile.R;

import app.adapter.QuizAdapter;
import app.auth.AppTargetHelper;
import app.auth2.UserManager;
import app.net.HttpRequest;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.util.AppUtils;
import app.util.DialogManager;
import app.util.RequestCounter;

public final class BookQuizSubmitListener implements View.OnClickListener {
    public final ActivityBookQuiz activity;
    public BookQuizSubmitListener(ActivityBookQuiz activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityBookQuiz quiz = activity;
        // 선택된 답 가져오기
        String select = "";
        QuizAdapter adapter = quiz.adapter;
        // Joins the itemNo of every checked row with commas, in list order. For example, rows 0
        // and 2 checked with item numbers "3" and "7" give "3,7". checked and items are read by
        // the same index, so they must stay the same length.
        if (adapter.checked.length > 0) {
            for (int i = 0; i < adapter.checked.length; i++) {
                if (adapter.checked[i]) {
                    if (AppUtils.isEmpty2(select)) {
                        select = adapter.items.get(i).itemNo;
                    } else {
                        select = AppTargetHelper.concatStrings(select, ",").append(adapter.items.get(i).itemNo).toString();
                    }
                }
            }
        }

        // With nothing checked the string stays empty, and the notice dialog is closed through the
        // PopupDialog stored as the button's view tag.
        if (!AppUtils.hasText(select)) {
            //선택된 항목이 없습니다.
            DialogRegistry.INSTANCE.showTagged(
                    DialogManager.INSTANCE.context,
                    "",
                    quiz.getResources().getString(R.string.quiz_notice_no_select),
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            ((PopupDialog) view.getTag()).dismiss();
                        }
                    }
            );
            return;
        }

        String quiz_id = quiz.quizId;
        // The empty-selection check comes first, so the notice shows even while a request is
        // pending. A set loading flag then drops the click, keeping one answer request in flight.
        if (quiz.loading) {
            return;
        }

        quiz.setLoading(true);

        //퀴즈 답변
        int requestId = RequestCounter.INSTANCE.getNumber() + 4000000;
        ActivityBookQuiz activity = quiz.activity;
        HttpRequest request = new HttpRequest();
        request.method = "POST";
        ServerConfig config = ServerConfig.INSTANCE;
        // The URL is api_host followed directly by api_book_quiz, with no separator added between
        // them.
        request.setUrl(config.getString("api_host").concat(config.getString("api_book_quiz")));
        request.addAllParams(ApiRequests.buildCommonPairs(activity));
        // The token is added only when UserManager reports a valid one; otherwise only the common
        // pairs and the quiz fields are sent.
        if (UserManager.hasValidToken(activity)) {
            request.addParam("token", PrefsHelper.getString(activity, "str_user_token"));
        }
        request.addParam("quiz_id", quiz_id);// 퀴즈 시퀀스
        request.addParam("quiz_answer", select);// 선택된 답
        request.addParam("ul", "ko");
        BookQuizAnswerCallback bookQuizAnswerCallback = new BookQuizAnswerCallback(quiz);
        // BookQuizAnswerCallback gets the quiz screen itself and clears the loading flag set
        // above.
        quiz.getNetManager().enqueue(requestId, request, bookQuizAnswerCallback, true);
    }
}
