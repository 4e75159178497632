/*
 * Opens the login screen with the left-slide transition; finallyProcess attaches this listener to
 * the history list's notice when no valid token exists.
 */
package app.booklist2;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils;
import com.belnovex.mobile.view.login.ActivityLogIn;

public final class LoginClickListener3 implements View.OnClickListener {
    public final HistoryListFragment fragment;

    public LoginClickListener3(HistoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), ActivityLogIn.class));
        AppUtils.overrideLeftSlideAnimation(fragment.getActivity());
    }
}
