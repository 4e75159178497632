/*
 * Saves the chosen environment and resets the login state. It then hands over to
 * RestartAppRunnable, which tells the user to restart the app. invoke runs the steps in a fixed
 * order: save through the use case, clear the stored user, auto-login and social auto-login data,
 * dismiss the open alert dialog, then post RestartAppRunnable on the main looper after 200 ms. It
 * always returns null.
 */
package app.settings;

import android.os.Handler;
import android.os.Looper;

import app.auth2.UserManager;
import com.belnovex.mobile.ddd.application.usecase.EnvironmentUseCase;
import com.belnovex.mobile.ddd.domain.entity.JEEnvironment;
import com.belnovex.mobile.ddd.domain.repository.EnvironmentRepository;
import com.belnovex.mobile.ddd.domain.service.EnvironmentService;
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork;
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog;
import com.belnovex.mobile.view.setting.ActivitySettingV2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SaveEnvironmentAction implements Function0<Unit> {
    public final ActivitySettingV2 activity;
    public final JEEnvironment environment;

    public SaveEnvironmentAction(ActivitySettingV2 activity, JEEnvironment environment) {
        this.activity = activity;
        this.environment = environment;
    }

    @Override
    public final Unit invoke() {
        // A fresh repository, service and use case are built for this one save, using the shared
        // network instance's etc API.
        EnvironmentRepository environmentRepository = new EnvironmentRepository(this.activity.currentActivity, BelnovexNetwork.INSTANCE.getEtcApi());
        new EnvironmentUseCase(this.activity.currentActivity, new EnvironmentService(environmentRepository), BelnovexNetwork.INSTANCE).saveEnvironment(this.environment);
        // All three clears take the activity field of ActivitySettingV2, while the save above uses
        // currentActivity.
        UserManager.clearUserData(this.activity.activity);
        UserManager.clearAutoLogin(this.activity.activity);
        UserManager.clearSocialAutoLogin(this.activity.activity);
        BelnovexAlertDialog.INSTANCE.dismissDialog();
        // The main looper is used so the follow-up dialog is shown from the UI thread, 200 ms
        // after the previous dialog is dismissed.
        new Handler(Looper.getMainLooper()).postDelayed(new RestartAppRunnable(this), 200);
        return null;
    }
}
