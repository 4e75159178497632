/*
 * Binds the comment-report screen. mapBindings locates the toolbar include, the writer and subject
 * labels, five report radio buttons, the detail field and the submit button, and the superclass
 * keeps references to them. No variable reaches any view, and executeBindings only clears the
 * dirty flags, so a binding pass never changes the screen.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnovex.mobile.ActivityCommentReport;
import com.belnovex.mobile.R;

public final class CommentReportBinding extends CommentReportBindingBase {

    @Nullable
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.toolbar, 2);
        viewIndexMap.put(R.id.Writer, 3);
        viewIndexMap.put(R.id.Subject, 4);
        viewIndexMap.put(R.id.rbtn_Report_Radio1, 5);
        viewIndexMap.put(R.id.rbtn_Report_Radio2, 6);
        viewIndexMap.put(R.id.rbtn_Report_Radio3, 7);
        viewIndexMap.put(R.id.rbtn_Report_Radio4, 8);
        viewIndexMap.put(R.id.rbtn_Report_Radio5, 9);
        viewIndexMap.put(R.id.etext_ReportDetail, 10);
        viewIndexMap.put(R.id.btn_Submit, 11);
    }

    public long dirtyFlags = -1;

    /**
     * The array has 12 slots. Slots 0 and 1 come from binding tags, and slots 2 to 11 from the
     * viewIndexMap IDs.
     */
    public CommentReportBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 12, null, viewIndexMap));
    }

    /**
     * Arguments follow the superclass parameter order, which puts Subject (slot 4) before Writer
     * (slot 3). A view of an unexpected class throws ClassCastException.
     */
    private CommentReportBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView,
                (TextView) bindings[4],
                (TextView) bindings[3],
                (AppCompatButton) bindings[11],
                (EditText) bindings[10],
                (RadioButton) bindings[5],
                (RadioButton) bindings[6],
                (RadioButton) bindings[7],
                (RadioButton) bindings[8],
                (RadioButton) bindings[9]);

        // binds the included toolbar layout; the binding itself is not kept
        if (bindings[2] != null) {
            ToolbarBinding.bind((View) bindings[2]);
        }

        // root and content are only tag-cleared, not stored in fields.
        ConstraintLayout root = (ConstraintLayout) bindings[0];
        root.setTag(null);
        LinearLayout content = (LinearLayout) bindings[1];
        content.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    /**
     * Sets the flags to 0x2 so hasPendingBindings reports true until the next executeBindings.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for variable id 1, after casting the value to ActivityCommentReport; a
     * value of another type throws ClassCastException.
     */
    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            ActivityCommentReport activity = (ActivityCommentReport) variable;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    /**
     * Clearing the flags is the whole pass, since no view here depends on a variable.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
