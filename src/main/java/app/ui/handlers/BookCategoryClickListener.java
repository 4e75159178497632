/*
 * Opens the book category screen from the recommendation popup, but only when the popup's context
 * is an Activity, since both starting it and applying the slide transition need one.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.util.AppUtils;
import com.belnovex.mobile.ActivityBookCategory;

public final class BookCategoryClickListener implements android.view.View.OnClickListener {

    public final RecommendServicePopup host;

    public BookCategoryClickListener(RecommendServicePopup host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        if (host.context instanceof Activity) {
            Intent intent = new Intent(host.context, ActivityBookCategory.class);
            ((Activity) host.context).startActivity(intent);
            // Called after startActivity so the left-slide animation applies to this transition.
            AppUtils.overrideLeftSlideAnimation((Activity) host.context);
        }
    }
}
