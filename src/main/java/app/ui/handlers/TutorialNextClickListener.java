/*
 * Finishes the tutorial: it saves the completed flag to preferences, then either opens the intro
 * banner and closes the tutorial when showIntroBanner is set, or calls goToMain otherwise.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import app.prefs.PrefsHelper;
import com.belnovex.mobile.ActivityIntroBanner;
import com.belnovex.mobile.ActivityTutorial;

public final class TutorialNextClickListener implements android.view.View.OnClickListener {

    public final ActivityTutorial tutorial;

    public TutorialNextClickListener(ActivityTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public final void onClick(View view) {
        // The flag is written before navigating, so it is stored whichever branch runs.
        PrefsHelper.putBoolean(
                tutorial.activity,
                "bool_app_tutorial_status",
                true
        );
        if (tutorial.showIntroBanner) {
            Intent intent = new Intent(tutorial, ActivityIntroBanner.class);
            tutorial.startActivity(intent);
            tutorial.finish();
        } else {
            tutorial.goToMain();
        }
    }
}
