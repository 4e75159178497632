/*
 * Keeps the reader settings sheet's views as final fields that the constructor fills one for one,
 * so the binding never changes after it is built. The four fields panelA to panelD hold no views
 * of their own; the constructor points them at four layouts it has already stored. getRoot hands
 * back the root passed in, typed as LinearLayout so callers need no cast.
 */
package app.databinding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the reader settings sheet (bottom_dialog_ebook_setting); EbookSettingsDialog
 * looks the views up itself.
 */
public final class EbookSettingBinding implements ViewBinding {
    /**
     * The same object getRoot returns.
     */
    @NonNull
    public final LinearLayout root;
    /**
     * The three alignment choices are plain TextViews, which hold no checked state of their own.
     */
    @NonNull
    public final TextView btnAlignmentBoth;
    @NonNull
    public final TextView btnAlignmentLeft;
    @NonNull
    public final TextView btnAlignmentRight;
    /**
     * Each of the three page-type entries is a LinearLayout. An ImageView and a TextView field
     * further down share its suffix: LeftRight, Scroll or TopBottom.
     */
    @NonNull
    public final LinearLayout btnPageLeftRight;
    @NonNull
    public final LinearLayout btnPageScroll;
    @NonNull
    public final LinearLayout btnPageTopBottom;
    /**
     * The only ImageButton in the binding; every other icon field is an ImageView.
     */
    @NonNull
    public final ImageButton iviewBlueFilter;
    /**
     * Line space, size and white space each come as a minus and a plus ImageView, a centre
     * TextView and a wrapping LinearLayout. The white-space wrap is the field spelled
     * llyoutFontWhitespaceWrap.
     */
    @NonNull
    public final ImageView iviewFontLineSpaceMinus;
    @NonNull
    public final ImageView iviewFontLineSpacePlus;
    @NonNull
    public final ImageView iviewFontSizeMinus;
    @NonNull
    public final ImageView iviewFontSizePlus;
    @NonNull
    public final ImageView iviewFontWhiteSpaceMinus;
    @NonNull
    public final ImageView iviewFontWhiteSpacePlus;
    @NonNull
    public final ImageView iviewPageLeftRight;
    @NonNull
    public final ImageView iviewPageScroll;
    @NonNull
    public final ImageView iviewPageTopBottom;
    @NonNull
    public final ImageView iviewSettingFont;
    @NonNull
    public final ImageView iviewSettingFrontWrap;
    /**
     * These five theme fields are TextViews whatever their prefix. So are tviewThemeType6 and
     * tviewThemeType7 below, which makes seven theme views in all.
     */
    @NonNull
    public final TextView iviewThemeType1;
    @NonNull
    public final TextView iviewThemeType2;
    @NonNull
    public final TextView iviewThemeType3;
    @NonNull
    public final TextView iviewThemeType4;
    @NonNull
    public final TextView iviewThemeType5;
    @NonNull
    public final LinearLayout llayoutClose;
    /**
     * Also held as panelD; both names refer to one view.
     */
    @NonNull
    public final LinearLayout llayoutFontHeader;
    @NonNull
    public final LinearLayout llayoutFontSizeWrap;
    @NonNull
    public final LinearLayout llayoutInit;
    /**
     * Also held as panelB.
     */
    @NonNull
    public final LinearLayout llayoutInitHeader;
    @NonNull
    public final LinearLayout llayoutLinespaceWrap;
    @NonNull
    public final LinearLayout llayoutRoundHead;
    /**
     * Also held as panelA, so showing or hiding either one shows or hides the other.
     */
    @NonNull
    public final LinearLayout llayoutSetting;
    /**
     * Also held as panelC.
     */
    @NonNull
    public final LinearLayout llayoutSettingFont;
    @NonNull
    public final LinearLayout llayoutSettingFontWrap;
    @NonNull
    public final LinearLayout llyoutFontWhitespaceWrap;
    /**
     * Only the RecyclerView is stored here. The binding sets no adapter or layout manager, and a
     * RecyclerView without a layout manager shows no items.
     */
    @NonNull
    public final RecyclerView rviewKeyword;
    /**
     * Stored as given; the binding sets no range or progress on it.
     */
    @NonNull
    public final SeekBar seekbarBrightness;
    @NonNull
    public final TextView tviewFontLineSpaceCenter;
    @NonNull
    public final TextView tviewFontSizeCenter;
    @NonNull
    public final TextView tviewFontWhiteSpaceCenter;
    @NonNull
    public final TextView tviewPageLeftRight;
    @NonNull
    public final TextView tviewPageScroll;
    @NonNull
    public final TextView tviewPageTopBottom;
    @NonNull
    public final TextView tviewSetFont;
    @NonNull
    public final TextView tviewThemeType6;
    @NonNull
    public final TextView tviewThemeType7;
    /**
     * The main panel (A) with its header (B), and the font panel (C) with its header (D).
     */
    @NonNull
    public final LinearLayout panelA;
    /**
     * Assigned the llayoutInitHeader argument rather than a view of its own, so any change made
     * through panelB is seen through llayoutInitHeader too.
     */
    @NonNull
    public final LinearLayout panelB;
    @NonNull
    public final LinearLayout panelC;
    @NonNull
    public final LinearLayout panelD;

    public EbookSettingBinding(@NonNull LinearLayout root,
            @NonNull TextView btnAlignmentBoth,
            @NonNull TextView btnAlignmentLeft,
            @NonNull TextView btnAlignmentRight,
            @NonNull LinearLayout btnPageLeftRight,
            @NonNull LinearLayout btnPageScroll,
            @NonNull LinearLayout btnPageTopBottom,
            @NonNull ImageButton iviewBlueFilter,
            @NonNull ImageView iviewFontLineSpaceMinus,
            @NonNull ImageView iviewFontLineSpacePlus,
            @NonNull ImageView iviewFontSizeMinus,
            @NonNull ImageView iviewFontSizePlus,
            @NonNull ImageView iviewFontWhiteSpaceMinus,
            @NonNull ImageView iviewFontWhiteSpacePlus,
            @NonNull ImageView iviewPageLeftRight,
            @NonNull ImageView iviewPageScroll,
            @NonNull ImageView iviewPageTopBottom,
            @NonNull ImageView iviewSettingFont,
            @NonNull ImageView iviewSettingFrontWrap,
            @NonNull TextView iviewThemeType1,
            @NonNull TextView iviewThemeType2,
            @NonNull TextView iviewThemeType3,
            @NonNull TextView iviewThemeType4,
            @NonNull TextView iviewThemeType5,
            @NonNull LinearLayout llayoutClose,
            @NonNull LinearLayout llayoutFontHeader,
            @NonNull LinearLayout llayoutFontSizeWrap,
            @NonNull LinearLayout llayoutInit,
            @NonNull LinearLayout llayoutInitHeader,
            @NonNull LinearLayout llayoutLinespaceWrap,
            @NonNull LinearLayout llayoutRoundHead,
            @NonNull LinearLayout llayoutSetting,
            @NonNull LinearLayout llayoutSettingFont,
            @NonNull LinearLayout llayoutSettingFontWrap,
            @NonNull LinearLayout llyoutFontWhitespaceWrap,
            @NonNull RecyclerView rviewKeyword,
            @NonNull SeekBar seekbarBrightness,
            @NonNull TextView tviewFontLineSpaceCenter,
            @NonNull TextView tviewFontSizeCenter,
            @NonNull TextView tviewFontWhiteSpaceCenter,
            @NonNull TextView tviewPageLeftRight,
            @NonNull TextView tviewPageScroll,
            @NonNull TextView tviewPageTopBottom,
            @NonNull TextView tviewSetFont,
            @NonNull TextView tviewThemeType6,
            @NonNull TextView tviewThemeType7) {
        this.root = root;
        this.btnAlignmentBoth = btnAlignmentBoth;
        this.btnAlignmentLeft = btnAlignmentLeft;
        this.btnAlignmentRight = btnAlignmentRight;
        this.btnPageLeftRight = btnPageLeftRight;
        this.btnPageScroll = btnPageScroll;
        this.btnPageTopBottom = btnPageTopBottom;
        this.iviewBlueFilter = iviewBlueFilter;
        this.iviewFontLineSpaceMinus = iviewFontLineSpaceMinus;
        this.iviewFontLineSpacePlus = iviewFontLineSpacePlus;
        this.iviewFontSizeMinus = iviewFontSizeMinus;
        this.iviewFontSizePlus = iviewFontSizePlus;
        this.iviewFontWhiteSpaceMinus = iviewFontWhiteSpaceMinus;
        this.iviewFontWhiteSpacePlus = iviewFontWhiteSpacePlus;
        this.iviewPageLeftRight = iviewPageLeftRight;
        this.iviewPageScroll = iviewPageScroll;
        this.iviewPageTopBottom = iviewPageTopBottom;
        this.iviewSettingFont = iviewSettingFont;
        this.iviewSettingFrontWrap = iviewSettingFrontWrap;
        this.iviewThemeType1 = iviewThemeType1;
        this.iviewThemeType2 = iviewThemeType2;
        this.iviewThemeType3 = iviewThemeType3;
        this.iviewThemeType4 = iviewThemeType4;
        this.iviewThemeType5 = iviewThemeType5;
        this.llayoutClose = llayoutClose;
        this.llayoutFontHeader = llayoutFontHeader;
        this.llayoutFontSizeWrap = llayoutFontSizeWrap;
        this.llayoutInit = llayoutInit;
        this.llayoutInitHeader = llayoutInitHeader;
        this.llayoutLinespaceWrap = llayoutLinespaceWrap;
        this.llayoutRoundHead = llayoutRoundHead;
        this.llayoutSetting = llayoutSetting;
        this.llayoutSettingFont = llayoutSettingFont;
        this.llayoutSettingFontWrap = llayoutSettingFontWrap;
        this.llyoutFontWhitespaceWrap = llyoutFontWhitespaceWrap;
        this.rviewKeyword = rviewKeyword;
        this.seekbarBrightness = seekbarBrightness;
        this.tviewFontLineSpaceCenter = tviewFontLineSpaceCenter;
        this.tviewFontSizeCenter = tviewFontSizeCenter;
        this.tviewFontWhiteSpaceCenter = tviewFontWhiteSpaceCenter;
        this.tviewPageLeftRight = tviewPageLeftRight;
        this.tviewPageScroll = tviewPageScroll;
        this.tviewPageTopBottom = tviewPageTopBottom;
        this.tviewSetFont = tviewSetFont;
        this.tviewThemeType6 = tviewThemeType6;
        this.tviewThemeType7 = tviewThemeType7;
        // Runs after all view fields are set, so each panel copies a reference already stored, for
        // example panelA == llayoutSetting. The four pairs stay the same objects for the binding's
        // whole life.
        this.panelA = llayoutSetting;
        this.panelB = llayoutInitHeader;
        this.panelC = llayoutSettingFont;
        this.panelD = llayoutFontHeader;
    }

    /**
     * Narrows ViewBinding's View return type to LinearLayout; the object returned is the root
     * stored by the constructor.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
