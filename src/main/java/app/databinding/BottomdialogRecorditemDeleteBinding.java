/*
 * Keeps the delete dialog's root, its cancel, submit and dialog-body layouts and the message text
 * as final fields set once by the constructor. getRoot returns that root.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for bottomdialog_recorditem_delete: cancel and submit rows, the dialog body whose
 * background is rounded, and the message. RecordDeleteBottomDialog looks the views up itself.
 */
public final class BottomdialogRecorditemDeleteBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final LinearLayout llayoutCancel;
    @NonNull
    public final LinearLayout llayoutSubmit;
    @NonNull
    public final LinearLayout llayoutDialog;
    /**
     * The only TextView here. The binding sets no text, so the message shows whatever the layout
     * or a caller puts in it.
     */
    @NonNull
    public final TextView tviewMessage;

    public BottomdialogRecorditemDeleteBinding(@NonNull LinearLayout root, @NonNull LinearLayout llayoutCancel,
                                               @NonNull LinearLayout llayoutSubmit, @NonNull LinearLayout llayoutDialog,
                                               @NonNull TextView tviewMessage) {
        this.root = root;
        this.llayoutCancel = llayoutCancel;
        this.llayoutSubmit = llayoutSubmit;
        this.llayoutDialog = llayoutDialog;
        this.tviewMessage = tviewMessage;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
