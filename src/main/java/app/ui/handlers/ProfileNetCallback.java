/*
 * Handles the reply after a profile change is sent. An accepted reply triggers a push settings
 * request through UserManager. When that request reports success, a confirm toast is shown and the
 * profile reloads. Every path, including a rejected reply or a failed push settings request,
 * clears the loading state.
 */
package app.ui.handlers;

import androidx.loader.app.LoaderManager;

import com.belnovex.mobile.R;
import com.belnovex.mobile.V3activityProfileManagement;
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast;

import app.auth2.UserManager;
import app.net.BooleanCallback;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

public final class ProfileNetCallback implements ResponseListener {
    public final V3activityProfileManagement activity;

    public ProfileNetCallback(V3activityProfileManagement profileManagement) {
        this.activity = profileManagement;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        final V3activityProfileManagement management = activity;
        if (ResponseHandler2.handleResponse(response, true, true)) {
            // Loading stays set until this BooleanCallback runs, and it is cleared there on both
            // outcomes.
            UserManager.requestPushSettings(management.activity, LoaderManager.getInstance(management), new BooleanCallback() {
                @Override
                public final void onResult(boolean isSuccess) {
                    // A failed push-settings request skips the notice and the reload, and only
                    // clears the loading state.
                    if (!isSuccess) {
                        management.setLoading(false);
                        return;
                    }

                    // 성공
                    BelnovexToast.INSTANCE.showToast(
                            management.activity,
                            management.activity.getResources().getString(R.string.profile_management_btn_confirm_notice),
                            null
                    );
                    management.setLoading(false);
                    management.loadProfile();
                }
            });
        } else {
            // A rejected reply skips the push settings request and only clears loading.
            management.setLoading(false);
        }
    }
}
