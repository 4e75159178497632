/*
 * Click handler set on the favorite list's notice area when no valid login token exists. It opens
 * the login activity from the owning fragment and applies the left-slide transition.
 */
package app.booklist2;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils;

import com.belnovex.mobile.view.login.ActivityLogIn;

public final class LoginClickListener2 implements View.OnClickListener
{
    public final FavoriteBookFragment owner;

    public LoginClickListener2(FavoriteBookFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent(owner.getActivity(), ActivityLogIn.class);
        owner.startActivity(intent);
        AppUtils.overrideLeftSlideAnimation(owner.getActivity());
    }
}
