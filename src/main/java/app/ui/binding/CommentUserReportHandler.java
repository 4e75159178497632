/*
 * Bundles the views of a user report form: subject and writer texts, five radio buttons in a
 * RadioGroup, a detail field, a submit button in its box, a scroll container and a nested top menu
 * binding. The view types and their order match CommentReportHandler, but three fields are named
 * differently (btnSubmit, reportRadioGroup, toolbar). Code written against one class therefore
 * needs renaming to use the other.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the reader's user report screen: holds the views the caller looked up, all non-null; the first one is the root.
 */
public final class CommentUserReportHandler implements ViewBinding {
    @NonNull
    public final ConstraintLayout view;
    @NonNull
    public final TextView subject;
    @NonNull
    public final TextView writer;
    @NonNull
    public final AppCompatButton btnSubmit;
    @NonNull
    public final EditText reportDetail;
    @NonNull
    public final RadioButton radio1;
    @NonNull
    public final RadioButton radio2;
    @NonNull
    public final RadioButton radio3;
    @NonNull
    public final RadioButton radio4;
    @NonNull
    public final RadioButton radio5;
    @NonNull
    public final RadioGroup reportRadioGroup;
    @NonNull
    public final ConstraintLayout submitBox;
    /**
     * A nested binding, not a View; its own fields give access to the top menu's views.
     */
    @NonNull
    public final TopMenuRightSubBinding toolbar;
    @NonNull
    public final NestedScrollView touchArea;

    /**
     * Positional arguments stored without checks. The five RadioButtons, two TextViews and two
     * ConstraintLayouts can each be swapped among themselves without a compile error.
     */
    public CommentUserReportHandler(@NonNull ConstraintLayout view, @NonNull TextView subject, @NonNull TextView writer, @NonNull AppCompatButton btnSubmit, @NonNull EditText reportDetail, @NonNull RadioButton radio1, @NonNull RadioButton radio2, @NonNull RadioButton radio3, @NonNull RadioButton radio4, @NonNull RadioButton radio5, @NonNull RadioGroup reportRadioGroup, @NonNull ConstraintLayout submitBox, @NonNull TopMenuRightSubBinding toolbar, @NonNull NestedScrollView touchArea) {
        this.view = view;
        this.subject = subject;
        this.writer = writer;
        this.btnSubmit = btnSubmit;
        this.reportDetail = reportDetail;
        this.radio1 = radio1;
        this.radio2 = radio2;
        this.radio3 = radio3;
        this.radio4 = radio4;
        this.radio5 = radio5;
        this.reportRadioGroup = reportRadioGroup;
        this.submitBox = submitBox;
        this.toolbar = toolbar;
        this.touchArea = touchArea;
    }

    /**
     * Returns the first constructor argument as a ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return view;
    }
}

