/*
 * Handles a click on a share button. It passes the context, four strings and the share URL object,
 * all captured at construction, to BelnovexAlertDialog.onFacebookShareClick$lambda10. The clicked
 * view is passed along with them. Every click uses these same final values.
 */
package com.belnovex.mobile.ddd.presentation.util;

import android.content.Context;
import android.view.View;

public final class ShareClickListener implements View.OnClickListener {
    public final Context context;
    public final String firstText;
    public final String secondText;
    public final String thirdText;
    public final String fourthText;
    public final SNShareUrl shareUrl;

    public ShareClickListener(Context context, String str, String str2, String str3, String str4, SNShareUrl sNShareUrl) {
        this.context = context;
        this.firstText = str;
        this.secondText = str2;
        this.thirdText = str3;
        this.fourthText = str4;
        this.shareUrl = sNShareUrl;
    }

    @Override
    public final void onClick(View view) {
        BelnovexAlertDialog.onFacebookShareClick$lambda10(this.context, this.firstText, this.secondText, this.thirdText, this.fourthText, this.shareUrl, view);
    }
}
