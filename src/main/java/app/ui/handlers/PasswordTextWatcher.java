/*
 * Keeps the password field's helpers in step with its text. Any edit shows the clear button and
 * hides the mismatch and enter-password messages. Once the text is empty, the clear button is
 * hidden again and the confirm button is disabled; non-empty text leaves confirm enabled.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovex.mobile.R;
import com.belnovex.mobile.V3ActivityLoginCheck;

public final class PasswordTextWatcher implements TextWatcher {
    public final ImageView clearButton;
    public final V3ActivityLoginCheck checkActivity;
    public PasswordTextWatcher(V3ActivityLoginCheck checkActivity, ImageView clearButton) {
        this.checkActivity = checkActivity;
        this.clearButton = clearButton;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        clearButton.setVisibility(View.VISIBLE);
        V3ActivityLoginCheck v3ActivityLoginCheck = this.checkActivity;
        // Each edit looks up the mismatch and enter-password views again and stores them in the
        // activity fields before hiding them.
        v3ActivityLoginCheck.hintText = (TextView) v3ActivityLoginCheck.findViewById(R.id.do_not_match);
        v3ActivityLoginCheck.hintText.setVisibility(View.GONE);
        v3ActivityLoginCheck.enterPasswordMessage = (TextView) v3ActivityLoginCheck.findViewById(R.id.enter_password);
        v3ActivityLoginCheck.enterPasswordMessage.setVisibility(View.GONE);
    }

    @Override
    public final void afterTextChanged(Editable s) {
        V3ActivityLoginCheck v3ActivityLoginCheck = this.checkActivity;
        final Button confirmButton = v3ActivityLoginCheck.confirmButton;

        // Confirm is enabled first and disabled again for empty text, so the final state depends
        // only on the current length. For example, deleting the last character gives length 0 and
        // confirm off.
        confirmButton.setEnabled(true);

        if (s.length() == 0) {
            clearButton.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
        }
    }
}
