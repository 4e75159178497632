package com.belnovex.mobile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import app.base.BaseActivity;
import app.ui.binding.SwitchSettingsBinding;
import app.ui.handlers.PreviewToggleListener;
import app.ui.handlers.SwitchChangeListener;

/**
 * Opened from the settings hub. The first switch sends whether messages are received, the second
 * whether pushed messages show a preview; each change goes to the server as "allow" 1 or 0.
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
    }
}
