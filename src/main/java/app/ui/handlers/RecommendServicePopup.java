/*
 * Builds the recommend service options popup and keeps the user's choices between showings. The
 * constructor inflates the layout and wires each control to its listener, and it creates a
 * full-screen, unfocusable PopupWindow. refreshView fills the controls from preferences and the
 * saved fields. dismissPopup hides the window and clears those fields.
 */
package app.ui.handlers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.prefs.PrefsHelper;

import com.belnovex.mobile.ActivityRecommendService;
import com.belnovex.mobile.R;

import java.util.HashMap;

/**
 * Options popup for the recommend service screen.
 */
public final class RecommendServicePopup {
    /**
     * Chapter thresholds in spinner row order. The same index links a row to its value, so a
     * chapterCount of "30" selects row 2 in refreshView.
     */
    public static final String[] CHAPTER_COUNT_OPTIONS = {"1", "10", "30", "50", "100", "300"};

    public final Context context;
    /**
     * Set at the end of the constructor; dismissPopup still checks for null.
     */
    public PopupWindow popupWindow;

    public TextView hintText;
    public SwitchCompat favoriteSwitch;
    public RadioGroup finishGroup;
    public RadioGroup adultGroup;
    public Spinner chapterSpinner;

    /**
     * favoriteChecked, chapterCount and finishOptions hold the selection that refreshView
     * restores. dismissPopup resets them to false, empty and null.
     */
    public boolean favoriteChecked = false;
    public String chapterCount = "";
    /**
     * Once non-null, the map must hold Boolean values for all four keys that refreshView reads, or
     * unboxing fails.
     */
    public HashMap finishOptions;

    public RecommendServicePopup(ActivityRecommendService activity) {
        this.context = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is inflated without a parent, so it is attached only when the PopupWindow
        // shows it.
        View contentView = inflater.inflate(R.layout.popupwindow_recommendservice, null, false);
        contentView.findViewById(R.id.tview_popup_initialization)
                .setOnClickListener(new ResetFilterClickListener(this));
        this.hintText = (TextView) contentView.findViewById(R.id.tview_recommend_option_hint);
        this.favoriteSwitch = (SwitchCompat) contentView.findViewById(R.id.switch_option_favorite_category);
        this.favoriteSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this));
        contentView.findViewById(R.id.bt_popup_favorite_category)
                .setOnClickListener(new BookCategoryClickListener(this));
        Spinner spinnerView = (Spinner) contentView.findViewById(R.id.spinner_option_chapter_count);
        this.chapterSpinner = spinnerView;
        spinnerView.setOnItemSelectedListener(new ProfileSpinnerSelectListener(this));
        // Each of the six labels formats one threshold into the suffix resource, which keeps the
        // spinner rows in CHAPTER_COUNT_OPTIONS order.
        String[] chapters = new String[6];
        for (int i = 0; i < 6; i++) {
            chapters[i] = String.format(activity.getString(R.string.recommend_service_popup_option_chapter_item_suffix), CHAPTER_COUNT_OPTIONS[i]);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.spinner_item_gravity_center, chapters);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.chapterSpinner.setAdapter(arrayAdapter);
        this.finishGroup = (RadioGroup) contentView.findViewById(R.id.rgroup_option_finish);
        this.finishGroup.setOnCheckedChangeListener(new FinishOptionCheckListener(this));
        this.adultGroup = (RadioGroup) contentView.findViewById(R.id.rgroup_option_adult);
        this.adultGroup.setOnCheckedChangeListener(new AdultOptionCheckListener(this));
        contentView.findViewById(R.id.bt_popup_cancel)
                .setOnClickListener(new ProfileRefreshClickListener(this));
        contentView.findViewById(R.id.bt_popup_confirm)
                .setOnClickListener(new PopupConfirmClickListener(this));
        // false leaves the window unfocusable.
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // The window gets a fully transparent background.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The saved selection is cleared only when the window was showing. Calling this on a hidden
     * popup keeps the fields.
     */
    public final void dismissPopup() {
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null && popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.favoriteChecked = false;
            this.chapterCount = "";
            this.finishOptions = null;
        }
    }

    /**
     * A category of "99" turns the favorite switch off and any other value turns it on. The same
     * content view is then set back on the window.
     */
    public final void applyFavoriteCategory(String bookCategory) {
        View view = this.popupWindow.getContentView();
        ((SwitchCompat) view.findViewById(R.id.switch_option_favorite_category)).setChecked(!bookCategory.equals("99"));
        this.popupWindow.setContentView(view);
    }

    public final void refreshView() {
        Context context = this.context;
        String string = PrefsHelper.getString(context, "str_user_nickname");
        String hintTemplate = context.getString(R.string.recommend_service_popup_hint);
        Object[] formatArgs = new Object[1];
        formatArgs[0] = string;
        String hintHtml = String.format(hintTemplate, formatArgs);
        SpannableStringBuilder hintBuilder = new SpannableStringBuilder(hintHtml);
        // Colours the first nickname-length characters, so it marks the nickname only when the
        // template starts with it.
        if (string.length() > 0) {
            hintBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4186E1")), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.hintText.setText(hintBuilder);
        // favoriteChecked is applied first, then overwritten by applyFavoriteCategory from the
        // stored category, so the stored category sets the final switch state.
        this.favoriteSwitch.setChecked(this.favoriteChecked);
        applyFavoriteCategory(PrefsHelper.getString(context, "str_user_book_category"));
        // An empty chapterCount selects the first row. A value not in CHAPTER_COUNT_OPTIONS leaves
        // the spinner where it was.
        if (!this.chapterCount.equals("")) {
            for (int i = 0; i < 6; i++) {
                if (CHAPTER_COUNT_OPTIONS[i].equals(this.chapterCount)) {
                    this.chapterSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            this.chapterSpinner.setSelection(0);
        }
        // With no finishOptions, both radio groups keep their current checks.
        if (this.finishOptions != null) {
            boolean item1 = ((Boolean) this.finishOptions.get("bool_rso_finish_item_1"));
            boolean item2 = ((Boolean) this.finishOptions.get("bool_rso_finish_item_2"));
            // Exactly one true flag picks item 1 or item 2. Both true or both false fall back to
            // item 0; for example, true and true checks item 0.
            if (item1 && !item2) {
                this.finishGroup.check(R.id.rbtn_option_finish_item_1);
            } else if (!item1 && item2) {
                this.finishGroup.check(R.id.rbtn_option_finish_item_2);
            } else {
                this.finishGroup.check(R.id.rbtn_option_finish_item_0);
            }
            boolean adultItem1 = ((Boolean) this.finishOptions.get("bool_rso_noadult_item_1"));
            boolean adultItem2 = ((Boolean) this.finishOptions.get("bool_rso_noadult_item_2"));
            // The adult group follows the same rule as the finish group, using the noadult keys.
            if (adultItem1 && !adultItem2) {
                this.adultGroup.check(R.id.rbtn_option_adult_item_1);
                return;
            } else if (!adultItem1 && adultItem2) {
                this.adultGroup.check(R.id.rbtn_option_adult_item_2);
                return;
            } else {
                this.adultGroup.check(R.id.rbtn_option_adult_item_0);
                return;
            }
        }
    }
}
