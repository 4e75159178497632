/*
 * Binding for a main book-cover card that shows published, updated and author text, a
 * remaining-time label and an end-date label, coloured from a page theme. setBookInfo sets dirty
 * bit 1, setStatusInfo sets bit 2, and invalidateAll sets bit 4. executeBindings takes and clears
 * the flags under the lock, then applies the text when bit 2 or 4 is set and the colours when bit
 * 1 or 4 is set. Changing one input therefore does not redo the other input's work.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.model.Item;
import app.model.PageConfig;
import app.util.AppUtils;
import app.util.ColorBindingAdapters;

import com.belnovex.mobile.R;
import com.belnovex.mobile.cu.CUMainBookCover;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class MainBookCoverBinding extends MainBookCoverBaseBinding {
    @NonNull
    public final TextView authorText;

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long dirtyFlags;

    @NonNull
    public final TextView publishedText;

    @NonNull
    public final View separator;

    @NonNull
    public final TextView remainingText;

    @NonNull
    public final TextView updatedText;

    public MainBookCoverBinding(@NonNull View root, @Nullable DataBindingComponent component) {
        // Fills an 8-slot array. Only the cover widget at slot 7 is found by id; the other views
        // are found through the layout's binding tags.
        this(root, component, ViewDataBinding.mapBindings(component, root, 8, null, sViewsWithIds));
    }

    private MainBookCoverBinding(View root, DataBindingComponent component, Object[] views) {
        // Slot 4 is the text view the base class calls titleView; executeBindings writes the
        // end-date label into it.
        super(component, root, (CUMainBookCover) views[7], (TextView) views[4]);
        this.dirtyFlags = -1L;
        ((LinearLayout) views[0]).setTag(null);
        this.publishedText = (TextView) views[1];
        this.publishedText.setTag(null);
        this.updatedText = (TextView) views[2];
        this.updatedText.setTag(null);
        this.authorText = (TextView) views[3];
        this.authorText.setTag(null);
        this.separator = (View) views[5];
        this.separator.setTag(null);
        this.remainingText = (TextView) views[6];
        this.remainingText.setTag(null);
        this.titleView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void setBookInfo(@Nullable PageConfig bookInfo) {
        this.bookInfo = bookInfo;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public final void setStatusInfo(@Nullable Item statusInfo) {
        this.statusInfo = statusInfo;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        PageConfig bookInfo = this.bookInfo;
        Item statusInfo = this.statusInfo;
        String published = null;
        // Colour work is needed when bookInfo changed (bit 1) or everything was invalidated (bit
        // 4). For example, flags of 2 give 0 and skip it, while flags of 5 give 5.
        long colorsChanged = 5L & flags;
        String textDivider;
        String subFontColor;
        String fontColor;
        if (colorsChanged != 0L) {
            PageConfig.ColorTheme colors;
            // A null bookInfo or a null theme leaves all three colours null, and those nulls are
            // still passed to the colour adapters below.
            if (bookInfo != null) {
                colors = bookInfo.colors;
            } else {
                colors = null;
            }

            if (colors != null) {
                textDivider = colors.textDivider;
                subFontColor = colors.subFontColor;
                fontColor = colors.fontColor;
            } else {
                fontColor = null;
                textDivider = null;
                subFontColor = null;
            }
        } else {
            fontColor = null;
            textDivider = null;
            subFontColor = null;
        }

        // Text work runs on a statusInfo change (bit 2) or a full invalidation (bit 4). For
        // example, flags of 4 after construction give 4.
        long statusChanged = flags & 6L;
        String author;
        String endDate;
        String updated;
        // With a null statusInfo all four strings stay null. The three text views are then
        // cleared, while the remaining-time and end-date labels keep their previous text.
        if (statusChanged != 0L && statusInfo != null) {
            updated = statusInfo.updated;
            endDate = statusInfo.endDate;
            author = statusInfo.author;
            published = statusInfo.published;
        } else {
            updated = null;
            author = null;
            endDate = null;
        }

        if (statusChanged != 0L) {
            TextViewBindingAdapter.setText(this.publishedText, published);
            TextViewBindingAdapter.setText(this.updatedText, updated);
            TextViewBindingAdapter.setText(this.authorText, author);
            TextView remaining = this.remainingText;
            // Only a non-empty end date updates the remaining-time label; otherwise the label
            // keeps whatever text it had.
            if (!AppUtils.isEmpty(endDate)) {
                // remaining time until the end date, tried in the units 4, 3 and 2 in turn
                String now = AppUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
                String firstUnitLeft = AppUtils.formatTimeDiffText(4, now, endDate);
                String secondUnitLeft = AppUtils.formatTimeDiffText(3, now, endDate);
                String thirdUnitLeft = AppUtils.formatTimeDiffText(2, now, endDate);
                // Uses the first non-empty of the three differences and puts it in place of the $1
                // placeholder in the same template. If all three are empty, the label is set to an
                // empty string.
                remaining.setText(AppUtils.isNotEmpty(firstUnitLeft) ? "$1 \ub0a8\uc74c".replace("$1", firstUnitLeft)
                        : AppUtils.isNotEmpty(secondUnitLeft) ? "$1 \ub0a8\uc74c".replace("$1", secondUnitLeft)
                        : AppUtils.isNotEmpty(thirdUnitLeft) ? "$1 \ub0a8\uc74c".replace("$1", thirdUnitLeft) : "");
            }
            TextView endDateView = this.titleView;
            if (!AppUtils.isEmpty(endDate)) {
                // Reformats the end date to yyyy.MM.dd and parses it back so that Calendar can
                // give its weekday in the default time zone.
                String shortDate = AppUtils.convertDateFormat(endDate, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd");
                String dayOfWeek;
                try {
                    Date date = new SimpleDateFormat("yyyy.MM.dd").parse(shortDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                        // Each weekday maps to a one-character label.
                        case Calendar.SUNDAY:
                            dayOfWeek = "\uc77c";
                            break;
                        case Calendar.MONDAY:
                            dayOfWeek = "\uc6d4";
                            break;
                        case Calendar.TUESDAY:
                            dayOfWeek = "\ud654";
                            break;
                        case Calendar.WEDNESDAY:
                            dayOfWeek = "\uc218";
                            break;
                        case Calendar.THURSDAY:
                            dayOfWeek = "\ubaa9";
                            break;
                        case Calendar.FRIDAY:
                            dayOfWeek = "\uae08";
                            break;
                        case Calendar.SATURDAY:
                            dayOfWeek = "\ud1a0";
                            break;
                        default:
                            dayOfWeek = "";
                            break;
                    }
                } catch (ParseException ex) {
                    // Logs the failure and leaves the weekday empty, so the check below skips the
                    // end-date label.
                    AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), ex);
                    dayOfWeek = "";
                }
                // Both parts must be non-empty. The label then takes the form "~ yyyy.MM.dd(X)",
                // with X the weekday character chosen above.
                if (AppUtils.isNotEmpty(shortDate) && AppUtils.isNotEmpty(dayOfWeek)) {
                    endDateView.setText("~ " + shortDate + "(" + dayOfWeek + ")");
                }
            }
        }

        // Runs after the text pass. The published and author texts share fontColor, the updated
        // and title texts share subFontColor, and the separator's background takes textDivider.
        if (colorsChanged != 0L) {
            ColorBindingAdapters.bindFontColor(this.publishedText, fontColor);
            ColorBindingAdapters.bindFontColor(this.updatedText, subFontColor);
            ColorBindingAdapters.bindFontColor(this.authorText, fontColor);
            ColorBindingAdapters.bindBackgroundColor(this.separator, textDivider);
            ColorBindingAdapters.bindFontColor(this.titleView, subFontColor);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 4 is the full-refresh bit, which both masks in executeBindings include.
            this.dirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object value) {
        // Accepts id 5 for bookInfo and id 6 for statusInfo and returns false for any other id; a
        // value of the wrong type makes the cast throw.
        if (5 == variableId) {
            this.setBookInfo((PageConfig) value);
        } else {
            if (6 != variableId) {
                return false;
            }

            this.setStatusInfo((Item) value);
        }

        return true;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cuMainBookCover, 7);
    }
}
