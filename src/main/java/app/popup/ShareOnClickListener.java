/*
 * On click, dismisses the PopupDialog held in the clicked view's tag. It then sends, in the
 * background, the award request built from the share text, using the cover's context and passing
 * 10004.
 */
package app.popup;

import android.content.Context;
import android.view.View;

import com.belnovex.mobile.cu.CUBookCover;

import app.prefs.ApiRequests;
import app.net.BackgroundRequestSender;

public final class ShareOnClickListener implements View.OnClickListener {
  public final CUBookCover cover;
  public final String shareText;

  public ShareOnClickListener(CUBookCover cover, String text) {
    this.cover = cover;
    shareText = text;
  }

  @Override
  public final void onClick(View v) {
    ((PopupDialog) v.getTag()).dismiss();
    Context context = cover.context;
    BackgroundRequestSender.send(context, ApiRequests.postAward(context, shareText), 10004);
  }
}
