/*
 * Shows a PopupDialog through DialogRegistry when the header button is clicked, then logs the
 * "joa-book-header-ssn" button click. The dialog's OK button carries the dialog as its tag, which
 * lets the local dismiss listener find and close it.
 */
package app.booklist2;

import android.content.Context;
import android.view.View;

import app.analytics.AnalyticsLogger;
import app.popup.DialogRegistry;
import app.popup.PopupDialog;

public final class SsnButtonClickListener implements View.OnClickListener {
    public final BookDetailFragment fragment;

    public SsnButtonClickListener(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DialogRegistry registry = DialogRegistry.INSTANCE;
        BookDetailFragment f = fragment;
        Context ctx = f.getContext();

        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupDialog dialog = (PopupDialog) v.getTag();
                dialog.dismiss();
            }
        };
        PopupDialog dialogInstance = PopupDialog.create(ctx, "", "", 50);
        View okBtn = dialogInstance.okButton;
        // When okButton is null, no dismiss handler is attached, but the dialog is still shown.
        if (okBtn != null) {
            okBtn.setTag(dialogInstance);
            okBtn.setOnClickListener(dismissListener);
        }
        registry.showFor(ctx, dialogInstance);

        // The analytics click is logged after the dialog is handed to the registry.
        AnalyticsLogger analyLogger = AnalyticsLogger.INSTANCE;
        String analyTag = "joa-book-header-ssn";
        Context logCtx = f.getContext();
        analyLogger.logButtonClick(logCtx, analyTag);
    }

}
