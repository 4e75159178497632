package com.belnovex.mobile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import app.auth2.UserManager;
import app.base.BaseActivity;
import app.net.HttpRequest;
import app.prefs.ApiRequests;
import app.prefs.PrefsHelper;
import app.prefs.ServerConfig;
import app.ui.binding.SwitchSettingsBinding;
import app.ui.handlers.PreviewToggleListener;
import app.ui.handlers.ReceivingAllowResultListener;
import app.ui.handlers.SwitchChangeListener;
import app.util.RequestCounter;

/**
 * Opened from the settings hub. The first switch sends whether messages are received, the second
 * whether pushed messages show a preview; each change goes to the server as "allow" 1 or 0. The
 * receiving setting is asked for on opening, so the first switch shows what the server holds.
 */
public class ActivityMessageManagement extends BaseActivity {

    public SwitchSettingsBinding binding;
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_message_management, null, false);
        binding = new SwitchSettingsBinding(root, (SwitchCompat) root.findViewById(R.id.switch_message_management_receiving),
                (SwitchCompat) root.findViewById(R.id.switch_message_management_preview));
        setContentView(root);
        setTitle("메시지 설정");

        // The switches show the stored settings before their listeners are attached, so only the
        // user's changes reach the server.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        binding.firstSwitch.setChecked(sharedPreferences.getBoolean("message_user_allow", false));
        binding.secondSwitch.setChecked(sharedPreferences.getBoolean("message_push_preview_allow", false));
        binding.firstSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this, 0));
        binding.secondSwitch.setOnCheckedChangeListener(new PreviewToggleListener(this, 0));

        // Asks the server for the receiving setting; the answer is stored and shown on the switch
        // (an answer that differs from the stored value goes back once through its listener).
        HttpRequest request = new HttpRequest();
        request.method = "GET";
        request.setUrl(ServerConfig.getString("api_host") + ServerConfig.getString("api_message_receiving_allow"));
        request.addAllParams(ApiRequests.buildCommonPairs(this));
        if (UserManager.hasValidToken(this)) {
            request.addParam("token", PrefsHelper.getString(this, "str_user_token"));
        }
        getNetManager().enqueue(RequestCounter.INSTANCE.getNumber() + 4000000, request, new ReceivingAllowResultListener(this, 0), false);
    }
}
