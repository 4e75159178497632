package com.belnovex.mobile.ddd.presentation.view.webtoon;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.belnovex.mobile.search.fragment.RecentKeywordFragment;

/**
 * fragment 의 touch 처리를 kind 로 분기하는 touch listener.
 * - kind=0 → {@link JFWebtoonReader#onViewPagerTouchHorizontal}
 * - 그 외 → {@link RecentKeywordFragment#onHideKeyboardTouch}
 */
public final class WebtoonFragmentTouchListener implements View.OnTouchListener {

    public final Fragment fragment;
    public final int kind;

    // region Constructor
    public WebtoonFragmentTouchListener(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }
    // endregion

    // region implementation of View.OnTouchListener
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The fragment must match kind: 0 needs a JFWebtoonReader and any other value needs a
        // RecentKeywordFragment, otherwise the cast throws ClassCastException on the first touch.
        switch (this.kind) {
            case 0:
                return JFWebtoonReader.onViewPagerTouchHorizontal((JFWebtoonReader) this.fragment, view, event);
            case 1:
            default:
                return RecentKeywordFragment.onHideKeyboardTouch((RecentKeywordFragment) this.fragment, view, event);
        }
    }
    // endregion
}
