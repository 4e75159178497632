// Stand-in for the Eltetec offerwall SDK's history screen (not served here): there is no offerwall server, so the history is empty.
package com.eltetec.offerwall.ui.history;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** Extras: "userInfo" (the user key) and "isPoint" (true for point history, false for charge history). */
public class EltetecHistoryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isPoint = getIntent().getBooleanExtra("isPoint", true);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(isPoint ? "No point history" : "No charge history");
        setContentView(view);
    }
}
