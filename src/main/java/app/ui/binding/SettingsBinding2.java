/*
 * Holds 84 views of a settings screen as final fields, assigned in one constructor call with
 * parameters in field order, and returns rootLayout from getRoot. No lookup happens in this class,
 * so the code that builds it must find every view first; nothing here ties a field to a layout id.
 * The views are two RecyclerView lists, two SeekBar fields, five SwitchCompat toggles, and
 * otherwise LinearLayout, TextView and ImageView instances.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class SettingsBinding2 implements ViewBinding {
    /**
     * The only field getRoot exposes; the other 83 are read directly by callers.
     */
    @NonNull
    public final LinearLayout rootLayout; // rootView
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout optionLayout;
    @NonNull
    public final TextView optionText;
    @NonNull
    public final LinearLayout toggleLayout;
    @NonNull
    public final TextView toggleText;
    @NonNull
    public final TextView statusText;
    /**
     * SeekBar progress runs from 0 to its max, which is 100 unless the layout or a caller changes
     * it.
     */
    @NonNull
    public final SeekBar volumeSeekBar;
    @NonNull
    public final TextView volumeLabel;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final TextView summaryText;
    /**
     * As a SwitchCompat, its state is read with isChecked and changed by setChecked or a user tap,
     * which fires any OnCheckedChangeListener a caller sets.
     */
    @NonNull
    public final SwitchCompat notifySwitch;
    @NonNull
    public final TextView notifyText;
    /**
     * Same SeekBar range rules as volumeSeekBar.
     */
    @NonNull
    public final SeekBar brightnessSeekBar;
    @NonNull
    public final TextView brightnessLabel;
    @NonNull
    public final LinearLayout brightnessLayout;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final ImageView infoIcon;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView infoValue;
    @NonNull
    public final LinearLayout bannerLayout;
    @NonNull
    public final ImageView bannerImage;
    @NonNull
    public final ImageView bannerArrow;
    @NonNull
    public final LinearLayout listLayout;
    /**
     * A RecyclerView shows no items until a LayoutManager and an adapter are set; this class sets
     * neither.
     */
    @NonNull
    public final RecyclerView mainList;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView footerLabel;
    @NonNull
    public final TextView footerValue;
    @NonNull
    public final TextView footerNote;
    @NonNull
    public final TextView footerHint;
    /**
     * Another SwitchCompat; its checked state works as for notifySwitch.
     */
    @NonNull
    public final SwitchCompat lockSwitch;
    @NonNull
    public final TextView lockText;
    @NonNull
    public final LinearLayout lockLayout;
    @NonNull
    public final ImageView lockIcon;
    @NonNull
    public final ImageView lockArrow;
    @NonNull
    public final TextView lockLabel;
    @NonNull
    public final TextView lockValue;
    @NonNull
    public final LinearLayout accountLayout;
    @NonNull
    public final ImageView accountIcon;
    @NonNull
    public final ImageView accountArrow;
    @NonNull
    public final TextView accountText;
    @NonNull
    public final TextView accountValue;
    @NonNull
    public final LinearLayout historyLayout;
    /**
     * Same as mainList: the caller must supply the LayoutManager and the adapter.
     */
    @NonNull
    public final RecyclerView historyList;
    @NonNull
    public final TextView historyTitle;
    @NonNull
    public final TextView historyCount;
    /**
     * Another SwitchCompat; its checked state works as for notifySwitch.
     */
    @NonNull
    public final SwitchCompat autoSwitch;
    @NonNull
    public final TextView autoText;
    @NonNull
    public final TextView autoLabel;
    /**
     * Another SwitchCompat; its checked state works as for notifySwitch.
     */
    @NonNull
    public final SwitchCompat pushSwitch;
    @NonNull
    public final TextView pushText;
    @NonNull
    public final LinearLayout pushLayout;
    @NonNull
    public final ImageView pushIcon;
    @NonNull
    public final TextView pushValue;
    @NonNull
    public final LinearLayout cacheLayout;
    @NonNull
    public final ImageView cacheIcon;
    @NonNull
    public final TextView cacheText;
    @NonNull
    public final LinearLayout versionLayout;
    @NonNull
    public final ImageView versionIcon;
    @NonNull
    public final TextView versionText;
    @NonNull
    public final TextView versionValue;
    @NonNull
    public final LinearLayout logoutLayout;
    @NonNull
    public final ImageView logoutIcon;
    @NonNull
    public final TextView logoutText;
    @NonNull
    public final TextView logoutLabel;
    @NonNull
    public final TextView logoutValue;
    @NonNull
    public final TextView deleteText;
    @NonNull
    public final TextView deleteLabel;
    @NonNull
    public final LinearLayout deleteLayout;
    @NonNull
    public final ImageView deleteIcon;
    @NonNull
    public final TextView deleteValue;
    @NonNull
    public final LinearLayout withdrawLayout;
    @NonNull
    public final ImageView withdrawIcon;
    @NonNull
    public final TextView withdrawText;
    @NonNull
    public final TextView withdrawValue;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final ImageView footerIcon;
    @NonNull
    public final TextView footerSubtitle;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final TextView bottomText;
    /**
     * Another SwitchCompat; its checked state works as for notifySwitch.
     */
    @NonNull
    public final SwitchCompat marketingSwitch;
    @NonNull
    public final TextView marketingText;


    /**
     * Many neighbouring parameters share a type, for example footerText, footerLabel, footerValue,
     * footerNote and footerHint are five TextViews in a row, so swapping two arguments compiles
     * and silently binds the wrong view; keep the call in field order.
     */
    public SettingsBinding2(@NonNull LinearLayout rootLayout,
                             @NonNull LinearLayout headerLayout,
                             @NonNull LinearLayout contentLayout,
                             @NonNull TextView titleText,
                             @NonNull LinearLayout optionLayout,
                             @NonNull TextView optionText,
                             @NonNull LinearLayout toggleLayout,
                             @NonNull TextView toggleText,
                             @NonNull TextView statusText,
                             @NonNull SeekBar volumeSeekBar,
                             @NonNull TextView volumeLabel,
                             @NonNull TextView valueText,
                             @NonNull TextView summaryText,
                             @NonNull SwitchCompat notifySwitch,
                             @NonNull TextView notifyText,
                             @NonNull SeekBar brightnessSeekBar,
                             @NonNull TextView brightnessLabel,
                             @NonNull LinearLayout brightnessLayout,
                             @NonNull ImageView arrowIcon,
                             @NonNull ImageView infoIcon,
                             @NonNull TextView infoText,
                             @NonNull TextView infoValue,
                             @NonNull LinearLayout bannerLayout,
                             @NonNull ImageView bannerImage,
                             @NonNull ImageView bannerArrow,
                             @NonNull LinearLayout listLayout,
                             @NonNull RecyclerView mainList,
                             @NonNull TextView footerText,
                             @NonNull TextView footerLabel,
                             @NonNull TextView footerValue,
                             @NonNull TextView footerNote,
                             @NonNull TextView footerHint,
                             @NonNull SwitchCompat lockSwitch,
                             @NonNull TextView lockText,
                             @NonNull LinearLayout lockLayout,
                             @NonNull ImageView lockIcon,
                             @NonNull ImageView lockArrow,
                             @NonNull TextView lockLabel,
                             @NonNull TextView lockValue,
                             @NonNull LinearLayout accountLayout,
                             @NonNull ImageView accountIcon,
                             @NonNull ImageView accountArrow,
                             @NonNull TextView accountText,
                             @NonNull TextView accountValue,
                             @NonNull LinearLayout historyLayout,
                             @NonNull RecyclerView historyList,
                             @NonNull TextView historyTitle,
                             @NonNull TextView historyCount,
                             @NonNull SwitchCompat autoSwitch,
                             @NonNull TextView autoText,
                             @NonNull TextView autoLabel,
                             @NonNull SwitchCompat pushSwitch,
                             @NonNull TextView pushText,
                             @NonNull LinearLayout pushLayout,
                             @NonNull ImageView pushIcon,
                             @NonNull TextView pushValue,
                             @NonNull LinearLayout cacheLayout,
                             @NonNull ImageView cacheIcon,
                             @NonNull TextView cacheText,
                             @NonNull LinearLayout versionLayout,
                             @NonNull ImageView versionIcon,
                             @NonNull TextView versionText,
                             @NonNull TextView versionValue,
                             @NonNull LinearLayout logoutLayout,
                             @NonNull ImageView logoutIcon,
                             @NonNull TextView logoutText,
                             @NonNull TextView logoutLabel,
                             @NonNull TextView logoutValue,
                             @NonNull TextView deleteText,
                             @NonNull TextView deleteLabel,
                             @NonNull LinearLayout deleteLayout,
                             @NonNull ImageView deleteIcon,
                             @NonNull TextView deleteValue,
                             @NonNull LinearLayout withdrawLayout,
                             @NonNull ImageView withdrawIcon,
                             @NonNull TextView withdrawText,
                             @NonNull TextView withdrawValue,
                             @NonNull LinearLayout footerLayout,
                             @NonNull ImageView footerIcon,
                             @NonNull TextView footerSubtitle,
                             @NonNull LinearLayout bottomLayout,
                             @NonNull TextView bottomText,
                             @NonNull SwitchCompat marketingSwitch,
                             @NonNull TextView marketingText) {
        // The @NonNull marks are not checked at run time; a null argument is stored as is and
        // fails only when a caller uses that field.
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.optionLayout = optionLayout;
        this.optionText = optionText;
        this.toggleLayout = toggleLayout;
        this.toggleText = toggleText;
        this.statusText = statusText;
        this.volumeSeekBar = volumeSeekBar;
        this.volumeLabel = volumeLabel;
        this.valueText = valueText;
        this.summaryText = summaryText;
        this.notifySwitch = notifySwitch;
        this.notifyText = notifyText;
        this.brightnessSeekBar = brightnessSeekBar;
        this.brightnessLabel = brightnessLabel;
        this.brightnessLayout = brightnessLayout;
        this.arrowIcon = arrowIcon;
        this.infoIcon = infoIcon;
        this.infoText = infoText;
        this.infoValue = infoValue;
        this.bannerLayout = bannerLayout;
        this.bannerImage = bannerImage;
        this.bannerArrow = bannerArrow;
        this.listLayout = listLayout;
        this.mainList = mainList;
        this.footerText = footerText;
        this.footerLabel = footerLabel;
        this.footerValue = footerValue;
        this.footerNote = footerNote;
        this.footerHint = footerHint;
        this.lockSwitch = lockSwitch;
        this.lockText = lockText;
        this.lockLayout = lockLayout;
        this.lockIcon = lockIcon;
        this.lockArrow = lockArrow;
        this.lockLabel = lockLabel;
        this.lockValue = lockValue;
        this.accountLayout = accountLayout;
        this.accountIcon = accountIcon;
        this.accountArrow = accountArrow;
        this.accountText = accountText;
        this.accountValue = accountValue;
        this.historyLayout = historyLayout;
        this.historyList = historyList;
        this.historyTitle = historyTitle;
        this.historyCount = historyCount;
        this.autoSwitch = autoSwitch;
        this.autoText = autoText;
        this.autoLabel = autoLabel;
        this.pushSwitch = pushSwitch;
        this.pushText = pushText;
        this.pushLayout = pushLayout;
        this.pushIcon = pushIcon;
        this.pushValue = pushValue;
        this.cacheLayout = cacheLayout;
        this.cacheIcon = cacheIcon;
        this.cacheText = cacheText;
        this.versionLayout = versionLayout;
        this.versionIcon = versionIcon;
        this.versionText = versionText;
        this.versionValue = versionValue;
        this.logoutLayout = logoutLayout;
        this.logoutIcon = logoutIcon;
        this.logoutText = logoutText;
        this.logoutLabel = logoutLabel;
        this.logoutValue = logoutValue;
        this.deleteText = deleteText;
        this.deleteLabel = deleteLabel;
        this.deleteLayout = deleteLayout;
        this.deleteIcon = deleteIcon;
        this.deleteValue = deleteValue;
        this.withdrawLayout = withdrawLayout;
        this.withdrawIcon = withdrawIcon;
        this.withdrawText = withdrawText;
        this.withdrawValue = withdrawValue;
        this.footerLayout = footerLayout;
        this.footerIcon = footerIcon;
        this.footerSubtitle = footerSubtitle;
        this.bottomLayout = bottomLayout;
        this.bottomText = bottomText;
        this.marketingSwitch = marketingSwitch;
        // Last of the 84 assignments; each field is set once here and, being final, cannot be
        // replaced later.
        this.marketingText = marketingText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the same instance passed in as rootLayout on every call.
        return rootLayout;
    }

}
