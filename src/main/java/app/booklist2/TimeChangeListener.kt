/*
 * Copies each time the picker reports into the owning sheet's hour and minute, which confirm later
 * formats.
 */
package app.booklist2

import android.widget.TimePicker

class TimeChangeListener(
    private val owner: TimePickerSheet
) : TimePicker.OnTimeChangedListener {

    override fun onTimeChanged(view: TimePicker?, hour: Int, minute: Int) {
        owner.hour = hour
        owner.minute = minute
    }
}
