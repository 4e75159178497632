package app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the edit bar of fragment_record (layoutEditTopBar): cancel and submit rows and
 * the select-all text. RecordFragment looks the views up itself.
 */
public final class EditTopBarBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final LinearLayout cancel;
    @NonNull
    public final LinearLayout submit;
    @NonNull
    public final TextView selectAll;

    public EditTopBarBinding(@NonNull ConstraintLayout root, @NonNull LinearLayout cancel,
                             @NonNull LinearLayout submit, @NonNull TextView selectAll) {
        this.root = root;
        this.cancel = cancel;
        this.submit = submit;
        this.selectAll = selectAll;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
