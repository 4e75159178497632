package app.ui.handlers;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnovex.mobile.R;
import com.belnovex.mobile.V3ActivityLoginCheck;

public final class PasswordVisibilityToggleListener implements View.OnClickListener {

    public final V3ActivityLoginCheck check;
    public final boolean night;
    public final ImageView toggleIcon;

    public PasswordVisibilityToggleListener(final V3ActivityLoginCheck check, final boolean night, final ImageView toggleIcon) {
        this.check = check;
        this.night = night;
        this.toggleIcon = toggleIcon;
    }

    // 145 = visible password, 129 = hidden password
    @Override
    public final void onClick(View v) {
        // 145 is TYPE_CLASS_TEXT (1) plus VISIBLE_PASSWORD (144). Any other input type counts as
        // hidden, so the first tap may reveal the password.
        if(this.check.passwordEdit.getInputType() == 145) {
            this.check.passwordEdit.setInputType(129);
            final EditText passwordEdit = this.check.passwordEdit;
            // The cursor is put back at the end after the input type changes.
            passwordEdit.setSelection(passwordEdit.length());
            // The night flag is fixed at construction. The slashed eye is shown while the password
            // is hidden.
            if(this.night) {
                this.toggleIcon.setImageResource(R.drawable.ddd_img_eye_slash_night);
            }
            else {
                this.toggleIcon.setImageResource(R.drawable.ddd_img_eye_slash);
            }
        }
        else {
            this.check.passwordEdit.setInputType(145);
            final EditText passwordEdit = this.check.passwordEdit;
            passwordEdit.setSelection(passwordEdit.length());
            // The plain eye is shown while the password is visible.
            if(this.night) {
                this.toggleIcon.setImageResource(R.drawable.ddd_img_eye_slash_false_night);
            }
            else {
                this.toggleIcon.setImageResource(R.drawable.ddd_img_eye_slash_false);
            }
        }
    }

}
