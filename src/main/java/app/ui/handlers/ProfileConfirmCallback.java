package app.ui.handlers;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;

import com.belnovex.mobile.R;

import app.auth2.UserManager;
import app.net.BooleanCallback;
import app.net.HttpResponse2;
import app.net.ResponseHandler2;
import app.net.ResponseListener;

// ProfileManagementActivity 확인 요청 응답 리스너: 성공하면 후속 요청 뒤 안내 토스트를 띄우고 프로필을 다시 불러온다.
public final class ProfileConfirmCallback implements ResponseListener {
    public final ProfileManagementActivity profile;

    public ProfileConfirmCallback(ProfileManagementActivity activity) {
        this.profile = activity;
    }

    @Override
    public final void OnNetDataComplete(HttpResponse2 response) {
        if (ResponseHandler2.handleResponse(response, true, true)) {
            // Loading is cleared and the profile reloaded once the follow-up push settings
            // request completes. On success the toast is shown before the reload.
            UserManager.requestPushSettings(this.profile.activity, LoaderManager.getInstance(this.profile), new BooleanCallback() {
                @Override
                public final void onResult(boolean success) {
                    if (!success) {
                        profile.setLoading(false);
                        profile.loadProfile();
                        return;
                    }
                    AppCompatActivity activity = profile.activity;
                    Toast.makeText(activity, activity.getResources().getString(R.string.profile_management_btn_confirm_notice), Toast.LENGTH_SHORT).show();
                    profile.setLoading(false);
                    profile.loadProfile();
                }
            });
        } else {
            // A failed confirm response ends loading without any follow-up request.
            this.profile.setLoading(false);
        }
    }
}
