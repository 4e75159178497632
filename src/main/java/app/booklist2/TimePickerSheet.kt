/*
 * Bottom sheet for picking a time and passing it to the settings screen. The title and starting
 * time travel in the fragment arguments. onCreateView builds the binding by hand, and
 * onViewCreated seeds the picker and the hour and minute fields. TimeChangeListener keeps those
 * fields current as the user moves the picker. Confirm formats them and hands them to
 * ActivitySettingV2, and cancel only dismisses.
 */
package app.booklist2

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.TimePicker
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.ui.binding.TimePickerBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belnovex.mobile.R
import com.belnovex.mobile.view.setting.ActivitySettingV2

class TimePickerSheet() : BottomSheetDialogFragment() {

    // The title and initial time live in the arguments, so a sheet that the fragment manager
    // re-creates (rotation, process restore) keeps them.
    constructor(title: String, initialHour: Int, initialMinute: Int) : this() {
        arguments = Bundle().apply { putString("title", title); putInt("initialHour", initialHour); putInt("initialMinute", initialMinute) }
    }

    /**
     * Read from the arguments on each access. requireArguments throws IllegalStateException when
     * the sheet has no arguments, as with the bare constructor.
     */
    val title: String get() = requireArguments().getString("title", "")
    /**
     * A missing key reads as 0 through getInt's default.
     */
    private val initialHour: Int get() = requireArguments().getInt("initialHour")
    private val initialMinute: Int get() = requireArguments().getInt("initialMinute")

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: TimePickerBinding
    /**
     * The picker's current value. It is seeded in onViewCreated, kept current by
     * TimeChangeListener and read when confirming.
     */
    var hour: Int = 0
    var minute: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.ddd_belnovex_time_picker, container, false)

        // missingId is moved on before each lookup. On failure it names the first view not found,
        // in the order cancel, confirm, timepicker, title.
        var missingId = R.id.cancel
        val cancelBtn = ViewBindings.findChildViewById<Button>(view, R.id.cancel)
        if (cancelBtn != null) {
            missingId = R.id.confirm
            val confirmBtn = ViewBindings.findChildViewById<Button>(view, R.id.confirm)
            if (confirmBtn != null) {
                missingId = R.id.timepicker
                val timePicker = ViewBindings.findChildViewById<TimePicker>(view, R.id.timepicker)
                if (timePicker != null) {
                    missingId = R.id.title
                    val titleView = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                    if (titleView != null) {
                        // The arguments are positional, so their order must match
                        // TimePickerBinding's constructor.
                        binding = TimePickerBinding(
                            view as ConstraintLayout,
                            confirmBtn,
                            cancelBtn,
                            timePicker,
                            titleView
                        )
                        return binding.root
                    }
                }
            }
        }
        // Any absent view ends here, and the message carries the resource name of the missing ID.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleView.text = title

        val hourToSet = initialHour
        val minuteToSet = initialMinute
        val timePickerView = binding.timePicker
        
        // The hour and minute properties arrived in API 23, and older devices use currentHour and
        // currentMinute. Both branches seed the fields the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePickerView.hour = hourToSet
            timePickerView.minute = minuteToSet
            hour = hourToSet
            minute = minuteToSet
        } else {
            hourToSet.let { timePickerView.currentHour = it }
            minuteToSet.let { timePickerView.currentMinute = it }
            hour = hourToSet
            minute = minuteToSet
        }
        
        // Registered after seeding, so the initial values are set directly rather than reported
        // through the listener.
        timePickerView.setOnTimeChangedListener(TimeChangeListener(this))
        
        binding.negativeButton.setOnClickListener { 
            dismiss() 
        }
        
        binding.positiveButton.setOnClickListener { 
            // %02d pads each part to two digits, so hour 7 and minute 5 give "07:05". "시작"
            // updates the start-time row and any other title the end row. Outside the settings
            // screen nothing updates, but the sheet still closes.
            val time = String.format("%02d", hour) + ":" + String.format("%02d", minute)
            val rowId = if (title == "시작") R.id.llayout_setting_menu_etiquette_time_start else R.id.llayout_setting_menu_etiquette_time_end
            (activity as? ActivitySettingV2)?.applyNotificationSetting(time, rowId, false)
            dismiss()
        }
    }
}
