package com.belnovex.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.ui.handlers.TutorialGuideFragment;
import app.ui.handlers.TutorialNextClickListener;

import com.belnovex.mobile.hybrid.HybridActivity;

/**
 * First-run tutorial screen of the older start flow: the tutorial guide with a "next" button
 * (TutorialNextClickListener), which goes on to the intro banner when "show_intro_banner" was
 * passed and to the main screen otherwise.
 */
public class ActivityTutorial extends BaseActivity {

    public ActivityTutorial activity;
    public boolean showIntroBanner = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        showIntroBanner = getIntent().getBooleanExtra("show_intro_banner", false);

        // The guide sits in its own container under the button, so the button stays on top.
        FrameLayout root = new FrameLayout(this);
        FrameLayout guideContainer = new FrameLayout(this);
        guideContainer.setId(View.generateViewId());
        root.addView(guideContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView nextButton = new TextView(this);
        nextButton.setText(R.string.dialog_button_text_ok);
        nextButton.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        nextButton.setPadding(padding, padding, padding, padding);
        nextButton.setOnClickListener(new TutorialNextClickListener(this));
        root.addView(nextButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(guideContainer.getId(), new TutorialGuideFragment()).commit();
        }
    }

    public final void goToMain() {
        Intent mainIntent = new Intent(this, HybridActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }
}
