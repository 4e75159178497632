/*
 * Holds the views of the password change screen. There are three password inputs (current, new,
 * confirm), each paired with an eye-slash image, a delete image, a check image and an under-text
 * label, plus a scroll area and cancel and confirm buttons. The constructor only stores what it is
 * given, and getRoot returns the ConstraintLayout root as a plain View. Views are looked up
 * elsewhere, so the caller's argument order is what ties each field to its view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of the password change screen (layout ddd_setting_fragment_info_security), each named after
 * its layout id. PasswordChangeFragment looks them up and passes them in this order.
 */
public final class PasswordChangeBinding implements ViewBinding {

    /**
     * Root of the screen; getRoot returns it typed as View, so code that needs the
     * ConstraintLayout type should read this field directly.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final LinearLayout buttonContainer;

    @NonNull
    public final ImageView confirmImgInputCheck;

    @NonNull
    public final ImageView currentImgInputCheck;

    @NonNull
    public final ImageView dddImgEyeSlashConfirm;

    @NonNull
    public final ImageView dddImgEyeSlashCurrent;

    @NonNull
    public final ImageView dddImgEyeSlashNew;

    @NonNull
    public final ImageView dddImgInputDeleteConfirm;

    @NonNull
    public final ImageView dddImgInputDeleteCurrent;

    @NonNull
    public final ImageView dddImgInputDeleteNew;

    @NonNull
    public final EditText etextInfoChangePasswordConfirm;

    @NonNull
    public final EditText etextInfoChangePasswordCurrent;

    @NonNull
    public final EditText etextInfoChangePasswordNew;

    /**
     * Check image for the new password; it sits apart from the other two check images, both in the
     * field list and in the constructor.
     */
    @NonNull
    public final ImageView newImgInputCheck;

    @NonNull
    public final TextView passwordConfirmUnderText;

    @NonNull
    public final TextView passwordCurrentUnderText;

    @NonNull
    public final TextView passwordNewUnderText;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final Button tviewChangedCancel;

    @NonNull
    public final Button tviewChangedConfirm;

    /**
     * Same-typed arguments come in runs: eight ImageViews in a row, then three EditTexts. Within
     * each group the order is confirm, current, new, except that newImgInputCheck follows the
     * EditTexts. A swap compiles but wires, for example, one input's delete image to another
     * input's field. No argument is checked for null.
     */
    public PasswordChangeBinding(@NonNull ConstraintLayout rootLayout, @NonNull LinearLayout buttonContainer, @NonNull ImageView confirmImgInputCheck, @NonNull ImageView currentImgInputCheck, @NonNull ImageView dddImgEyeSlashConfirm, @NonNull ImageView dddImgEyeSlashCurrent, @NonNull ImageView dddImgEyeSlashNew, @NonNull ImageView dddImgInputDeleteConfirm, @NonNull ImageView dddImgInputDeleteCurrent, @NonNull ImageView dddImgInputDeleteNew, @NonNull EditText etextInfoChangePasswordConfirm, @NonNull EditText etextInfoChangePasswordCurrent, @NonNull EditText etextInfoChangePasswordNew, @NonNull ImageView newImgInputCheck, @NonNull TextView passwordConfirmUnderText, @NonNull TextView passwordCurrentUnderText, @NonNull TextView passwordNewUnderText, @NonNull ScrollView scrollView, @NonNull Button tviewChangedCancel, @NonNull Button tviewChangedConfirm) {
        this.rootLayout = rootLayout;
        this.buttonContainer = buttonContainer;
        this.confirmImgInputCheck = confirmImgInputCheck;
        this.currentImgInputCheck = currentImgInputCheck;
        this.dddImgEyeSlashConfirm = dddImgEyeSlashConfirm;
        this.dddImgEyeSlashCurrent = dddImgEyeSlashCurrent;
        this.dddImgEyeSlashNew = dddImgEyeSlashNew;
        this.dddImgInputDeleteConfirm = dddImgInputDeleteConfirm;
        this.dddImgInputDeleteCurrent = dddImgInputDeleteCurrent;
        this.dddImgInputDeleteNew = dddImgInputDeleteNew;
        this.etextInfoChangePasswordConfirm = etextInfoChangePasswordConfirm;
        this.etextInfoChangePasswordCurrent = etextInfoChangePasswordCurrent;
        this.etextInfoChangePasswordNew = etextInfoChangePasswordNew;
        this.newImgInputCheck = newImgInputCheck;
        this.passwordConfirmUnderText = passwordConfirmUnderText;
        this.passwordCurrentUnderText = passwordCurrentUnderText;
        this.passwordNewUnderText = passwordNewUnderText;
        this.scrollView = scrollView;
        this.tviewChangedCancel = tviewChangedCancel;
        this.tviewChangedConfirm = tviewChangedConfirm;
    }

    /**
     * Declared to return View, not ConstraintLayout, so callers of getRoot see only View methods.
     */
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }
}
