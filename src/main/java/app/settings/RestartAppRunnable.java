/*
 * Runs after SaveEnvironmentAction has saved the environment and cleared the login data. It shows
 * an alert dialog through BelnovexAlertDialog and passes it a callback that closes every activity
 * of the task's affinity, starting from currentActivity, and then ends the process.
 */
package app.settings;

import androidx.core.app.ActivityCompat;

import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RestartAppRunnable implements Runnable {

    public final SaveEnvironmentAction action;

    public RestartAppRunnable(SaveEnvironmentAction action) {
        this.action = action;
    }

    @Override
    public final void run() {
        BelnovexAlertDialog.INSTANCE.showDialog(this.action.activity.activity, false, null, "", "설정을 완료하고,\n로그인 정보를 초기화 했습니다.\n\n앱을 다시 실행해주세요.", "", "", "", "", "", "", null, null, null, null, null, new Function0<Unit>() {
            @Override
            public final Unit invoke() {
                // close every activity of the app and stop the process
                ActivityCompat.finishAffinity(RestartAppRunnable.this.action.activity.currentActivity);
                // finishAffinity only schedules the activities to finish, and System.exit then
                // stops the process right away.
                System.exit(0);
                return null;
            }
        }, null);
    }
}
