/*
 * Toggles the keyword tag area between a single collapsed line and a fully expanded view. Each
 * click flips the tag group's singleLine flag and re-applies the keyword tags. It then sets the
 * arrow icon and the container height to match: single-line mode gets a fixed height from the
 * bookdetail_notice_height dimension, and expanded mode gets WRAP_CONTENT. Nothing happens when
 * the keyword array is null or empty.
 */
package app.booklist2;

import android.view.View;
import android.widget.LinearLayout;

import com.belnovex.mobile.R;

/**
 * [연재 알림] 키워드 입력부분 확장/축소(single line) 설정에 사용되는 클릭 리스너
 */
public final class KeywordToggleClickListener implements View.OnClickListener {
    public final BookDetailNoticeFragment fragment;

    public KeywordToggleClickListener(BookDetailNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int zero = BookDetailNoticeFragment.ZERO;
        if (fragment.getItemBookDetailInfo().getKeyword() != null) {
            if (fragment.getItemBookDetailInfo().getKeyword().length > 0) {
                // keyword 가 있으면, 펼치고 접고를 반복함
                fragment.keywordTagGroup.setSingleLine(!fragment.keywordTagGroup.singleLine);
                fragment.keywordTagGroup.setTags(fragment.getItemBookDetailInfo().getKeyword());

                // The flag is read after the toggle, so it describes the new state. getDimension
                // returns pixels as a float, and the int cast truncates any fraction.
                if (fragment.keywordTagGroup.singleLine) {
                    fragment.keywordMoreImage.setImageResource(R.drawable.notice_open_icon);
                    int pixels = (int) fragment.getActivity().getResources().getDimension(R.dimen.bookdetail_notice_height);
                    fragment.keywordLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            pixels
                    ));
                } else {
                    fragment.keywordMoreImage.setImageResource(R.drawable.notice_close_icon);
                    fragment.keywordLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    ));
                }
            }
        }
    }
}
