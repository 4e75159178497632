/*
 * Runs 100 ms after setItemState puts a row into state 3. It shows that row's edit box, focuses
 * it, moves the cursor to the end and opens the soft keyboard. It reads the adapter's items when
 * it runs, so it acts on whatever refs are stored for the position at that moment.
 */
package app.comment;

import android.content.Context;
import android.view.View;

import app.model.CommentViewHolderRefs;
import app.util.AppUtils;

import java.util.ArrayList;

public final class CommentFocusTask implements Runnable {
    public final CommentAdapter adapter;
    public final int position;

    public CommentFocusTask(CommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        CommentAdapter adapter = this.adapter;
        int position = this.position;
        ArrayList items = adapter.items;
        ((CommentViewHolderRefs) items.get(position)).editText.setVisibility(View.VISIBLE);
        ((CommentViewHolderRefs) items.get(position)).editText.requestFocus();
        ((CommentViewHolderRefs) items.get(position)).editText.setSelection(((CommentViewHolderRefs) items.get(position)).editText.getText().toString().length());

        // Show keyboard
        Context context = adapter.context;
        // Setting the selection to the text length puts the cursor after the last character; for
        // example, 12 characters give position 12. The keyboard is then opened for the focused
        // box.
        AppUtils.showSoftKeyboard(context, ((CommentViewHolderRefs) items.get(position)).editText);
    }
}
