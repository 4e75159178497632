/*
 * Clears the password field of the given login check screen when the attached view is clicked.
 */
package app.ui.handlers;

import android.view.View;

import com.belnovex.mobile.V3ActivityLoginCheck;

public final class ClearTextClickListener implements View.OnClickListener {

    public final V3ActivityLoginCheck check;

    public ClearTextClickListener(final V3ActivityLoginCheck check) {
        this.check = check;
    }

    @Override
    public final void onClick(final View v) {
        check.passwordEdit.setText("");
    }
}
