/*
 * Click handler that BookListFragment.finallyProcess puts on the notice layout when there is no
 * valid login; it opens ActivityLogIn from the fragment with a left-slide transition.
 */
package app.booklist2;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils;

import com.belnovex.mobile.view.login.ActivityLogIn;

public final class LoginClickListener implements View.OnClickListener {
    public final BookListFragment fragment;

    public LoginClickListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        Intent intent = new Intent(this.fragment.getActivity(), ActivityLogIn.class);
        this.fragment.startActivity(intent);
        AppUtils.overrideLeftSlideAnimation(this.fragment.getActivity());
    }
}
