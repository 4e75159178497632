/*
 * Groups the views of the private-message sheet: the message input, the send and state texts, the
 * recipient name and the cancel image. The constructor stores them as given, and getRoot returns
 * the ConstraintLayout root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the reader's private-message sheet: holds the views the caller looked up, all non-null; the first one is the root.
 */
public final class ReaderCommentMessageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final EditText messageContent;
    @NonNull
    public final TextView messageSendBtn;
    @NonNull
    public final TextView messageState;
    @NonNull
    public final TextView receivingMessageName;
    @NonNull
    public final ImageView writeCancel;

    /**
     * Three TextViews come in a row (send, state, recipient name), so swapping two of them
     * compiles; nothing is checked for null.
     */
    public ReaderCommentMessageBinding(@NonNull ConstraintLayout rootView, @NonNull EditText messageContent, @NonNull TextView messageSendBtn, @NonNull TextView messageState, @NonNull TextView receivingMessageName, @NonNull ImageView writeCancel) {
        this.rootView = rootView;
        this.messageContent = messageContent;
        this.messageSendBtn = messageSendBtn;
        this.messageState = messageState;
        this.receivingMessageName = receivingMessageName;
        this.writeCancel = writeCancel;
    }

    /**
     * Narrowed to ConstraintLayout so callers can use layout-specific methods without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}

