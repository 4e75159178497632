// Stand-in for the Eltetec offerwall SDK (not served here): there is no ad server, so the offerwall shows that no offers are available.
package com.eltetec.offerwall;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class EltetecOfferwall {
    private static final EltetecOfferwall INSTANCE = new EltetecOfferwall();

    private String userKey;

    private EltetecOfferwall() {
    }

    public static EltetecOfferwall getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, String userKey) {
        this.userKey = userKey;
    }

    public void setOfferwallType(int type) {
    }

    /** A view saying that no offers are available; the close listener is never asked to close. */
    public View getEltetecOfferwallView(Context context, EltetecOfferwallReqCloseListener listener) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText("No offers available");
        return view;
    }

    /** There are no offers to reload. */
    public void refreshOfferwall() {
    }

    /** The user key given to init. */
    public String getUserInfo() {
        return userKey;
    }
}
