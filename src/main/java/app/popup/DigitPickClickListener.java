/*
 * Click handler for the chapter picker's info text: it sets each digit picker to the matching
 * digit of the last chapter and stores the joined picker values in the dialog's message. It relies
 * on numberPickers having one picker per digit, as showChapterPicker builds them.
 */
package app.popup;

import android.view.View;

public final class DigitPickClickListener implements View.OnClickListener {

    public final PopupDialog dialog;
    public final char[] digits;

    public DigitPickClickListener(PopupDialog dialog, char[] digits) {
        this.dialog = dialog;
        this.digits = digits;
    }

    @Override
    public void onClick(View v) {
        if (dialog.numberPickers != null &&
            digits.length > 0) {
            String tempString = "";
            for (int k = 0; k < digits.length; k++) {
                // For digits "125" the pickers become 1, 2 and 5 and message becomes "125".
                dialog.numberPickers[k].setValue(Integer.parseInt(String.valueOf(digits[k])));
                tempString += Integer.toString(dialog.numberPickers[k].getValue());
            }
            dialog.message = tempString;
        }
    }
}
