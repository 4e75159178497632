/*
 * Puts one CommentListAdapter row into text input. It looks up the row's CommentViewHolderRefs at
 * the stored position, shows and focuses its edit box, places the cursor after the last character
 * and opens the soft keyboard for it. owner.commentViews must already hold an entry at that
 * position when this runs.
 */
package app.adapter;

import android.view.View;

import app.model.CommentViewHolderRefs;
import app.util.AppUtils;

public final class EditFocusRunnable implements Runnable {
   public final CommentListAdapter owner;
   public final int position;

   public EditFocusRunnable(final CommentListAdapter owner, final int position) {
      this.owner = owner;
      this.position = position;
   }

   @Override
   public final void run() {
      final CommentViewHolderRefs refs = (CommentViewHolderRefs) this.owner.commentViews.get(this.position);
      refs.editText.setVisibility(View.VISIBLE);
      ((CommentViewHolderRefs) this.owner.commentViews.get(this.position)).editText.requestFocus();
      ((CommentViewHolderRefs) this.owner.commentViews.get(this.position)).editText.setSelection(((CommentViewHolderRefs) this.owner.commentViews.get(this.position)).editText.getText().toString().length());
      AppUtils.showSoftKeyboard(this.owner.context, ((CommentViewHolderRefs) this.owner.commentViews.get(this.position)).editText);
   }
}
