/*
 * Handles a click on a number picker dialog's confirm button. It passes the callback, the string
 * values, both pickers, the flag and the dialog, all captured at construction, to
 * BelnovexNumberPickerDialog.onConfirmClick$lambda18. The clicked view is passed along with them.
 * Because the fields are final, every click goes to the same pickers and dialog.
 */
package com.belnovex.mobile.ddd.presentation.util;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.functions.Function2;

public final class NumberPickerClickListener implements View.OnClickListener {
    public final Function2 callback;
    public final String[] values;
    public final NumberPicker firstPicker;
    public final boolean flag;
    public final NumberPicker secondPicker;
    public final Dialog dialog;

    /**
     * The constructor accepts only a BottomSheetDialog, although the field stores it as a plain
     * Dialog.
     */
    public NumberPickerClickListener(Function2 callback, String[] strArr, NumberPicker numberPicker, boolean z, NumberPicker numberPicker2, BottomSheetDialog bottomSheetDialog) {
        this.callback = callback;
        this.values = strArr;
        this.firstPicker = numberPicker;
        this.flag = z;
        this.secondPicker = numberPicker2;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        BelnovexNumberPickerDialog.onConfirmClick$lambda18(this.callback, this.values, this.firstPicker, this.flag, this.secondPicker, this.dialog, view);
    }
}
