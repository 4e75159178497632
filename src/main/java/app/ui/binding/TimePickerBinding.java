/*
 * Holds the views of a time-picker dialog: a root ConstraintLayout, two buttons, a TimePicker and
 * a title TextView, each supplied by the caller and kept in a final field. It implements
 * ViewBinding only, so it has no rebind cycle, and getRoot returns the rootView passed to the
 * constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TimePickerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final Button positiveButton;
    @NonNull
    public final Button negativeButton;
    @NonNull
    public final TimePicker timePicker;
    @NonNull
    public final TextView titleView;

    /**
     * Both buttons share a type, so swapping the positive and negative arguments compiles but
     * reverses them.
     */
    public TimePickerBinding(@NonNull ConstraintLayout rootView, @NonNull Button positiveButton,
            @NonNull Button negativeButton, @NonNull TimePicker timePicker, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.timePicker = timePicker;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}
