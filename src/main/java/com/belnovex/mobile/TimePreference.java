/*
 * Dialog preference that keeps a time of day as a "hours:minutes" string in time:
 * onSetInitialValue loads it from storage or the default, falls back to "00:00", and persists the
 * default when not restoring, and getSummary renders it as a locale short time.
 */
package com.belnovex.mobile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePreference extends DialogPreference {

	public String time;

    @Override
    public Object onGetDefaultValue(TypedArray ta, int index) {
        return ta.getString(index);
    }

    public TimePreference(Context context)
	{
		this(context, null);
	}

	public TimePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setPositiveButtonText("Set");
		setNegativeButtonText("Cancel");

		setDialogTitle(null);
	}

	@Override
	public void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		String t;

		if(defaultValue != null)
			t = defaultValue.toString();
		else
			t = "00:00";

		if(restoreValue)
		{
			time = getPersistedString(t);
		}
		else
		{
			time = t;
			if(shouldPersist())persistString(t);
		}

		setSummary(time);
	}

	@Override
	public CharSequence getSummary()
	{
		// Splits time on ':' and sets the hour and minute on the current calendar. For example,
		// "22:30" gives 22 and 30, which shows as 10:30 PM in a US locale.
		final Calendar c = Calendar.getInstance();

		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));

		return(SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(c.getTime()));
    }
}
