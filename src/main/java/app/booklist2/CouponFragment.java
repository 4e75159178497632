/*
 * Fragment screen that shows the user's coupon balance and a numeric entry field that reformats
 * itself as the user types. onCreateView inflates the layout, installs a text watcher that keeps a
 * comma-free copy of the input in couponText, and connects the two buttons to click dispatchers.
 * setViewData runs after view creation and again on every onResume, so the balance is re-read from
 * preferences and the entry field is cleared each time the fragment comes back.
 */
package app.booklist2;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.reader.listeners.ClickDispatcher;

import app.util.AppUtils;
import app.prefs.PrefsHelper;

import com.belnovex.mobile.R;

public class CouponFragment extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public TextView couponOwnView;
    public EditText couponInput;
    /**
     * Comma-free form of the last text the watcher accepted; the initial empty string means the
     * first empty setText causes no reformat.
     */
    public String couponText = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_booksupport_backing, container, false);
        
        couponOwnView = (TextView) root.findViewById(R.id.tview_booksupport_coupon_own);
        couponOwnView.setText(AppUtils.formatNumberString(PrefsHelper.getString(getActivity(), "int_user_support_coupon")));
        
        couponInput = (EditText) root.findViewById(R.id.etext_booksupport_coupon_use);
        // Caps input at the digit count of Long.MAX_VALUE, which is 19 characters.
        couponInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Long.toString(Long.MAX_VALUE).length())});
        couponInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Commas are stripped before comparing, so the comma-free digits decide whether
                // anything really changed.
                String text = charSequence.toString().replaceAll("\\,", "");
                // The setText below fires this callback again, and this check stops the loop: on
                // that second call the stripped text matches couponText, so it returns without
                // another setText.
                if (!text.equals(couponText)) {
                    couponText = charSequence.toString().replaceAll("\\,", "");
                    // The formatted text is written back into the field, and the cursor is then
                    // pushed to the end. Without that, setText would leave the caret in the wrong
                    // place while the user types.
                    couponInput.setText(AppUtils.formatNumberString(couponText));
                    Selection.setSelection(couponInput.getText(), couponInput.length());
                }
            }
        });
        // Runs through the watcher once; with couponText still empty, no reformat occurs.
        couponInput.setText("");
        // Each button is handed to a dispatcher bound to this fragment and an integer code; the
        // two buttons use dispatchers from two different packages.
        root.findViewById(R.id.support_btn).setOnClickListener(new app.clicks.ClickDispatcher(this, 13));
        root.findViewById(R.id.buy_btn).setOnClickListener(new ClickDispatcher(this, 15));
        setViewData();
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        setViewData();
    }

    /**
     * Re-reads the stored coupon count, formats it, and resets the entry field. The null check
     * skips all of this if called before onCreateView has set the views.
     */
    public final void setViewData() {
        if (couponOwnView != null) {
            couponOwnView.setText(AppUtils.formatNumberString(PrefsHelper.getString(getActivity(), "int_user_support_coupon")));
            couponInput.setText("");
        }
    }
}
