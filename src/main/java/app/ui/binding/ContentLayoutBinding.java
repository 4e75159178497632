package app.ui.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ContentLayoutBinding implements ViewBinding {

    /**
     * This is the outermost view and the only field typed ConstraintLayout. getRoot returns it,
     * and it is the view to attach to a parent, not any of the child fields.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * The three CheckBox fields share a type. Keep their constructor positions matched to these
     * names, because a swap still compiles.
     */
    @NonNull
    public final CheckBox checkBoxNotice;

    @NonNull
    public final CheckBox checkBoxSpoiler;

    @NonNull
    public final CheckBox checkBoxAnonymous;

    @NonNull
    public final TextView textFirst;

    @NonNull
    public final TextView textSecond;

    @NonNull
    public final Button buttonSubmit;

    @NonNull
    public final Button buttonCancel;

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final TextView textLabel1;

    @NonNull
    public final TextView textLabel2;

    @NonNull
    public final TextView textLabel3;

    @NonNull
    public final TextView textLabel4;

    @NonNull
    public final LinearLayout layoutWrap;

    @NonNull
    public final LinearLayout layoutFooter;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final Button buttonAction;

    @NonNull
    public final TextView textHint1;

    @NonNull
    public final TextView textHint2;

    @NonNull
    public final ImageView imageView1;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final LinearLayout layoutItem;

    @NonNull
    public final AutoCompleteTextView autoCompleteInput;

    @NonNull
    public final EditText editTextTitle;

    @NonNull
    public final EditText editTextBody;

    @NonNull
    public final EditText editTextTag;

    @NonNull
    public final LinearLayout layoutExtra1;

    @NonNull
    public final LinearLayout layoutExtra2;

    @NonNull
    public final ImageView imageExtra1;

    @NonNull
    public final ImageView imageExtra2;

    @NonNull
    public final ImageView imageExtra3;

    @NonNull
    public final FrameLayout frameExtra;

    @NonNull
    public final TextView textExtra;

    @NonNull
    public final Button buttonExtra;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final Button buttonBottom1;

    @NonNull
    public final Button buttonBottom2;

    @NonNull
    public final TextView textBottom1;

    @NonNull
    public final TextView textBottom2;

    @NonNull
    public final TextView textBottom3;

    @NonNull
    public final TextView textBottom4;

    /**
     * Parameters follow the field declaration order. Many share a type (fifteen TextView
     * parameters, plus several Button, ImageView, EditText and LinearLayout ones). A view passed
     * in the wrong position still compiles but binds the wrong widget to the field.
     */
    public ContentLayoutBinding(@NonNull ConstraintLayout rootLayout,
                               @NonNull TextView titleText,
                               @NonNull TextView subtitleText,
                               @NonNull CheckBox checkBoxNotice,
                               @NonNull CheckBox checkBoxSpoiler,
                               @NonNull CheckBox checkBoxAnonymous,
                               @NonNull TextView textFirst,
                               @NonNull TextView textSecond,
                               @NonNull Button buttonSubmit,
                               @NonNull Button buttonCancel,
                               @NonNull LinearLayout layoutContent,
                               @NonNull TextView textLabel1,
                               @NonNull TextView textLabel2,
                               @NonNull TextView textLabel3,
                               @NonNull TextView textLabel4,
                               @NonNull LinearLayout layoutWrap,
                               @NonNull LinearLayout layoutFooter,
                               @NonNull FrameLayout frameLayout,
                               @NonNull Button buttonAction,
                               @NonNull TextView textHint1,
                               @NonNull TextView textHint2,
                               @NonNull ImageView imageView1,
                               @NonNull ImageView imageView2,
                               @NonNull ImageView imageView3,
                               @NonNull ImageView imageView4,
                               @NonNull LinearLayout layoutItem,
                               @NonNull AutoCompleteTextView autoCompleteInput, @NonNull EditText editTextTitle, @NonNull EditText editTextBody, @NonNull EditText editTextTag, @NonNull LinearLayout layoutExtra1, @NonNull LinearLayout layoutExtra2, @NonNull ImageView imageExtra1, @NonNull ImageView imageExtra2, @NonNull ImageView imageExtra3, @NonNull FrameLayout frameExtra, @NonNull TextView textExtra, @NonNull Button buttonExtra, @NonNull ScrollView scrollView, @NonNull Button buttonBottom1, @NonNull Button buttonBottom2, @NonNull TextView textBottom1, @NonNull TextView textBottom2, @NonNull TextView textBottom3, @NonNull TextView textBottom4) {
        // Each field is assigned once from its matching parameter. No argument is checked here, so
        // the @NonNull marks are the only guard against a null view.
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.checkBoxNotice = checkBoxNotice;
        this.checkBoxSpoiler = checkBoxSpoiler;
        this.checkBoxAnonymous = checkBoxAnonymous;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.buttonSubmit = buttonSubmit;
        this.buttonCancel = buttonCancel;
        this.layoutContent = layoutContent;
        this.textLabel1 = textLabel1;
        this.textLabel2 = textLabel2;
        this.textLabel3 = textLabel3;
        this.textLabel4 = textLabel4;
        this.layoutWrap = layoutWrap;
        this.layoutFooter = layoutFooter;
        this.frameLayout = frameLayout;
        this.buttonAction = buttonAction;
        this.textHint1 = textHint1;
        this.textHint2 = textHint2;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.layoutItem = layoutItem;
        this.autoCompleteInput = autoCompleteInput;
        this.editTextTitle = editTextTitle;
        this.editTextBody = editTextBody;
        this.editTextTag = editTextTag;
        this.layoutExtra1 = layoutExtra1;
        this.layoutExtra2 = layoutExtra2;
        this.imageExtra1 = imageExtra1;
        this.imageExtra2 = imageExtra2;
        this.imageExtra3 = imageExtra3;
        this.frameExtra = frameExtra;
        this.textExtra = textExtra;
        this.buttonExtra = buttonExtra;
        this.scrollView = scrollView;
        this.buttonBottom1 = buttonBottom1;
        this.buttonBottom2 = buttonBottom2;
        this.textBottom1 = textBottom1;
        this.textBottom2 = textBottom2;
        this.textBottom3 = textBottom3;
        this.textBottom4 = textBottom4;
    }

    /**
     * Returns the root ConstraintLayout, the same object passed as rootLayout.
     */
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
