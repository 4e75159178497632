/*
 * Opens ActivityCriticismWrite for the criticism on the detail screen, passing its title, book
 * code and the whole criticism object, then applies the left-slide transition.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.belnovex.mobile.ActivityCriticismDetail;
import com.belnovex.mobile.ActivityCriticismWrite;

import app.util.AppUtils;

/**
 * Launches the criticism-write activity for the current criticism.
 */
public final class CriticismWriteClickListener implements View.OnClickListener {
    public CriticismWriteClickListener(ActivityCriticismDetail activity) { this.detail = activity; }
    public final ActivityCriticismDetail detail;

    @Override
    public void onClick(View v) {
        ActivityCriticismDetail a = detail;
        Intent intent = new Intent(a.activity, ActivityCriticismWrite.class);
        // a.criticism must be non-null, since its fields are read before the launch.
        intent.putExtra("title", a.criticism.title);
        intent.putExtra("book_code", a.criticism.bookCode);
        intent.putExtra("item_criticism", a.criticism);
        a.startActivity(intent);
        AppUtils.overrideLeftSlideAnimation(a.activity);
    }
}
