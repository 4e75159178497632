/*
 * Bottom sheet with a NumberPicker whose labels come from BookViewerUtils, chosen by a picker type
 * string. The type arrives through the constructor and is also stored in the arguments, and
 * onCreateView reads it back from there before filling the picker. The done button's clicks go to
 * a ClickActionListener given this sheet, and OnValuePickedListener is the callback shape for
 * returning the chosen index together with the type.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belnovex.mobile.R;

import app.prefs.BookViewerUtils;
import app.ui.ClickActionListener;
import app.util.AppUtils;

public class SearchPickerSheet extends BottomSheetDialogFragment {
    public NumberPicker picker;
    public String[] displayedValues;
    /**
     * Empty by default, so a sheet built without a type matches none of the case strings.
     */
    public String pickerType = "";
    public OnValuePickedListener listener;

    /**
     * A re-created sheet comes through this constructor, so its listener stays null and its type
     * is read from the arguments.
     */
    public SearchPickerSheet() {
    }

    /**
     * pickerType selects the label set in onCreateView, so it must equal one of the case strings
     * there. It is kept in the arguments too, so a sheet that the fragment manager re-creates
     * (rotation, process restore) reads it back.
     */
    public SearchPickerSheet(OnValuePickedListener listener, String pickerType) {
        this.listener = listener;
        this.pickerType = pickerType;
        Bundle args = new Bundle();
        args.putString("pickerType", pickerType);
        setArguments(args);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View root = inflater.inflate(R.layout.dialog_search_bottom_picker, container, false);
        AppUtils.hideSoftKeyboard(requireActivity(), picker);
        // The picker is looked up on the newly inflated root, since the sheet's own view is not
        // yet attached.
        picker = root.findViewById(R.id.searchBottomPicker);

        root.<TextView>findViewById(R.id.search_detail_picker_done).setOnClickListener(new ClickActionListener(this, 8));


        // Arguments take precedence over the field, so the value saved by the two-argument
        // constructor also survives re-creation.
        if (getArguments() != null) {
            pickerType = getArguments().getString("pickerType", "");
        }
        switch (pickerType) {
            case "\uc815\ub82c\uae30\uc900":
                displayedValues = BookViewerUtils.sortLabels;
                break;
            case "\ub4f1\ub85d\uc77c":
                displayedValues = BookViewerUtils.periodLabels;
                break;
            case "\uc791\ud488 \uad6c\ubd84":
                displayedValues = BookViewerUtils.adultFilterLabels;
                break;
            case "\uc791\ud488\uc885\ub958":
                displayedValues = BookViewerUtils.saleTypeLabels;
                break;
            // These two case strings share pageSizeLabels, so both pickers of this pair offer the
            // same choices.
            case "\ud3b8\uc218min":
            case "\ud3b8\uc218max":
                displayedValues = BookViewerUtils.pageSizeLabels;
                break;
            case "\uac80\uc0c9 \uae30\uc900":
                displayedValues = BookViewerUtils.searchTypeLabels;
                break;
        }
        // The range runs from 0 to the last label index, so 5 labels give values 0 to 4, and with
        // wrapping off the wheel stops at both ends.
        picker.setMinValue(0);
        picker.setWrapSelectorWheel(false);
        // The maximum is set before the labels so the range matches the array length, since
        // NumberPicker rejects displayed values shorter than the range.
        picker.setMaxValue(displayedValues.length - 1);
        picker.setDisplayedValues(displayedValues);

        return root;
    }

    /**
     * The index passed back refers to the label array selected by pickerType, which is returned
     * with it.
     */
    public interface OnValuePickedListener {
        void onValuePicked(int value, String pickerType);
    }
}
