/*
 * Starts a tag search in the hybrid screen when a keyword tag is chosen on the book detail notice.
 * It then plays the left-slide transition and logs the keyword-box button click for analytics.
 */
package app.booklist2;

import android.content.Intent;
import android.net.Uri;

import app.analytics.AnalyticsLogger;
import app.util.AppUtils;
import com.belnovex.mobile.cu.CUTagGroup;
import com.belnovex.mobile.hybrid.HybridActivity;

public final class TagClickCallback implements CUTagGroup.OnTagSelectedListener {
    public final BookDetailNoticeFragment fragment;

    public TagClickCallback(BookDetailNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTagSelected(CUTagGroup.TagItem item, String value) {
        Intent intent = new Intent(fragment.getActivity(), HybridActivity.class);
        // Uri.encode percent-escapes the tag, so a tag like "a&b" becomes "a%26b" and cannot add
        // parameters to the link.
        intent.putExtra("joaralink", "joaralink://search?tag=" + Uri.encode(value) + "&tab_position=3");
        fragment.startActivity(intent);
        AppUtils.overrideLeftSlideAnimation(fragment.getActivity());
        AnalyticsLogger.INSTANCE.logButtonClick(fragment.getActivity(), "joa-book-KeywordBox-keyword");
    }
}
