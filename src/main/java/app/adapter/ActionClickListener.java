/*
 * Routes a click by the action code given at construction. Codes 0 and 1 dismiss the PopupDialog
 * stored as the clicked view's tag, and any other code asks the ActivityEventDetail that hosts the
 * view to send a comment write.
 */
package app.adapter;

import android.view.View;

import app.booklist2.BookInfoFragment;
import app.popup.PopupDialog;

import com.belnovex.mobile.view.eventDetail.ActivityEventDetail;

public final class ActionClickListener implements View.OnClickListener {
   public final int action;

   public ActionClickListener(final int action) {
      this.action = action;
   }

   @Override
   public final void onClick(final View view) {
      switch(this.action) {
      case 0:
         ((PopupDialog) view.getTag()).dismiss();
         return;
      case 1:
         int none;
         none = BookInfoFragment.NONE;
         ((PopupDialog) view.getTag()).dismiss();
         return;
      default:
         ((ActivityEventDetail) view.getContext()).sendCommentWrite();
      }
   }
}
