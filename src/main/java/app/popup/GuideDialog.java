/*
 * Shows a transparent guide overlay whose layout depends on the page viewer type. A tap on the
 * guide container is handled by GuideDismissListener. If the dialog is not dismissed first,
 * hideRunnable fires after 3000 ms, stores bool_viewer_guide_status as true and dismisses it.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import app.prefs.PrefsHelper;
import com.belnovex.mobile.R;

public final class GuideDialog extends Dialog {

    public final Context context;

    public final Handler handler = new Handler();

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            PrefsHelper.putBoolean(context, "bool_viewer_guide_status", true);
            dismiss();
        }
    };

    public GuideDialog(Context context, int pageViewerType) {
        super(context, R.style.CUGuideDialogTransparentTheme);
        this.context = context;

        // Any value other than 1 or 2, not only 0, gets the scroll layout.
        switch (pageViewerType) {
            case 1: // PAGE
                setContentView(R.layout.cu_guidedialog_page);
                break;
            case 2: // PAGE_VERTICAL
                setContentView(R.layout.cu_guidedialog_page_vertical);
                break;
            case 0: // SCROLL
            default:
                setContentView(R.layout.cu_guidedialog_scroll);
                break;

        }

        RelativeLayout container = (RelativeLayout) findViewById(R.id.rlayout_guide_container);
        container.setOnClickListener(new GuideDismissListener(this));

        handler.postDelayed(hideRunnable, 3000);

    }

    @Override
    public void dismiss() {
        // Cancelling the pending hideRunnable keeps it from writing the preference and dismissing
        // a second time after an earlier dismissal.
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
        super.dismiss();
    }


}
