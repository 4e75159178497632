/*
 * Framework DialogPreference for picking a time with a TimePicker. The stored value is an
 * "hours:minutes" string, while hour and minute hold its parsed parts. onSetInitialValue fills
 * those fields, and onBindDialogView copies them into the picker made by onCreateDialogView.
 * onDialogClosed reads them back, updates the summary, and persists the new string if the change
 * listener accepts it.
 */
package com.belnovex.mobile;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePreferenceOld extends DialogPreference {
    public int hour = 0;
    public int minute = 0;
    public TimePicker timePicker = null;

    public TimePreferenceOld(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setPositiveButtonText("Set");
        setNegativeButtonText("Cancel");

        setDialogTitle(null);
    }

    @Override
    public Object onGetDefaultValue(TypedArray ta, int index)
    {
        return ta.getString(index);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        String t;

        if(defaultValue != null)
            t = defaultValue.toString();
        else
            t = "00:00";

        // When restoring, the persisted string wins and t is only its fallback. Otherwise the
        // default is written out if persistence is on.
        if(restoreValue)
            t = getPersistedString(t);
        else
        if(shouldPersist())
            persistString(t);

        // Expects two ':'-separated integers; for example, "07:30" gives hour 7 and minute 30.
        hour = Integer.parseInt(t.split(":")[0]);
        minute = Integer.parseInt(t.split(":")[1]);

        setSummary(getSummary());
    }

    @Override
    public CharSequence getSummary() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(c.getTime()));
    }

    @Override
    public View onCreateDialogView() {
        // A new picker is made for each dialog and kept in timePicker, so onBindDialogView and
        // onDialogClosed can reach it.
        timePicker = new TimePicker(getContext());
        return(timePicker);
    }

    @Override
    public void onBindDialogView(View v) {
        super.onBindDialogView(v);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if(positiveResult){
            // The fields and summary change before the listener is asked, so a rejected value is
            // only left unsaved.
            hour = timePicker.getCurrentHour();
            minute =timePicker.getCurrentMinute();
            setSummary(getSummary());

            // Only the minute is zero-padded: 9 and 5 become "9:05", and 14 and 30 become "14:30".
            String min = String.valueOf(minute);
            if(min.length() == 1)
                min = "0" + min;

            String time = String.valueOf(hour) + ":" + min;

            if(callChangeListener(time))
                persistString(time);
        }
    }
}
