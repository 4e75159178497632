/*
 * Value-change listener for the chapter picker: on any change it joins the current value of every
 * digit picker, in order, into the dialog's message.
 */
package app.popup;

import android.widget.NumberPicker;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {

    public final PopupDialog dialog;

    public PickerValueListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // 입력된 데이터를 임시 변수에 보관함
        if (dialog.numberPickers.length > 0) {
            // Leading zero pickers are kept, so pickers 0, 4 and 2 give "042".
            String tempString = "";
            for (int k=0; k < dialog.numberPickers.length; k++) {
                tempString += Integer.toString(dialog.numberPickers[k].getValue());
            }
            dialog.message = tempString;
        }
    }
}
