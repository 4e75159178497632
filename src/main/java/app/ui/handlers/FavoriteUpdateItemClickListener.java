/*
 * Opens a book from ActivityBookFavoriteUpdate's update list. The tapped Book2 opens
 * ActivityBookDetail on its chapter tab, with a referrer built by AnalyticsLogger. A study book
 * written by someone other than the saved member only gets a notice dialog instead.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.belnovex.mobile.ActivityBookFavoriteUpdate;
import com.belnovex.mobile.R;
import com.belnovex.mobile.bookdetail.ActivityBookDetail;

import app.adapter.OnItemClickListener;
import app.analytics.AnalyticsLogger;
import app.model.Book2;
import app.prefs.PrefsHelper;
import app.popup.DialogRegistry;
import app.util.AppUtils;

// 관심작품 업데이트 항목 클릭: 다른 회원의 스터디 작품이면 안내를 띄우고, 그 외엔 작품 상세를 연다.
public final class FavoriteUpdateItemClickListener implements OnItemClickListener {
    public final ActivityBookFavoriteUpdate activity;

    public FavoriteUpdateItemClickListener(ActivityBookFavoriteUpdate activityBookFavoriteUpdate) {
        this.activity = activityBookFavoriteUpdate;
    }

    @Override
    public final void onItemClick(int itemIndex, View view) {
        ActivityBookFavoriteUpdate activityBookFavoriteUpdate = this.activity;
        // This passes when the book is not a study, or when its writerId equals the saved member
        // id, so a study by the current member still opens.
        if (!((Book2) activityBookFavoriteUpdate.adapter.getItem(itemIndex)).isStudy || ((Book2) activityBookFavoriteUpdate.adapter.getItem(itemIndex)).writerId.equals(PrefsHelper.getString(activityBookFavoriteUpdate.activity, "str_user_member_id"))) {
            String bookCode = ((Book2) activityBookFavoriteUpdate.adapter.getItem(itemIndex)).bookCode;
            Intent intent = new Intent(activityBookFavoriteUpdate.activity, ActivityBookDetail.class);
            intent.putExtra("book_code", bookCode);
            intent.putExtra("detail_tab_type", "chapter");
            // The referrer is the event name that AnalyticsLogger builds from the activity with an
            // empty suffix.
            intent.putExtra("referrer_root", AnalyticsLogger.buildEventName(activityBookFavoriteUpdate.activity, ""));
            activityBookFavoriteUpdate.startActivity(intent);
            AppUtils.overrideLeftSlideAnimation(activityBookFavoriteUpdate.activity);
            // Returning here keeps the study notice below from also showing.
            return;
        }
        DialogRegistry.INSTANCE.showTagged(activityBookFavoriteUpdate.activity, "", activityBookFavoriteUpdate.activity.getResources().getString(R.string.list_basic_notice_is_study), new FavoriteNoticeDismissListener());
    }
}
