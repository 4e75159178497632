/*
 * Shows a bottom-sheet panel of reader settings and keeps it in step with the config object of the
 * host FolioActivity. onCreateView builds the view binding by hand. onViewCreated then styles the
 * panel, fills the font list and attaches click handlers, most of them listener objects that are
 * given this fragment. Each change passes through an update or set method, which changes one
 * config field, saves the whole config, reports the change through the listener (or, for page
 * type, by posting an event on the default EventBus) and redraws the matching buttons. The view
 * holds two panels, main settings and font choice, which are swapped by visibility, and the
 * dismissing flag decides whether dismiss closes the sheet or only swaps the panels back.
 */
package app.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.config.ReaderConfig
import app.databinding.EbookSettingBinding
import app.ebook.FontSelectAdapter
import app.reader.listeners.MultiActionClickListener
import org.greenrobot.eventbus.EventBus
import app.event.ReaderSettingsChangedEvent
import app.text.ReaderUtils.ConfigStore
import app.text.TextHighlighter
import app.text.TitleInfo
import com.gallelio.ui.activity.FolioActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belnovex.mobile.R

/**
 * Bottom-sheet panel for the reader settings. Every handler casts the host activity to
 * FolioActivity, so it must only be shown from a FolioActivity. Each change is written back to the
 * activity's config and saved with ConfigStore.
 */
class EbookSettingsDialog : BottomSheetDialogFragment() {

    /**
     * Set only in onCreateView. Every other method dereferences it with !!, so each of them must
     * run after the view has been created.
     */
    var binding: EbookSettingBinding? = null
    /**
     * May be null. Every call on it is a safe call, so without a listener the changes are still
     * saved, but nothing is told about them.
     */
    var listener: SettingsListener? = null
    /**
     * Replaced in onViewCreated by a light, rounded drawable. That one instance then becomes the
     * background of the font-size, line-space, white-space and font-choice rows, so any change to
     * it shows in all of them.
     */
    var pageBackground = GradientDrawable()
    /**
     * Created in onViewCreated before refreshSettingsUi runs. updateFontList reads it, so calling
     * that method any earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapterEbookFontSelect: FontSelectAdapter
    /**
     * Filled in onViewCreated with one TitleInfo per font name and passed to the font adapter.
     */
    val fontItems: ArrayList<TitleInfo> = ArrayList()
    /**
     * While false, dismiss only swaps back to the main panel. It becomes true on the first dismiss
     * call or on a tap on the close row.
     */
    var dismissing = false

    /**
     * Callbacks for the host. Each reported value has already been written to the config and
     * saved. Page type has no callback here and is announced through EventBus instead.
     */
    interface SettingsListener {
        fun onSettingsChanged(config: ReaderConfig?)
        fun onAlignmentChanged(alignment: String)
        fun onThemeChanged(theme: String)
        fun onFontChanged(font: Int)
        fun onLineSpaceChanged(positions: Int)
        fun onFontSizeChanged(index: Int)
        fun onWhiteSpaceChanged(whiteSpace: Int)
    }

    // The first dismiss only returns from the font panel to the main settings
    override fun dismiss() {
        // Example: with the font panel open, the first call sets the flag and shows llayoutSetting
        // again, and a second call reaches super.dismiss and closes the sheet. This method never
        // clears the flag, so after one swap every later call closes. If the main panel is already
        // showing, the first call changes nothing visible.
        if (dismissing) {
            super.dismiss()
        } else {
            dismissing = true
            binding!!.llayoutSetting.visibility = View.VISIBLE
            binding!!.llayoutSettingFont.visibility = View.GONE
        }
    }

    /**
     * Returns the same style that onCreateView passes to setStyle, so the dialog is built with the
     * custom bottom-sheet theme.
     */
    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The show listener is attached before the dialog is returned, so it is in place when the
        // dialog is first shown. What it does is defined in DialogShowListener.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(DialogShowListener())
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.bottom_dialog_ebook_setting, container, false)
        // Every view of the layout is required; the first missing one is reported by its id
        var id = 0
        // Each step writes its id into id before searching. A null result leaves the run block
        // through return@run while id still names the view that was not found, and only a complete
        // set of views reaches the return of root. Some views, such as llayoutWrap, shadow and the
        // section titles, are only checked for presence and are not kept in the binding.
        run {
            id = R.id.btnAlignmentBoth
            val btnAlignmentBoth = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.btnAlignmentLeft
            val btnAlignmentLeft = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.btnAlignmentRight
            val btnAlignmentRight = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.btnPageLeftRight
            val btnPageLeftRight = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.btnPageScroll
            val btnPageScroll = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.btnPageTopBottom
            val btnPageTopBottom = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.iviewBlueFilter
            val iviewBlueFilter = ViewBindings.findChildViewById<ImageButton>(view, id) ?: return@run
            id = R.id.iviewFontLineSpaceMinus
            val iviewFontLineSpaceMinus = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iviewFontLineSpacePlus
            val iviewFontLineSpacePlus = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iviewFontSizeMinus
            val iviewFontSizeMinus = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iviewFontSizePlus
            val iviewFontSizePlus = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iviewFontWhiteSpaceMinus
            val iviewFontWhiteSpaceMinus = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iviewFontWhiteSpacePlus
            val iviewFontWhiteSpacePlus = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iviewPageLeftRight
            val iviewPageLeftRight = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iviewPageScroll
            val iviewPageScroll = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iviewPageTopBottom
            val iviewPageTopBottom = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iviewSettingFont
            val iviewSettingFont = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iviewSettingFrontWrap
            val iviewSettingFrontWrap = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iview_theme_type_1
            val iviewThemeType1 = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.iview_theme_type_2
            val iviewThemeType2 = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.iview_theme_type_3
            val iviewThemeType3 = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.iview_theme_type_4
            val iviewThemeType4 = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.iview_theme_type_5
            val iviewThemeType5 = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.llayoutClose
            val llayoutClose = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutFontHeader
            val llayoutFontHeader = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutFontSizeWrap
            val llayoutFontSizeWrap = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutInit
            val llayoutInit = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutInitHeader
            val llayoutInitHeader = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutInitWrap
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutLinespaceWrap
            val llayoutLinespaceWrap = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutRoundHead
            val llayoutRoundHead = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutSetting
            val llayoutSetting = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutSettingFont
            val llayoutSettingFont = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutSettingFontWrap
            val llayoutSettingFontWrap = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llayoutWrap
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.llyoutFontWhitespaceWrap
            val llyoutFontWhitespaceWrap = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.rviewKeyword
            val rviewKeyword = ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@run
            id = R.id.seekbarBrightness
            val seekbarBrightness = ViewBindings.findChildViewById<SeekBar>(view, id) ?: return@run
            id = R.id.shadow
            ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = R.id.tviewBrightness
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewFontLineSpaceCenter
            val tviewFontLineSpaceCenter = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewFontSizeCenter
            val tviewFontSizeCenter = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewFontWhiteSpaceCenter
            val tviewFontWhiteSpaceCenter = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewPageLeftRight
            val tviewPageLeftRight = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewPageScroll
            val tviewPageScroll = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewPageTopBottom
            val tviewPageTopBottom = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewSetFont
            val tviewSetFont = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewSettingAlignment
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewSettingFontLineSpace
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewSettingFontSize
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewSettingFontStyle
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewSettingFontWhiteSpace
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewSettingPage
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewSettingTheme
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewThemeType6
            val tviewThemeType6 = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tviewThemeType7
            val tviewThemeType7 = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.view
            ViewBindings.findChildViewById<View>(view, id) ?: return@run
            // The root of the inflated layout must be a LinearLayout, or this cast throws
            // ClassCastException.
            val root = view as LinearLayout
            // The arguments are positional, so their order must match the EbookSettingBinding
            // constructor exactly. Swapping two views of the same type would still compile but
            // would wire the wrong view.
            binding = EbookSettingBinding(
                root,
                btnAlignmentBoth, btnAlignmentLeft, btnAlignmentRight, btnPageLeftRight, btnPageScroll,
                btnPageTopBottom, iviewBlueFilter, iviewFontLineSpaceMinus, iviewFontLineSpacePlus, iviewFontSizeMinus,
                iviewFontSizePlus, iviewFontWhiteSpaceMinus, iviewFontWhiteSpacePlus, iviewPageLeftRight, iviewPageScroll,
                iviewPageTopBottom, iviewSettingFont, iviewSettingFrontWrap, iviewThemeType1, iviewThemeType2,
                iviewThemeType3, iviewThemeType4, iviewThemeType5, llayoutClose,
                llayoutFontHeader, llayoutFontSizeWrap, llayoutInit, llayoutInitHeader,
                llayoutLinespaceWrap, llayoutRoundHead, llayoutSetting, llayoutSettingFont,
                llayoutSettingFontWrap, llyoutFontWhitespaceWrap, rviewKeyword, seekbarBrightness, tviewFontLineSpaceCenter,
                tviewFontSizeCenter, tviewFontWhiteSpaceCenter, tviewPageLeftRight, tviewPageScroll, tviewPageTopBottom,
                tviewSetFont, tviewThemeType6, tviewThemeType7
            )
            // Runs only after every view has been found, and applies the same style that getTheme
            // returns.
            setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
            return root
        }
        // Reached only when some lookup returned null. The id left in id is turned into its
        // resource name for the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog = dialog!!
        val window: Window? = dialog.window
        val params: WindowManager.LayoutParams? = window?.getAttributes()
        // A dim amount of 0 together with FLAG_DIM_BEHIND flags the window behind for dimming but
        // darkens it by nothing, so the reader stays fully visible under the sheet. The null
        // checks cover a dialog without a window.
        if (params != null) {
            params.dimAmount = 0.0f
        }
        if (params != null) {
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        }
        // The changed params are written back with setAttributes so that the window applies them.
        if (window != null) {
            window.setAttributes(params)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the sheet a rounded top edge. cornerRadii takes x/y pairs for the top-left,
        // top-right, bottom-right and bottom-left corners, so the first four 15dp values round
        // only the top two corners and the bottom stays square.
        val basicTab = GradientDrawable()
        basicTab.setColor(Color.parseColor("#FFFFFF"))
        basicTab.shape = GradientDrawable.RECTANGLE
        basicTab.cornerRadii = floatArrayOf(
            TextHighlighter.dpToPx(15f), TextHighlighter.dpToPx(15f),
            TextHighlighter.dpToPx(15f), TextHighlighter.dpToPx(15f),
            0f, 0f, 0f, 0f
        )
        binding!!.llayoutRoundHead.background = basicTab
        // The reset row, like the theme buttons further down, gets a listener object built with
        // this fragment and an int. The action it performs is defined in that listener class.
        binding!!.llayoutInit.setOnClickListener(ResetSettingsClickListener(this, 0))

        // The 50dp corner radius rounds the ends of every row that shares this drawable.
        pageBackground = GradientDrawable()
        pageBackground.setColor(Color.parseColor("#F7F7F7"))
        pageBackground.shape = GradientDrawable.RECTANGLE
        pageBackground.cornerRadius = TextHighlighter.dpToPx(50f)

        // Each TitleInfo index equals its position in fontNames. Because of this, config.font serves
        // both as the stored font and as the adapter position.
        for (i in fontNames.indices) {
            val font = fontNames[i]
            fontItems.add(TitleInfo(i, font))
        }
        // The adapter must exist before refreshSettingsUi runs, because that method reaches
        // updateFontList, which sets the adapter's selectedPosition.
        adapterEbookFontSelect = FontSelectAdapter(fontItems, requireContext())
        val exampleLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding!!.rviewKeyword.setLayoutManager(exampleLayoutManager)
        binding!!.rviewKeyword.setAdapter(adapterEbookFontSelect)
        // Runs when a font row is chosen. index is the adapter position used to read the item, and
        // the item's own index is the value that gets stored.
        adapterEbookFontSelect.listener = object : FontSelectAdapter.FontSelectListener {
            override fun onItemSelected(index: Int) {
                val item = adapterEbookFontSelect.itemList.get(index)
                // Choosing the font that is already stored does nothing: no save and no callback.
                // Example: with config.font at 3, choosing item 5 stores 5, moves the highlight to
                // row 5, saves, calls onFontChanged(5) and puts item 5's title into the header
                // label.
                if ((activity as FolioActivity).config.font != item.index) {
                    (activity as FolioActivity).config.font = item.index
                    adapterEbookFontSelect.selectedPosition = (activity as FolioActivity).config.font
                    adapterEbookFontSelect.notifyDataSetChanged()
                    ConfigStore.saveConfig(requireContext(), (activity as FolioActivity).config)
                    listener?.onFontChanged(item.index)

                    binding!!.tviewSetFont.text = item.titleKR
                    adapterEbookFontSelect.notifyDataSetChanged()
                }
            }
        }
        // Setting the flag first makes this dismiss close the sheet at once instead of only
        // swapping the panels.
        binding!!.llayoutClose.setOnClickListener { v: View? ->
            dismissing = true
            dismiss()
        }
        // Syncs every control with the stored config. Through the update methods it also saves the
        // config once per method.
        refreshSettingsUi()
        updateFontList()
        binding!!.llayoutFontSizeWrap.background = pageBackground
        binding!!.iviewFontSizeMinus.setOnClickListener(ReaderDecrementClickListener(this, 0))
        binding!!.iviewFontSizePlus.setOnClickListener(ReaderIncrementClickListener(this, 0))
        // An argument of 0 matches neither the -1 branch nor the 1 branch, so updateFontSize only
        // saves the config and writes the current value into the label.
        updateFontSize(0)
        binding!!.llayoutLinespaceWrap.background = pageBackground
        updateLineSpace(0)
        // The listener classes used for the size and spacing buttons are used again below, built
        // with 1 instead of 0, for theme buttons.
        binding!!.iviewFontLineSpaceMinus.setOnClickListener(ReaderStepDownClickListener(this, 0))
        binding!!.iviewFontLineSpacePlus.setOnClickListener(ReaderStepUpClickListener(this, 0))

        binding!!.llyoutFontWhitespaceWrap.background = pageBackground
        updateWhiteSpace(0)
        binding!!.iviewFontWhiteSpaceMinus.setOnClickListener(ReaderMenuClickListener(this, 0))
        binding!!.iviewFontWhiteSpacePlus.setOnClickListener(app.reader.listeners.ClickDispatcher(this, 3))

        // Each of these three listener classes is built with 0 for an alignment button and with 1
        // for a page-type button.
        binding!!.btnAlignmentLeft.setOnClickListener(LeftPageDirectionClickListener(this, 0))
        binding!!.btnAlignmentBoth.setOnClickListener(BothPageDirectionClickListener(this, 0))
        binding!!.btnAlignmentRight.setOnClickListener(RightPageDirectionClickListener(this, 0))
        binding!!.btnPageTopBottom.setOnClickListener(LeftPageDirectionClickListener(this, 1))
        binding!!.btnPageLeftRight.setOnClickListener(BothPageDirectionClickListener(this, 1))
        binding!!.btnPageScroll.setOnClickListener(RightPageDirectionClickListener(this, 1))
        // Drawn before the theme listeners are attached, so the stored theme already shows its
        // highlighted border when the sheet opens.
        updateThemeButtons()
        binding!!.iviewThemeType1.setOnClickListener(MultiActionClickListener(this, 3))
        binding!!.iviewThemeType2.setOnClickListener(ResetSettingsClickListener(this, 1))
        binding!!.iviewThemeType3.setOnClickListener(ThemeOrDismissClickListener(this, 1))
        binding!!.iviewThemeType4.setOnClickListener(ReaderStepDownClickListener(this, 1))
        binding!!.iviewThemeType5.setOnClickListener(ReaderStepUpClickListener(this, 1))
        binding!!.tviewThemeType6.setOnClickListener(ReaderDecrementClickListener(this, 1))
        binding!!.tviewThemeType7.setOnClickListener(ReaderIncrementClickListener(this, 1))
        binding!!.seekbarBrightness.setOnSeekBarChangeListener(ReaderSeekBarListener(this))
        // Calls setBrightness with the brightness already stored. The value is saved again and,
        // when it is above 0, applied again to the window and the seek bar.
        binding!!.iviewBlueFilter.setOnClickListener { v: View? -> setBrightness((activity as FolioActivity).config.brightness) }
    }

    /**
     * This wires the font-panel controls and syncs the selection and label with config.font. config.font
     * must lie in 0..14, the indices of fontNames, or get() throws IndexOutOfBoundsException.
     */
    fun updateFontList() {
        val b = binding!!
        b.llayoutSettingFontWrap.background = pageBackground
        // Opening the font panel hides the main settings. The back control below and the first
        // dismiss call bring the main settings back.
        b.iviewSettingFont.setOnClickListener { v: View? ->
            b.llayoutSetting.visibility = View.GONE
            b.llayoutSettingFont.visibility = View.VISIBLE
            b.panelD.visibility = View.VISIBLE
        }
        // Back to the main panel.
        b.iviewSettingFrontWrap.setOnClickListener(ReaderMenuClickListener(this, 1))
        // Marks the stored font in the list. notifyDataSetChanged then rebinds every row against
        // the new selectedPosition.
        adapterEbookFontSelect.selectedPosition = (activity as FolioActivity).config.font
        adapterEbookFontSelect.notifyDataSetChanged()
        // The header label shows the name of the stored font, read from fontNames at the same
        // index.
        binding!!.tviewSetFont.text = fontNames.get((activity as FolioActivity).config.font)
    }

    /**
     * change is -1, 0 or 1, and any other value acts like 0. The value stays within 1..10.
     * Example: at 2, a step of -1 gives 1, greys the minus icon, saves, calls
     * onLineSpaceChanged(1) and shows "1". At 1, a step of -1 changes nothing: the config is still
     * saved, but the listener is not called.
     */
    fun updateLineSpace(change: Int) {
        var changed = false
        if (change == -1) {
            if ((activity as FolioActivity).config.lineSpace > 1) {
                (activity as FolioActivity).config.lineSpace = ((activity as FolioActivity).config.lineSpace - 1)
                changed = true
            }
            if ((activity as FolioActivity).config.lineSpace == 1) {
                binding!!.iviewFontLineSpaceMinus.setImageResource(R.drawable.icon_ebook_setting_less_off)
            } else {
                binding!!.iviewFontLineSpaceMinus.setImageResource(R.drawable.icon_ebook_setting_less)
                binding!!.iviewFontLineSpacePlus.setImageResource(R.drawable.icon_ebook_setting_more)
            }
        } else if (change == 1) {
            // The upper limit is 10. Reaching it greys the plus icon, and any lower value restores
            // both icons.
            if ((activity as FolioActivity).config.lineSpace < 10) {
                (activity as FolioActivity).config.lineSpace = ((activity as FolioActivity).config.lineSpace + 1)
                changed = true
            }
            if ((activity as FolioActivity).config.lineSpace == 10) {
                binding!!.iviewFontLineSpacePlus.setImageResource(R.drawable.icon_ebook_setting_more_off)
            } else {
                binding!!.iviewFontLineSpaceMinus.setImageResource(R.drawable.icon_ebook_setting_less)
                binding!!.iviewFontLineSpacePlus.setImageResource(R.drawable.icon_ebook_setting_more)
            }
        }
        // Saved on every call, including calls with 0 and steps stopped at a limit. The listener
        // hears only real changes.
        ConfigStore.saveConfig(requireContext(), (activity as FolioActivity).config)
        if (changed) listener?.onLineSpaceChanged((activity as FolioActivity).config.lineSpace)
        binding!!.tviewFontLineSpaceCenter.text = (activity as FolioActivity).config.lineSpace.toString()
    }

    /**
     * Steps the same way as updateLineSpace, but within 1..15. Example: at 15, a step of +1 leaves
     * 15, greys the plus icon, saves and reports nothing. At 14, a step of +1 gives 15 and calls
     * onFontSizeChanged(15).
     */
    fun updateFontSize(change: Int) {
        val b = binding!!
        var changed = false
        if (change == -1) {
            if ((activity as FolioActivity).config.fontSize > 1) {
                (activity as FolioActivity).config.fontSize = ((activity as FolioActivity).config.fontSize - 1)
                changed = true
            }
            if ((activity as FolioActivity).config.fontSize == 1) {
                binding!!.iviewFontSizeMinus.setImageResource(R.drawable.icon_ebook_setting_less_off)
            } else {
                binding!!.iviewFontSizeMinus.setImageResource(R.drawable.icon_ebook_setting_less)
                binding!!.iviewFontSizePlus.setImageResource(R.drawable.icon_ebook_setting_more)
            }
        } else if (change == 1) {
            if ((activity as FolioActivity).config.fontSize < 15) {
                (activity as FolioActivity).config.fontSize = ((activity as FolioActivity).config.fontSize + 1)
                changed = true
            }
            if ((activity as FolioActivity).config.fontSize == 15) {
                binding!!.iviewFontSizePlus.setImageResource(R.drawable.icon_ebook_setting_more_off)
            } else {
                binding!!.iviewFontSizeMinus.setImageResource(R.drawable.icon_ebook_setting_less)
                binding!!.iviewFontSizePlus.setImageResource(R.drawable.icon_ebook_setting_more)
            }
        }
        ConfigStore.saveConfig(requireContext(), (activity as FolioActivity).config)
        if (changed) listener?.onFontSizeChanged((activity as FolioActivity).config.fontSize)
        b.tviewFontSizeCenter.text = (activity as FolioActivity).config.fontSize.toString()
    }

    /**
     * Steps the same way, but within 1..6, and reports through onWhiteSpaceChanged. Example: at 6,
     * a step of -1 gives 5, restores both icons and shows "5".
     */
    fun updateWhiteSpace(change: Int) {
        var changed = false
        if (change == -1) {
            if ((activity as FolioActivity).config.whiteSpace > 1) {
                (activity as FolioActivity).config.whiteSpace = ((activity as FolioActivity).config.whiteSpace - 1)
                changed = true
            }
            if ((activity as FolioActivity).config.whiteSpace == 1) {
                binding!!.iviewFontWhiteSpaceMinus.setImageResource(R.drawable.icon_ebook_setting_less_off)
            } else {
                binding!!.iviewFontWhiteSpaceMinus.setImageResource(R.drawable.icon_ebook_setting_less)
                binding!!.iviewFontWhiteSpacePlus.setImageResource(R.drawable.icon_ebook_setting_more)
            }
        } else if (change == 1) {
            if ((activity as FolioActivity).config.whiteSpace < 6) {
                (activity as FolioActivity).config.whiteSpace = ((activity as FolioActivity).config.whiteSpace + 1)
                changed = true
            }
            if ((activity as FolioActivity).config.whiteSpace == 6) {
                binding!!.iviewFontWhiteSpacePlus.setImageResource(R.drawable.icon_ebook_setting_more_off)
            } else {
                binding!!.iviewFontWhiteSpaceMinus.setImageResource(R.drawable.icon_ebook_setting_less)
                binding!!.iviewFontWhiteSpacePlus.setImageResource(R.drawable.icon_ebook_setting_more)
            }
        }
        // Saves with the activity as the context, where the other methods pass requireContext.
        // Both of these throw IllegalStateException when the fragment is not attached.
        ConfigStore.saveConfig(requireActivity(), (activity as FolioActivity).config)
        if (changed) listener?.onWhiteSpaceChanged((activity as FolioActivity).config.whiteSpace)
        binding!!.tviewFontWhiteSpaceCenter.text = (activity as FolioActivity).config.whiteSpace.toString()
    }

    /**
     * An empty argument keeps the stored alignment, and an empty stored value falls back to LEFT,
     * so this method never leaves config.alignment empty. The listener is told even when the value
     * did not change.
     */
    fun setAlignment(alignment: String) {
        binding!!.btnAlignmentLeft.isSelected = false
        binding!!.btnAlignmentBoth.isSelected = false
        var align = alignment
        if (align.isEmpty()) align = (activity as FolioActivity).config.alignment
        if (align.isEmpty()) align = "LEFT"
        (activity as FolioActivity).config.alignment = align
        ConfigStore.saveConfig(requireContext(), (activity as FolioActivity).config)
        listener?.onAlignmentChanged((activity as FolioActivity).config.alignment)
        // Redraws from the config, not from the argument.
        updateAlignmentButtons()
    }

    /**
     * An empty argument falls back to the stored type, then to TB. Instead of calling the
     * listener, this method posts a ReaderSettingsChangedEvent on the default EventBus, and it
     * does so after saving.
     */
    fun setPageType(pageType: String) {
        binding!!.btnPageTopBottom.isSelected = false
        binding!!.btnPageLeftRight.isSelected = false
        binding!!.btnPageScroll.isSelected = false
        var type = pageType
        if (type.isEmpty()) type = (activity as FolioActivity).config.pageType
        if (type.isEmpty()) type = "TB"
        (activity as FolioActivity).config.pageType = type
        ConfigStore.saveConfig(requireContext(), (activity as FolioActivity).config)
        EventBus.getDefault().post(ReaderSettingsChangedEvent())
        updatePageTypeButtons()
    }

    /**
     * An empty argument falls back to the stored theme, then to TYPE1. updateThemeButtons, which
     * runs last, also has the activity apply the config before the buttons are redrawn.
     */
    fun setTheme(theme: String) {
        binding!!.iviewThemeType1.isSelected = false
        binding!!.iviewThemeType2.isSelected = false
        binding!!.iviewThemeType3.isSelected = false
        binding!!.iviewThemeType4.isSelected = false
        binding!!.iviewThemeType5.isSelected = false
        var currentTheme = theme
        if (currentTheme.isEmpty()) currentTheme = (activity as FolioActivity).config.currentTheme
        if (currentTheme.isEmpty()) currentTheme = "TYPE1"
        (activity as FolioActivity).config.currentTheme = currentTheme
        ConfigStore.saveConfig(requireContext(), (activity as FolioActivity).config)
        listener?.onThemeChanged((activity as FolioActivity).config.currentTheme)
        updateThemeButtons()
    }

    /**
     * Any value is stored and saved, but only a value above 0 is passed to the window and the seek
     * bar. Example: 40 sets the window brightness to 40 and moves the bar to 40. A value of 0 is
     * saved, and neither the window nor the bar is changed.
     */
    fun setBrightness(progress: Int) {
        (activity as FolioActivity).config.brightness = progress
        ConfigStore.saveConfig(requireContext(), (activity as FolioActivity).config)
        if ((activity as FolioActivity).config.brightness > 0) {
            FolioActivity.setWindowBrightness(requireActivity(), progress)
            binding!!.seekbarBrightness.setProgress(progress)
        }
    }

    /**
     * Checks three cases. LEFT and RIGHT each darken their own button. Any other value, including
     * an unknown one, darkens the both button, and the other two buttons get the light grey.
     */
    fun updateAlignmentButtons() {
        val b = binding!!
        val active = "#333333"
        val inactive = "#B3B3B3"
        if ((activity as FolioActivity).config.alignment == "LEFT") {
            b.btnAlignmentLeft.setTextColor(Color.parseColor(active))
            b.btnAlignmentBoth.setTextColor(Color.parseColor(inactive))
            b.btnAlignmentRight.setTextColor(Color.parseColor(inactive))
        } else if ((activity as FolioActivity).config.alignment == "RIGHT") {
            b.btnAlignmentLeft.setTextColor(Color.parseColor(inactive))
            b.btnAlignmentBoth.setTextColor(Color.parseColor(inactive))
            b.btnAlignmentRight.setTextColor(Color.parseColor(active))
        } else {
            b.btnAlignmentLeft.setTextColor(Color.parseColor(inactive))
            b.btnAlignmentBoth.setTextColor(Color.parseColor(active))
            b.btnAlignmentRight.setTextColor(Color.parseColor(inactive))
        }
    }

    /**
     * TB and LR select their own icon and label, and every other value selects scroll. Each branch
     * sets all three icons and all three labels, so nothing is left from the previous selection.
     */
    fun updatePageTypeButtons() {
        val b = binding!!
        val selectedText = "#333333"
        val unselectedText = "#B3B3B3"
        val iconTB: ImageView = b.iviewPageTopBottom
        val iconLR: ImageView = b.iviewPageLeftRight
        val iconSC: ImageView = b.iviewPageScroll
        val textLR: TextView = b.tviewPageLeftRight
        val textTB: TextView = b.tviewPageTopBottom
        val textSC: TextView = b.tviewPageScroll
        val pageType = (activity as FolioActivity).config.pageType
        if (pageType == "TB") {
            iconTB.setImageResource(R.drawable.icon_setting_scroll_tb_on)
            iconLR.setImageResource(R.drawable.icon_setting_scroll_lr_off)
            iconSC.setImageResource(R.drawable.icon_setting_scroll_scroll_off)
            textLR.setTextColor(Color.parseColor(unselectedText))
            textTB.setTextColor(Color.parseColor(selectedText))
            textSC.setTextColor(Color.parseColor(unselectedText))
        } else if (pageType == "LR") {
            iconTB.setImageResource(R.drawable.icon_setting_scroll_tb_off)
            iconLR.setImageResource(R.drawable.icon_setting_scroll_lr_on)
            iconSC.setImageResource(R.drawable.icon_setting_scroll_scroll_off)
            textLR.setTextColor(Color.parseColor(selectedText))
            textTB.setTextColor(Color.parseColor(unselectedText))
            textSC.setTextColor(Color.parseColor(unselectedText))
        } else {
            iconTB.setImageResource(R.drawable.icon_setting_scroll_tb_off)
            iconLR.setImageResource(R.drawable.icon_setting_scroll_lr_off)
            iconSC.setImageResource(R.drawable.icon_setting_scroll_scroll_on)
            textLR.setTextColor(Color.parseColor(unselectedText))
            textTB.setTextColor(Color.parseColor(unselectedText))
            textSC.setTextColor(Color.parseColor(selectedText))
        }
    }

    fun updateThemeButtons() {
        // applyConfig runs on every redraw, before the buttons change, but only when the host is a
        // FolioActivity.
        if (activity is FolioActivity) {
            val folioActivity = activity as FolioActivity
            folioActivity.applyConfig()
        }
        val b = binding!!
        val t1 = b.iviewThemeType1
        val t2 = b.iviewThemeType2
        val t3 = b.iviewThemeType3
        val t4 = b.iviewThemeType4
        val t5 = b.iviewThemeType5
        val t6 = b.tviewThemeType6
        val t7 = b.tviewThemeType7
        val theme = (activity as FolioActivity).config.currentTheme
        // Every branch gives each button the same text and fill colors. Only the true flag moves,
        // to the button of the stored theme. A value outside TYPE1..TYPE7 matches no branch and
        // leaves all seven buttons as they were.
        if (theme == "TYPE1") {
            styleThemeButton(true, "#333333", "#FFFFFF", t1)
            styleThemeButton(false, "#333333", "#F4F4F4", t2)
            styleThemeButton(false, "#E6E6E6", "#333333", t3)
            styleThemeButton(false, "#FFFFFF", "#000000", t4)
            styleThemeButton(false, "#333333", "#D4EFC1", t5)
            styleThemeButton(false, "#FFFBEB", "#2B3467", t6)
            styleThemeButton(false, "#2B3467", "#FFFBEB", t7)
        } else if (theme == "TYPE2") {
            styleThemeButton(false, "#333333", "#FFFFFF", t1)
            styleThemeButton(true, "#333333", "#F4F4F4", t2)
            styleThemeButton(false, "#E6E6E6", "#333333", t3)
            styleThemeButton(false, "#FFFFFF", "#000000", t4)
            styleThemeButton(false, "#333333", "#D4EFC1", t5)
            styleThemeButton(false, "#FFFBEB", "#2B3467", t6)
            styleThemeButton(false, "#2B3467", "#FFFBEB", t7)
        } else if (theme == "TYPE3") {
            styleThemeButton(false, "#333333", "#FFFFFF", t1)
            styleThemeButton(false, "#333333", "#F4F4F4", t2)
            styleThemeButton(true, "#E6E6E6", "#333333", t3)
            styleThemeButton(false, "#FFFFFF", "#000000", t4)
            styleThemeButton(false, "#333333", "#D4EFC1", t5)
            styleThemeButton(false, "#FFFBEB", "#2B3467", t6)
            styleThemeButton(false, "#2B3467", "#FFFBEB", t7)
        } else if (theme == "TYPE4") {
            styleThemeButton(false, "#333333", "#FFFFFF", t1)
            styleThemeButton(false, "#333333", "#F4F4F4", t2)
            styleThemeButton(false, "#E6E6E6", "#333333", t3)
            styleThemeButton(true, "#FFFFFF", "#000000", t4)
            styleThemeButton(false, "#333333", "#D4EFC1", t5)
            styleThemeButton(false, "#FFFBEB", "#2B3467", t6)
            styleThemeButton(false, "#2B3467", "#FFFBEB", t7)
        } else if (theme == "TYPE5") {
            styleThemeButton(false, "#333333", "#FFFFFF", t1)
            styleThemeButton(false, "#333333", "#F4F4F4", t2)
            styleThemeButton(false, "#E6E6E6", "#333333", t3)
            styleThemeButton(false, "#FFFFFF", "#000000", t4)
            styleThemeButton(true, "#333333", "#D4EFC1", t5)
            styleThemeButton(false, "#FFFBEB", "#2B3467", t6)
            styleThemeButton(false, "#2B3467", "#FFFBEB", t7)
        } else if (theme == "TYPE6") {
            styleThemeButton(false, "#333333", "#FFFFFF", t1)
            styleThemeButton(false, "#333333", "#F4F4F4", t2)
            styleThemeButton(false, "#E6E6E6", "#333333", t3)
            styleThemeButton(false, "#FFFFFF", "#000000", t4)
            styleThemeButton(false, "#333333", "#D4EFC1", t5)
            styleThemeButton(true, "#FFFBEB", "#2B3467", t6)
            styleThemeButton(false, "#2B3467", "#FFFBEB", t7)
        } else if (theme == "TYPE7") {
            styleThemeButton(false, "#333333", "#FFFFFF", t1)
            styleThemeButton(false, "#333333", "#F4F4F4", t2)
            styleThemeButton(false, "#E6E6E6", "#333333", t3)
            styleThemeButton(false, "#FFFFFF", "#000000", t4)
            styleThemeButton(false, "#333333", "#D4EFC1", t5)
            styleThemeButton(false, "#FFFBEB", "#2B3467", t6)
            styleThemeButton(true, "#2B3467", "#FFFBEB", t7)
        }
    }

    fun refreshSettingsUi() {
        val b = binding!!
        // The stored brightness is passed to the bar and the window as it is, even when it is 0.
        // setBrightness, by contrast, skips values of 0 or below.
        b.seekbarBrightness.progress = (activity as FolioActivity).config.brightness
        FolioActivity.setWindowBrightness(requireActivity(), (activity as FolioActivity).config.brightness)
        // Only the limit cases are handled here, because the update calls below pass 0 and never
        // change icons. Example: a whiteSpace of 6 greys the white-space plus icon, while a middle
        // value such as 3 leaves both icons as they are.
        if ((activity as FolioActivity).config.whiteSpace == 1) {
            binding!!.iviewFontWhiteSpaceMinus.setImageResource(R.drawable.icon_ebook_setting_less_off)
        } else if ((activity as FolioActivity).config.whiteSpace == 6) {
            binding!!.iviewFontWhiteSpacePlus.setImageResource(R.drawable.icon_ebook_setting_more_off)
        }
        if ((activity as FolioActivity).config.lineSpace == 1) {
            binding!!.iviewFontLineSpaceMinus.setImageResource(R.drawable.icon_ebook_setting_less_off)
        } else if ((activity as FolioActivity).config.lineSpace == 10) {
            binding!!.iviewFontLineSpacePlus.setImageResource(R.drawable.icon_ebook_setting_more_off)
        }
        if ((activity as FolioActivity).config.fontSize == 1) {
            binding!!.iviewFontSizeMinus.setImageResource(R.drawable.icon_ebook_setting_less_off)
        } else if ((activity as FolioActivity).config.fontSize == 15) {
            binding!!.iviewFontSizePlus.setImageResource(R.drawable.icon_ebook_setting_more_off)
        }
        // Redraws each button group from the config. The update calls with 0 also save the config
        // and refresh the three number labels, and updateFontList syncs the font selection and its
        // header label.
        updatePageTypeButtons()
        updateAlignmentButtons()
        updateThemeButtons()
        updateWhiteSpace(0)
        updateLineSpace(0)
        updateFontSize(0)
        updateFontList()
        updateThemeButtons()
    }

    companion object {
        const val NO_VALUE = 0

        /**
         * The getter builds a new list on every access. The list order defines the font indices
         * stored in config.font.
         */
        val fontNames: List<String>
            get() = listOf(
                "Kopub 바탕체", "Kopub 돋움체",
                "나눔고딕",
                "나눔명조",
                "나눔바른펜",
                "나눔손글씨",
                "본고딕",
                "본명조",
                "서울남산체",
                "서울한강체",
                "프리텐다드",
                "메이플스토리 Light",
                "학교안심 그림일기",
                "강원교육새음체",
                "이롭게 바탕체"
            )

        /**
         * tintText becomes the fill color and activeText the text color. Both are parsed with
         * Color.parseColor, so both must be valid color strings. The 100dp radius rounds the ends
         * of the button, and a highlighted button also gets a 2dp blue border. Each call builds a
         * new drawable, so no two buttons share one.
         */
        fun styleThemeButton(highlighted: Boolean, activeText: String?, tintText: String?, button: TextView) {
            val border = GradientDrawable()
            border.setColor(Color.parseColor(tintText))
            border.shape = GradientDrawable.RECTANGLE
            border.cornerRadius = TextHighlighter.dpToPx(100f)
            if (highlighted) border.setStroke(TextHighlighter.dpToPx(2f).toInt(), Color.parseColor("#4386DC"))
            button.setBackground(border)
            button.setTextColor(Color.parseColor(activeText))
        }
    }
}
