/*
 * Shows its layout, then at once starts the hybrid main screen in a new, cleared task. The
 * clear-task flag removes this activity from the stack, so it does not call finish itself.
 */
package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseActivity;

import com.belnovex.mobile.hybrid.HybridActivity;

public class ActivityMain extends BaseActivity {

    public ActivityMain() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent = new Intent(ActivityMain.this, HybridActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

}
