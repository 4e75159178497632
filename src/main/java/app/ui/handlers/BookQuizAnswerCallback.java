/*
 * Handles the server reply to a submitted book quiz answer. A reply that passes
 * ResponseHandler2.handleResponse is parsed as JSON, its message is shown as a short toast, and a
 * correct answer finishes the quiz screen. The loading flag set by the submit click is cleared on
 * every path, so the next answer can be sent.
 */
package app.ui.handlers;

import android.app.Activity;
import android.widget.Toast;

import com.belnovex.mobile.ActivityBookQuiz;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;
import app.util.AppUtils;
import app.util.DialogManager;

public final class BookQuizAnswerCallback implements ResponseListener {

    public final ActivityBookQuiz activity;

    public BookQuizAnswerCallback(ActivityBookQuiz activity) {
        this.activity = activity;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        ActivityBookQuiz quiz = activity;
        // 결과 처리
        if (ResponseHandler2.handleResponse(response, true, true)) {
            try {
                final JSONObject json = new JSONObject(response.body);

                // optBooleanSafe and optStringSafe read is_correct and message from the parsed
                // body; the toast shows message whatever text it holds.
                boolean isCorrect = AppUtils.optBooleanSafe("is_correct", json);
                final String msg = AppUtils.optStringSafe("message", json);

                Toast.makeText(quiz.activity, msg, Toast.LENGTH_SHORT).show();
                if (isCorrect && quiz.activity instanceof Activity) {
                    quiz.activity.finish();
                }

            } catch (JSONException je) {
                // 실패
                AppUtils.showApiErrorDialog(DialogManager.INSTANCE.context, null);
            } finally {
                // Runs after success and after a JSON failure alike, so loading clears even when
                // the body cannot be parsed.
                quiz.setLoading(false);// 로딩 종료
            }
        } else {
            // A reply rejected by handleResponse still clears loading; otherwise the submit
            // listener would drop every later click.
            quiz.setLoading(false);
        }
    }
}
