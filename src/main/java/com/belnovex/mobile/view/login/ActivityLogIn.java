/*
 * Login screen that hosts a LoginFragment and reports RESULT_OK whenever it closes. onCreate
 * copies optional extras from the launching intent into fields. onStart then places the fragment
 * in the main container, once per activity instance. Both the back key and the toolbar's left
 * button set the result before finishing.
 */
package com.belnovex.mobile.view.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belnovex.mobile.R;

import app.base.BaseActivity;

import app.login.ui.LoginFragment;

public class ActivityLogIn extends BaseActivity {
    public LoginFragment loginFragment;
    /**
     * Set after the first commit. onStart runs every time the screen returns to the foreground, so
     * without this flag each return would build a new LoginFragment and replace the one already
     * shown.
     */
    public boolean fragmentAdded = false;

    public String afterLink;
    public String socialLoginCheck;

    @Override
    public void onBackPressed() {
        // The result has to be set before super, because the default back handling finishes the
        // activity and the result must already be in place by then.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        setTitle(getResources().getString(R.string.login_act_title));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("after_link")) {
                afterLink = extras.getString("after_link");
            }
            if (extras.containsKey("social_login_check")) {
                socialLoginCheck = extras.getString("social_login_check");
            }
            if (extras.containsKey("mw_token")) {
                String mwToken = extras.getString("mw_token");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!fragmentAdded) {
            loginFragment = new LoginFragment();
            Bundle args = new Bundle();
            args.putString("social_login_check", socialLoginCheck);
            loginFragment.setArguments(args);
            Bundle bundle = getIntent().getExtras();
            loginFragment.setArguments(bundle);

            // replace, rather than add, keeps the container holding only this one fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_main, loginFragment)
                    .commit();
            fragmentAdded = true;
        }
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        if (getToolbar() != null) {
            setSupportActionBar(getToolbar());

            findViewById(R.id.llayout_top_menu_left_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }
}
