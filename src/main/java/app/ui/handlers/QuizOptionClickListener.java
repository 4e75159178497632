/*
 * Makes the quiz options single-select. It rewrites the adapter's whole checked array so only the
 * clicked option is true, then refreshes the list once.
 */
package app.ui.handlers;

import android.view.View;

import app.adapter.OnItemClickListener;
import app.adapter.QuizAdapter;

import com.belnovex.mobile.ActivityBookQuiz;

/** Single-select option handling. */
public final class QuizOptionClickListener implements OnItemClickListener {
    public final ActivityBookQuiz quiz;

    public QuizOptionClickListener(ActivityBookQuiz quiz) {
        this.quiz = quiz;
    }

    @Override
    public final void onItemClick(int position, View view) {
        QuizAdapter adapter = this.quiz.adapter;
        // A position at or past the array end is ignored. A negative position passes this check
        // and clears every option.
        if (adapter.checked.length <= position) return;

        int i = 0;
        // Every flag is rewritten, for example position 2 of four options gives false, false,
        // true, false. notifyDataSetChanged runs once after the last index.
        while (true) {
            boolean[] zArr = adapter.checked;
            if (i >= zArr.length) {
                adapter.notifyDataSetChanged();
                return;
            }
            if (i == position) {
                zArr[i] = true;
            } else {
                zArr[i] = false;
            }
            i++;
        }
    }
}
