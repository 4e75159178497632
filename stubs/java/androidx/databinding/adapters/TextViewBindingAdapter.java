// Stand-in for AndroidX data binding's TextViewBindingAdapter (not served here): sets text only when it changed.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.widget.TextView;

public final class TextViewBindingAdapter {
    private TextViewBindingAdapter() {
    }

    /**
     * Leaves the view alone when the plain text is already the same, so the cursor and selection
     * of an edited field are kept; null counts as empty. Styled text is compared with its spans.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        boolean same = text == null ? old.length() == 0
                : text instanceof Spanned ? text.equals(old) : text.toString().contentEquals(old);
        if (same) {
            return;
        }
        view.setText(text);
    }
}
