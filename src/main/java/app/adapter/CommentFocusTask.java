/*
 * Second step of entering edit mode, posted 100 ms after setItemMode(position, 3). It finds the
 * row's edit field through the adapter's commentHolders, shows and focuses it, puts the cursor
 * after the last character and opens the soft keyboard.
 */
package app.adapter;

import android.view.View;

import app.util.AppUtils;

public final class CommentFocusTask implements Runnable {
   public final CommentAdapter2 adapter;
   public final int position;

   public CommentFocusTask(CommentAdapter2 adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   public void run() {
      adapter.commentHolders.get(position).editText.setVisibility(View.VISIBLE);
      adapter.commentHolders.get(position).editText.requestFocus();
      adapter.commentHolders.get(position).editText.setSelection(adapter.commentHolders.get(position).editText.getText().toString().length());
      AppUtils.showSoftKeyboard(adapter.context, adapter.commentHolders.get(position).editText);
   }
}
