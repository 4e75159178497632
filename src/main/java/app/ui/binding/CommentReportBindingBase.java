/*
 * Holds typed references to the comment-report views: two labels, the submit button, the detail
 * text field and five report choices. A subclass constructor fills them once, and they are final
 * afterwards. It declares no bound variables and tells ViewDataBinding it observes no fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

public abstract class CommentReportBindingBase extends ViewDataBinding {

    @NonNull
    public final TextView subjectView;

    @NonNull
    public final TextView writerView;

    @NonNull
    public final AppCompatButton submitButton;

    @NonNull
    public final EditText detailEdit;

    @NonNull
    public final RadioButton reportRadio1;

    @NonNull
    public final RadioButton reportRadio2;

    @NonNull
    public final RadioButton reportRadio3;

    @NonNull
    public final RadioButton reportRadio4;

    @NonNull
    public final RadioButton reportRadio5;

    /**
     * The order is subject, writer, button, detail, then radios 1 to 5. Views are passed by
     * position, so swapping the two TextViews or any two RadioButtons still compiles.
     */
    public CommentReportBindingBase(Object bindingComponent, View rootView,
                                    TextView subjectView, // id: Subject
                                    TextView writerView, // id: Writer
                                    AppCompatButton submitButton, // id: btn_Submit
                                    EditText detailEdit, // id: etext_ReportDetail
                                    RadioButton reportRadio1, // id: rbtn_Report_Radio1
                                    RadioButton reportRadio2, // id: rbtn_Report_Radio2
                                    RadioButton reportRadio3, // id: rbtn_Report_Radio3
                                    RadioButton reportRadio4, // id: rbtn_Report_Radio4
                                    RadioButton reportRadio5 // id: rbtn_Report_Radio5
    ) {
        // The 0 is the number of locally observed fields; none are tracked.
        super(bindingComponent, rootView, 0);
        this.subjectView = subjectView;
        this.writerView = writerView;
        this.submitButton = submitButton;
        this.detailEdit = detailEdit;
        this.reportRadio1 = reportRadio1;
        this.reportRadio2 = reportRadio2;
        this.reportRadio3 = reportRadio3;
        this.reportRadio4 = reportRadio4;
        this.reportRadio5 = reportRadio5;
    }
}
