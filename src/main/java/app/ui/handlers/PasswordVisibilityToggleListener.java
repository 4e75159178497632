/*
 * Toggles the login check screen's password field between masked and visible text on each click.
 * It swaps the eye icon to match, choosing night or day drawables from the flag given at
 * construction.
 */
package app.ui.handlers;

import android.text.InputType;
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

    @Override
    public final void onClick(View v) {
        // Any other input type than a visible password counts as hidden, so the first tap may
        // reveal the password.
        if(this.check.passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            // The text is visible now, so it is masked again; both states keep TYPE_CLASS_TEXT and
            // differ only in the variation flag.
            this.check.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            final EditText passwordEdit = this.check.passwordEdit;
            // Puts the cursor back at the end of the text after the input type change.
            passwordEdit.setSelection(passwordEdit.length());
            // The masked state uses the eye_slash drawables and the visible state uses the
            // eye_slash_false ones.
            if(this.night) {
                this.toggleIcon.setImageResource(R.drawable.ddd_img_eye_slash_night);
            }
            else {
                this.toggleIcon.setImageResource(R.drawable.ddd_img_eye_slash);
            }
        }
        else {
            // Reveals the text; the cursor and icon then follow the same steps as in the masking
            // branch.
            this.check.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            final EditText passwordEdit = this.check.passwordEdit;
            passwordEdit.setSelection(passwordEdit.length());
            if(this.night) {
                this.toggleIcon.setImageResource(R.drawable.ddd_img_eye_slash_false_night);
            }
            else {
                this.toggleIcon.setImageResource(R.drawable.ddd_img_eye_slash_false);
            }
        }
    }

}
