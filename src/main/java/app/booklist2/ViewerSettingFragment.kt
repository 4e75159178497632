/*
 * Builds the viewer settings panel: spinners, switches, a layout radio group, two color seek bars
 * and a paged grid of themes, all editing an in-memory ViewerSettings whose fields start at -1 or
 * an empty string and are filled from saved preferences on first read. User edits only change
 * ViewerSettings and the preview. The apply button copies them to PrefsHelper keys and the
 * ViewerThemeList table and reconfigures the host's page fragment. Cancel discards the object and
 * rebuilds the controls from preferences. Loading runs through updateLoadState, a small state
 * machine that shows a spinner, fetches the theme list, builds the theme pager and then reveals
 * it, each step triggering the next. Theme rows are read straight from ViewerThemeList with
 * StringHelpers decoding, twelve rows per pager page.
 */
package app.booklist2

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.AnimationDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.loader.app.LoaderManager
import androidx.viewpager.widget.ViewPager

import app.model.ViewerTheme
import app.net.ImageLoader
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.popup.PopupQueue
import app.prefs.ApiRequests
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.booklist.BookListDatabase
import app.booklist.DatabaseHelper
import app.util.AppUtils
import app.util.RequestCounter
import app.util.TextPager

import com.belnovex.mobile.R
import com.belnovex.mobile.cu.CUTextViewer
import com.belnovex.mobile.viewer.ActivityViewerV2

import app.util.StringHelpers

import org.json.JSONException
import org.json.JSONObject

/**
 * Most handlers look for an ActivityViewerV2 host and do nothing when the activity is something
 * else; the paging branch of apply casts to it directly.
 */
class ViewerSettingFragment : Fragment() {
    /**
     * Steps of the loading sequence. updateLoadState runs the first step that is still false,
     * checking them in this same order. onResume restarts the sequence while any step is false.
     */
    enum class LoadStep {
        StartCheckList,
        LoadViewerThemeList,
        ApplyLoadData,
        EndCheckList
    }

    /**
     * Pending, unsaved choices. Cancel replaces it with a fresh instance, which discards every
     * edit because a new ViewerSettings rereads preferences lazily.
     */
    lateinit var settings: ViewerSettings
    /**
     * Null until the first updateLoadState call, which fills it with every LoadStep set to false.
     */
    var loadStates: HashMap<LoadStep, Boolean>? = null
    /**
     * Frame animation swapped into loadingBar on API 23 and later; the EndCheckList step stops it
     * and clears it.
     */
    var loadingAnimation: AnimationDrawable? = null
    @JvmField var selfRef: ViewerSettingFragment? = null
    lateinit var loaderHelper: ImageLoader
    lateinit var loadingLayout: RelativeLayout
    lateinit var loadingBar: ProgressBar
    /**
     * Set true once loading reaches EndCheckList, and back to false in onDestroyView.
     */
    var loading = false
    /**
     * Receives onFetchFinished(true) when loading completes and onFetchFinished(false) when the
     * view is destroyed.
     */
    var loadingCallback: ListCallback? = null
    var previewContainer: FrameLayout? = null
    var previewAnimationView: ImageView? = null
    var previewText: CUTextViewer? = null
    /**
     * Frame animation built in loadPreview for image themes; stopPreviewAnimation only acts while
     * this is non-null.
     */
    @JvmField var previewAnimation: AnimationDrawable? = null
    lateinit var scrollView: ScrollView
    var fontSpinner: Spinner? = null
    lateinit var fontAdapter: ArrayAdapter<String>
    var textSizeSpinner: Spinner? = null
    lateinit var textSizeAdapter: ArrayAdapter<String>
    var lineSpacingSpinner: Spinner? = null
    lateinit var lineSpacingAdapter: ArrayAdapter<String>
    var marginSpinner: Spinner? = null
    lateinit var marginAdapter: ArrayAdapter<String>
    var layoutGroup: RadioGroup? = null
    var paragraphSwitch: SwitchCompat? = null
    var continuousSwitch: SwitchCompat? = null
    var volumeSwitch: SwitchCompat? = null
    lateinit var viewPager: ViewPager
    /**
     * One dot per theme page, recreated in setupThemePager and indexed by page number in
     * onPageSelected, so its size has to match pageCount.
     */
    lateinit var indicatorViews: Array<ImageView?>
    /**
     * Copy of themeAdapter.pageCount, taken when the pager is built.
     */
    var pageCount = 0
    lateinit var themeIndicator: LinearLayout
    var themeAdapter: ThemePagerAdapter? = null
    /**
     * The ThemeSettingFragment for the visible page, taken from the adapter's cache. The
     * background bar writes edited themes into its list.
     */
    var currentThemeFragment: ThemeSettingFragment? = null
    @JvmField var textColorBar: SeekBar? = null
    lateinit var bgColorBar: SeekBar
    var bgColorPreview: ImageView? = null
    /**
     * Shared listener instances, so every spinner and switch goes through the same when(id)
     * dispatch.
     */
    val itemSelectedListener = SpinnerItemListener()
    val checkChangeListener = CheckChangeListener()
    val clickListener = ClickListener()

    /**
     * Spinner selections are stored as indexes, not values. Each index is checked against the list
     * behind that spinner; the font spinner is checked against the fixed bound 11 instead.
     * Out-of-range positions are ignored, but the preview still refreshes.
     */
    inner class SpinnerItemListener : AdapterView.OnItemSelectedListener {
        // A selection only counts while the activity's userInteracted flag is set, and the flag is
        // cleared after one event. Programmatic setSelection calls therefore leave settings
        // untouched unless that flag happens to be set.
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            (activity as? ActivityViewerV2)?.let { act ->
                if (act.userInteracted) {
                    when (parent.id) {
                        R.id.spinner_viewer_menu_setting_line_spacing -> {
                            if (BookViewerUtils.lineSpacingPercents.size > position && position >= 0) {
                                settings.lineSpacing = position
                            }
                        }

                        R.id.spinner_viewer_menu_setting_lr_margins -> {
                            // The margin spinner lists marginSteps, but the stored index is
                            // checked against marginValues, the list getLrMarginsPx reads at this
                            // index.
                            if (BookViewerUtils.marginValues.size > position && position >= 0) {
                                settings.lrMargins = position
                            }
                        }

                        R.id.spinner_viewer_menu_setting_text_font -> {
                            if (11 > position && position >= 0) {
                                settings.fontType = position
                            }
                        }

                        R.id.spinner_viewer_menu_setting_text_size -> {
                            if (BookViewerUtils.viewerFontSizes.size > position && position >= 0) {
                                settings.fontSize = position
                            }
                        }
                    }
                    // Runs after every spinner event that passed the flag check, including an
                    // ignored out-of-range one. It then consumes the interaction flag.
                    updatePreview()
                    act.userInteracted = false
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    /**
     * Guards reads of settings before onCreate assigns it; reading an unassigned lateinit property
     * would throw.
     */
    private val isSettingsReady: Boolean
        get() = ::settings.isInitialized

    /**
     * Switches store their state as the strings "true" or "false", so an empty string in
     * ViewerSettings can keep meaning not chosen yet.
     */
    inner class CheckChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            (activity as? ActivityViewerV2)?.let { act ->
                if (act.userInteracted) {
                    when (buttonView.id) {
                        R.id.switch_viewer_menu_setting_text_continuous -> {
                            settings.continuousValue = java.lang.Boolean.toString(isChecked)
                            // The toast only appears when the activity reports the settings menu
                            // as shown; the choice is stored either way.
                            if (act.settingMenuShown) {
                                Toast.makeText(
                                    act, if (isChecked) {
                                        resources.getString(R.string.viewer_setting_notice_set_on_continuous)
                                    } else {
                                        resources.getString(R.string.viewer_setting_notice_set_off_continuous)
                                    }, Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        R.id.switch_viewer_menu_setting_text_paragraphs -> {
                            // Of the three switches, only the paragraphs switch changes how the
                            // preview text is paged, so only it refreshes the preview.
                            settings.paragraphsValue = java.lang.Boolean.toString(isChecked)
                            updatePreview()
                        }

                        R.id.switch_viewer_menu_setting_volumn_btn -> {
                            settings.volumeValue = java.lang.Boolean.toString(isChecked)
                            if (act.settingMenuShown) {
                                Toast.makeText(
                                    act, if (isChecked) {
                                        resources.getString(R.string.viewer_setting_notice_set_on_volumn_btn)
                                    } else {
                                        resources.getString(R.string.viewer_setting_notice_set_off_volumn_btn)
                                    }, Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    // The flag is consumed once per event, as in SpinnerItemListener.
                    act.userInteracted = false
                }
            }
        }
    }

    /**
     * Relies on the clicked view's tag holding its PopupDialog; the cast fails with
     * ClassCastException for any other tag.
     */
    class DismissClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            (view.tag as PopupDialog).dismiss()
        }
    }

    inner class ClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                // Asks for confirmation, then refetches the theme list through
                // ViewerSettingsResponseHandler with the trailing flag true. The initial load in
                // updateLoadState passes false with ThemeListCallback instead.
                R.id.llayout_top_menu_init_button -> {
                    // 설정 초기화
                    val msgFormat =
                        activity!!.resources.getString(R.string.viewer_color_setting_notice_init)
                    // The string resource carries a literal $1 placeholder. It is filled by plain
                    // text replacement, not String.format.
                    val msg = msgFormat.replace(
                        "\$1",
                        activity!!.resources.getString(R.string.viewer_setting_title)
                    )
                    DialogRegistry.INSTANCE.showConfirm(
                        activity,
                        "",
                        msg,
                        object : View.OnClickListener {
                            override fun onClick(view: View) {
                                (view.tag as PopupDialog).dismiss()
                                // The id is built from RequestCounter with the same offset as the
                                // loading request in updateLoadState, so both requests draw ids
                                // from one counter.
                                loaderHelper.enqueue(
                                    1000000 + RequestCounter.INSTANCE.getNumber(),
                                    ApiRequests.getViewerThemeList(activity!!),
                                    ViewerSettingsResponseHandler(this@ViewerSettingFragment),
                                    true
                                )
                            }
                        },
                        DismissClickListener()
                    )
                }

                // Discards edits. A new ViewerSettings starts with every field unset, and
                // setupThemePager rebuilds the theme pages and resyncs all controls from
                // preferences and the selected theme row.
                R.id.llayout_top_menu_right_sub_button, R.id.tview_viewer_setting_cancel -> {
                    (activity as? ActivityViewerV2)?.hideSettingMenu()
                    // Posted, so the scroll reset runs on the UI thread after the current click
                    // handling.
                    scrollView.post(ViewerScrollResetRunnable(this@ViewerSettingFragment))
                    settings = ViewerSettings(activity)
                    setupThemePager()
                }

                // Persists in a fixed order: view preferences first, then the theme selection, the
                // text color and, for color themes, the background color. Finally the host's page
                // fragment and background are refreshed and the menu is hidden. Nothing happens if
                // settings was never assigned.
                R.id.tview_viewer_setting_apply -> {
                    if (isSettingsReady) {
                        // The index getters read preferences when a field is still -1, so settings
                        // the user never touched are written back unchanged.
                        PrefsHelper.putInt(
                            activity,
                            settings.getFontTypeIndex(),
                            "int_viewer_setting_font_type"
                        )
                        PrefsHelper.putInt(
                            activity,
                            settings.getFontSizeIndex(),
                            "int_viewer_setting_font_size"
                        )
                        PrefsHelper.putInt(
                            activity,
                            settings.getLineSpacingIndex(),
                            "int_viewer_setting_line_spacing"
                        )
                        // Same fallback as getLrMarginsPx: a missing or out-of-range saved margin
                        // index becomes 1. For example, with five marginValues a saved 7 becomes
                        // 1.
                        if (settings.lrMargins < 0) {
                            val saved =
                                PrefsHelper.getInt(settings.context, "int_viewer_setting_lr_margins")
                            settings.lrMargins =
                                if (saved < 0 || BookViewerUtils.marginValues.size <= saved) 1 else saved
                        }
                        PrefsHelper.putInt(
                            activity,
                            settings.lrMargins,
                            "int_viewer_setting_lr_margins"
                        )
                        PrefsHelper.putBoolean(
                            activity,
                            "bool_viewer_setting_text_paragraphs",
                            settings.isParagraphs()
                        )
                        // Changing the paging mode clears bool_viewer_guide_status; keeping the
                        // same mode leaves it alone. The comparison reads the previously saved
                        // mode, so it has to run before the putInt below overwrites it.
                        if (settings.getPagingMode() != PrefsHelper.getInt(
                                activity,
                                "int_viewer_setting_paging"
                            )
                        ) {
                            PrefsHelper.putBoolean(
                                activity,
                                "bool_viewer_guide_status",
                                false
                            )
                        }
                        PrefsHelper.putInt(
                            activity,
                            settings.getPagingMode(),
                            "int_viewer_setting_paging"
                        )
                        // 보기 방식: 0 스크롤(1010), 1 가로 넘김(1020), 2 세로 넘김(1030)
                        when (settings.getPagingMode()) {
                            // Each branch sets viewLayout and reconfigures the page fragment's
                            // RecyclerView for that layout. The when has no else branch, so a
                            // saved mode outside 0 to 2 is stored but not applied here.
                            0 -> {
                                (activity as ActivityViewerV2).pageFragment?.let { fragment ->
                                    fragment.viewLayout = 1010
                                    fragment.setupScrollMode(
                                        fragment.recyclerView,
                                        1010
                                    )
                                }
                            }

                            1 -> {
                                (activity as ActivityViewerV2).pageFragment?.let { fragment ->
                                    fragment.viewLayout = 1020
                                    fragment.setupScrollMode(
                                        fragment.recyclerView,
                                        1020
                                    )
                                }
                            }

                            2 -> {
                                (activity as ActivityViewerV2).pageFragment?.let { fragment ->
                                    fragment.viewLayout = 1030
                                    fragment.setupScrollMode(
                                        fragment.recyclerView,
                                        1030
                                    )
                                }
                            }
                        }
                        PrefsHelper.putBoolean(
                            activity,
                            "bool_viewer_setting_continuous",
                            settings.isContinuous()
                        )
                        PrefsHelper.putBoolean(
                            activity,
                            "bool_viewer_setting_volumn_btn",
                            settings.isVolumeButton()
                        )
                        // themeId stays -1 unless loadThemeById ran. In that case the theme
                        // already loaded, or the database's selected theme, supplies the id.
                        val themeActivity = activity
                        if (settings.themeId < 0) {
                            settings.themeId = settings.getTheme()!!.id
                        }
                        val themeId = settings.themeId
                        // Each write opens its own connection and releases it in finally, so
                        // release runs even when execSQL throws.
                        DatabaseHelper.init(themeActivity)
                        val database: SQLiteDatabase? = DatabaseHelper.open()
                        if (database != null) {
                            try {
                                // Two statements leave exactly one marked row: first every row is
                                // unmarked, then only the row whose _id equals themeId is marked.
                                database.execSQL(
                                    "UPDATE ViewerThemeList SET _theme_selected = '"
                                            + StringHelpers.encodeForStorage("false") + "'"
                                )
                                val query = "UPDATE ViewerThemeList SET _theme_selected = '" +
                                        StringHelpers.encodeForStorage("true") + "'"
                                database.execSQL(query + " WHERE _id = " + Integer.toString(themeId))
                            } catch (e: SQLException) {
                                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                            } catch (e: Exception) {
                                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                            } finally {
                                DatabaseHelper.init(themeActivity)
                                DatabaseHelper.release()
                            }
                        }
                        val colorActivity = activity
                        // Read before the connection opens; getTextColor may have to parse the
                        // theme's stored color string.
                        val textColor = settings.getTextColor()
                        DatabaseHelper.init(colorActivity)
                        val colorDatabase: SQLiteDatabase? = DatabaseHelper.open()
                        if (colorDatabase != null) {
                            try {
                                val query = "UPDATE ViewerThemeList SET _theme_text_color = '" +
                                        StringHelpers.encodeForStorage(Integer.toString(textColor)) + "'"
                                // This WHERE matches the row marked above, using the same StringHelpers.encodeForStorage
                                // form. It must therefore run after the selection is saved.
                                colorDatabase.execSQL(
                                    query + " WHERE _theme_selected = '" + StringHelpers.encodeForStorage("true") + "'"
                                )
                            } catch (e: SQLException) {
                                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                            } catch (e: Exception) {
                                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                            } finally {
                                DatabaseHelper.init(colorActivity)
                                DatabaseHelper.release()
                            }
                        }
                        // Only kind 1 themes save an edited background. The color goes into
                        // _theme_name, the column that getItem and loadThemeById read back into
                        // backgroundColor. Image themes (kind 2) keep their row unchanged.
                        if (settings.getTheme()!!.kind == 1) {
                            val bgActivity = activity
                            // backgroundColor holds a signed ARGB int as decimal text, as the
                            // background seek bar writes it.
                            val bgColor = Integer.parseInt(settings.getTheme()!!.backgroundColor)
                            DatabaseHelper.init(bgActivity)
                            val bgDatabase: SQLiteDatabase? = DatabaseHelper.open()
                            if (bgDatabase != null) {
                                try {
                                    val query = "UPDATE ViewerThemeList SET _theme_name = '" +
                                            StringHelpers.encodeForStorage(Integer.toString(bgColor)) + "'"
                                    bgDatabase.execSQL(
                                        query + " WHERE _theme_selected = '" + StringHelpers.encodeForStorage("true") + "'"
                                    )
                                } catch (e: SQLException) {
                                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                                } catch (e: Exception) {
                                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                                } finally {
                                    DatabaseHelper.init(bgActivity)
                                    DatabaseHelper.release()
                                }
                            }
                        }
                        (activity as? ActivityViewerV2)?.let { act ->
                            act.pageFragment?.let { fragment ->
                                if (!PopupQueue.INSTANCE.containsId(act.requestId)) {
                                    PopupQueue.INSTANCE.showFor(
                                        act,
                                        act.requestId
                                    )
                                }
                                // Runs after every preference and database write above, so calls
                                // made from here see the new values. loadBackground and
                                // hideSettingMenu run whether or not a page fragment exists.
                                fragment.setViewData()
                            }
                            act.loadBackground()
                            act.hideSettingMenu()
                        }
                    }
                }
            }
        }
    }

    /**
     * selfRef, the loader and settings are set before any view exists, so the listeners and the
     * loading state machine can use them from onViewCreated on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selfRef = this
        // The loader is tied to this fragment's LoaderManager.
        loaderHelper = ImageLoader.obtain(activity, LoaderManager.getInstance(this))
        settings = ViewerSettings(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_viewer_menu_setting, container, false)
    }

    /**
     * By the time this runs, onDestroyView has already sent onFetchFinished(false) through the
     * callback; the reference is only dropped here.
     */
    override fun onDestroy() {
        if (loadingCallback != null) {
            loadingCallback = null
        }
        super.onDestroy()
    }

    /**
     * Reports an unfinished load to the callback whenever the view goes away, even if loading had
     * completed earlier.
     */
    override fun onDestroyView() {
        loading = false
        loadingCallback?.onFetchFinished(false)
        super.onDestroyView()
    }

    /**
     * Stops the preview frame animation while paused; loadPreview builds it again.
     */
    override fun onPause() {
        stopPreviewAnimation()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // 아직 상태표가 없거나 끝나지 않은 단계가 있으면 처음부터 다시 확인
        val states = loadStates
        // Example: the fragment was paused after the theme list was saved but before the pager was
        // built. StartCheckList is reset to false and the spinner shows again. LoadViewerThemeList
        // is skipped because it is already true, and setupThemePager runs. When every step is
        // true, nothing restarts.
        if (states == null || (states.size > 0 && !LoadStep.values().all { states[it] as Boolean })) {
            updateLoadState(LoadStep.StartCheckList, false, true)
        }
    }

    /**
     * Binds every control and listener but fills none of them. Values arrive later, when
     * setupThemePager calls syncViewsWithSettings during loading.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.llayout_top_menu_init_button)
            .setOnClickListener(clickListener)
        view.findViewById<View>(R.id.llayout_top_menu_right_sub_button)
            .setOnClickListener(clickListener)
        previewContainer = view.findViewById(R.id.flayout_page_preview)
        previewAnimationView = view.findViewById(R.id.iview_page_preview_animation)
        previewText = view.findViewById(R.id.tview_page_preview)
        scrollView = view.findViewById(R.id.sview_viewer_menu_setting)
        fontSpinner = view.findViewById(R.id.spinner_viewer_menu_setting_text_font)
        // Each spinner's adapter list decides which index it reports, and ViewerSettings stores
        // those indexes directly.
        fontAdapter = ArrayAdapter(
            requireActivity(),
            R.layout.spinner_item_gravity_center,
            BookViewerUtils.fontTypeNames
        )
        fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        fontSpinner!!.adapter = fontAdapter
        fontSpinner!!.onItemSelectedListener = itemSelectedListener
        textSizeSpinner = view.findViewById(R.id.spinner_viewer_menu_setting_text_size)
        textSizeAdapter = ArrayAdapter(
            requireActivity(),
            R.layout.spinner_item_gravity_center,
            BookViewerUtils.viewerFontSizes
        )
        textSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        textSizeSpinner!!.adapter = textSizeAdapter
        textSizeSpinner!!.onItemSelectedListener = itemSelectedListener
        lineSpacingSpinner = view.findViewById(R.id.spinner_viewer_menu_setting_line_spacing)
        lineSpacingAdapter = ArrayAdapter(
            requireActivity(),
            R.layout.spinner_item_gravity_center,
            BookViewerUtils.lineSpacingPercents
        )
        lineSpacingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        lineSpacingSpinner!!.adapter = lineSpacingAdapter
        lineSpacingSpinner!!.onItemSelectedListener = itemSelectedListener
        marginSpinner = view.findViewById(R.id.spinner_viewer_menu_setting_lr_margins)
        marginAdapter = ArrayAdapter(
            requireActivity(),
            R.layout.spinner_item_gravity_center,
            BookViewerUtils.marginSteps
        )
        marginAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        marginSpinner!!.adapter = marginAdapter
        marginSpinner!!.onItemSelectedListener = itemSelectedListener
        paragraphSwitch = view.findViewById(R.id.switch_viewer_menu_setting_text_paragraphs)
        paragraphSwitch!!.setOnCheckedChangeListener(checkChangeListener)
        layoutGroup = view.findViewById(R.id.rgroup_viewer_menu_setting_view_layout)
        // Maps the three radio buttons to paging 0 for scroll, 1 for horizontal and 2 for
        // vertical. Unlike the other listeners, this one does not clear userInteracted and does
        // not refresh the preview.
        layoutGroup!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                (activity as? ActivityViewerV2)?.let { act ->
                    if (act.userInteracted) {
                        when (checkedId) {
                            R.id.rbtn_view_layout_page_horizontal -> {
                                settings.paging = 1
                            }

                            R.id.rbtn_view_layout_page_vertical -> {
                                settings.paging = 2
                            }

                            R.id.rbtn_view_layout_scroll -> {
                                settings.paging = 0
                            }
                        }
                    }
                }
            }
        })
        continuousSwitch = view.findViewById(R.id.switch_viewer_menu_setting_text_continuous)
        continuousSwitch!!.setOnCheckedChangeListener(checkChangeListener)
        volumeSwitch = view.findViewById(R.id.switch_viewer_menu_setting_volumn_btn)
        volumeSwitch!!.setOnCheckedChangeListener(checkChangeListener)
        textColorBar = view.findViewById(R.id.sbar_viewer_menu_setting_text_color)
        // Text color is a gray level: progress p gives red = green = blue = 256 - p, capped at
        // 255. For example, p 100 gives gray 156, p 0 caps at 255 and p 255 gives 1.
        textColorBar!!.max = 255
        textColorBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val p = seekBar.progress
                    var red: Int = 0
                    var green: Int = 0
                    var blue: Int = 0
                    if (p < 256) {
                        green = 256 - p % 256
                        blue = green
                        red = blue
                    }
                    if (red > 255) {
                        red = 255
                    }
                    if (green > 255) {
                        green = 255
                    }
                    if (blue > 255) {
                        blue = 255
                    }
                    // Stored both on the theme copy and in settings.textColor. The theme's string
                    // is what getTextColor parses and what apply writes to the database.
                    val textColor = Color.argb(255, red, green, blue)
                    val theme = settings.getTheme()!!
                    theme.textColor = Integer.toString(textColor)
                    settings.theme = theme
                    settings.textColor = textColor
                    updatePreview()
                }
            }
        })
        bgColorBar = view.findViewById(R.id.sbar_viewer_menu_setting_bg_color)
        // The range 0 to 1791 is seven bands of 256 steps. In the handler, p ends up as the red
        // component.
        bgColorBar.max = 1791
        bgColorBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // 256 단위 구간마다 다른 색 성분을 올리거나 내려 배경색을 만든다
                    var p = seekBar.progress
                    var green: Int
                    var blue: Int
                    // Bands: 0-255 red rises from black; 256-511 blue rises with red at 255;
                    // 512-767 red falls with blue at 255; 768-1023 green rises with blue at 255;
                    // 1024-1279 blue falls with green at 255; 1280-1535 red rises with green at
                    // 255; 1536-1791 blue rises with red and green at 255, reaching white.
                    if (p >= 256) {
                        if (p < 512) {
                            blue = p % 256
                            green = 0
                            p = 255
                        } else if (p < 768) {
                            // Example: progress 600 gives 600 % 256 = 88, so red is 168 and the
                            // color is (168, 0, 255). At exactly 512, red is computed as 256 and
                            // the clamp below turns it into 255.
                            p = 256 - p % 256
                            green = 0
                            blue = 255
                        } else if (p >= 1024) {
                            if (p < 1280) {
                                blue = 256 - p % 256
                                p = 0
                                green = 255
                            } else if (p < 1536) {
                                p %= 256
                                green = 255
                                blue = 0
                            } else if (p >= 1792) {
                                p = 0
                                green = 0
                                blue = 0
                            } else {
                                blue = p % 256
                                p = 255
                                green = 255
                            }
                        } else {
                            green = p % 256
                            p = 0
                            blue = 255
                        }
                    } else {
                        green = 0
                        blue = 0
                    }
                    if (p > 255) {
                        p = 255
                    }
                    if (green > 255) {
                        green = 255
                    }
                    if (blue > 255) {
                        blue = 255
                    }
                    val bgColor = Color.argb(255, p, green, blue)
                    val theme = settings.getTheme()!!
                    theme.backgroundColor = Integer.toString(bgColor)
                    settings.theme = theme
                    loadPreview()
                    // Replaces the matching theme in the visible page's list so that page shows
                    // the edit. It returns quietly when no page fragment has been picked up yet.
                    val ft: ThemeSettingFragment = currentThemeFragment ?: return
                    if (ft.themeList.size > 0) {
                        for (i in 0 until ft.themeList.size) {
                            if (ft.themeList[i].id == theme.id) {
                                ft.themeList[i] = theme
                                break
                            }
                        }
                        ft.adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        bgColorPreview = view.findViewById(R.id.iview_viewer_menu_setting_bg_color)
        viewPager = view.findViewById(R.id.vpager_viewer_menu_setting_theme)
        // Keeps two pages on each side of the current page alive.
        viewPager.offscreenPageLimit = 2
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
                // Fills currentThemeFragment on the first scroll when no page has been selected
                // yet.
                if (currentThemeFragment == null) {
                    currentThemeFragment = themeAdapter!!.getItem(
                        currentPage
                    ) as ThemeSettingFragment
                }
            }

            // Highlights the dot for the new page and greys out the rest, then points
            // currentThemeFragment at that page's cached fragment.
            override fun onPageSelected(i: Int) {
                currentPage = i
                if (pageCount > 0) {
                    for (k in 0 until pageCount) {
                        if (currentPage == k) {
                            indicatorViews[currentPage]!!.setImageResource(R.drawable.bg_shape_oval_20459e)
                        } else {
                            indicatorViews[k]!!.setImageResource(R.drawable.bg_shape_oval_dadada)
                        }
                    }
                }
                currentThemeFragment = themeAdapter!!.getItem(
                    currentPage
                ) as ThemeSettingFragment
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
        view.findViewById<View>(R.id.tview_viewer_setting_cancel)
            .setOnClickListener(clickListener)
        view.findViewById<View>(R.id.tview_viewer_setting_apply)
            .setOnClickListener(clickListener)
        themeIndicator = view.findViewById(R.id.llayout_viewer_menu_setting_theme_indicator)
        loadingLayout = view.findViewById(R.id.rlayout_loading)
        loadingBar = view.findViewById(R.id.pbar_loading)
    }

    var currentPage = 0
    /**
     * Rebuilds the theme pager from scratch: a new adapter counts the rows in ViewerThemeList, the
     * indicator dots are recreated with the first one highlighted, and every control is resynced.
     * It always marks ApplyLoadData done and advances, so during loading it leads into
     * EndCheckList. When fragmentManager is null the pager is left as it was, but the step still
     * completes.
     */
    fun setupThemePager() {
        if (settings.getTheme() == null) {
            // Makes sure a theme exists before the views are synced, because syncViewsWithSettings
            // does nothing without one.
            settings.theme = BookListDatabase.loadSelectedTheme(activity!!)
        }
        fragmentManager?.let { fm ->
            themeAdapter = ThemePagerAdapter(fm, this)
            // Clearing the adapter first makes the pager drop its old pages before the new adapter
            // is attached.
            viewPager.adapter = null
            viewPager.adapter = themeAdapter
            // Starts on page 0, matching the pager's position after a new adapter is set.
            currentPage = 0
            pageCount = themeAdapter!!.pageCount
            if (pageCount > 0) {
                themeIndicator.visibility = View.VISIBLE
                themeIndicator.removeAllViews()
                indicatorViews = arrayOfNulls(pageCount)
                // Dots are 7 dp square with 2 dp side margins. One LayoutParams object is shared
                // by all of them.
                val param = LinearLayout.LayoutParams(
                    AppUtils.dpToPx(
                        activity,
                        7
                    ),
                    AppUtils.dpToPx(activity, 7)
                )
                param.setMargins(
                    AppUtils.dpToPx(
                        activity,
                        2
                    ), 0, AppUtils.dpToPx(activity, 2), 0
                )
                for (i in 0 until pageCount) {
                    indicatorViews[i] = ImageView(requireActivity())
                    indicatorViews[i]!!.layoutParams = param
                    indicatorViews[i]!!.scaleType = ImageView.ScaleType.FIT_CENTER
                    if (currentPage == i) {
                        indicatorViews[currentPage]!!.setImageResource(R.drawable.bg_shape_oval_20459e)
                    } else {
                        indicatorViews[i]!!.setImageResource(R.drawable.bg_shape_oval_dadada)
                    }
                    themeIndicator.addView(indicatorViews[i])
                }
            } else {
                themeIndicator.visibility = View.GONE
            }
            syncViewsWithSettings()
        }
        updateLoadState(LoadStep.ApplyLoadData, true, true)
    }

    /**
     * Pages ViewerThemeList twelve rows at a time (2 lines of 6), ordered by kind and then
     * sequence. The row count is read once in init, so pageCount stays fixed until setupThemePager
     * builds a new adapter. Fragments are cached in pages, so getItem queries the database only
     * the first time a position is requested.
     */
    inner class ThemePagerAdapter(
        fm: FragmentManager,
        val owner: ViewerSettingFragment
    ) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        val LINE_COUNT = 2
        val LINE_ITEM_COUNT = 6
        var pages: Array<ThemeSettingFragment?>
        override fun getItem(position: Int): Fragment {
            if (pages[position] == null) {
                val itemActivity = activity
                val page = position + 1
                // Example: position 2 is page 3, giving LIMIT 12 OFFSET 24, which is rows 25 to
                // 36. The ceil changes nothing because both factors are whole numbers.
                val limit = LINE_COUNT * LINE_ITEM_COUNT
                DatabaseHelper.init(itemActivity)
                val database: SQLiteDatabase? = DatabaseHelper.open()
                val itemList = ArrayList<ViewerTheme>()
                if (database != null) {
                    var cursor: Cursor? = null
                    try {
                        cursor = database.rawQuery(
                            "SELECT _id, _theme_id, _theme_name, _theme_thumb_url, _theme_origin_url, _theme_animation_url, _theme_dark, _theme_seq, _theme_created, _theme_text_color, _theme_kind, _theme_selected FROM ViewerThemeList ORDER BY _theme_kind ASC, _theme_seq ASC LIMIT "
                                    + Integer.toString(limit) + " OFFSET "
                                    + Integer.toString(Math.ceil((page - 1).toDouble() * limit).toInt()),
                            null
                        )
                        // The column order in the SELECT fixes the cursor indexes below;
                        // _theme_name at index 2 is read as the background color. A failed query
                        // leaves itemList empty, and the page still gets a fragment.
                        if (cursor != null && cursor.count > 0) {
                            cursor.moveToFirst()
                            do {
                                val theme = ViewerTheme()
                                theme.id = cursor.getInt(0)
                                theme.themeId = cursor.getInt(1)
                                theme.backgroundColor = StringHelpers.decodeFromStorage(cursor.getString(2))
                                theme.thumbUrl = StringHelpers.decodeFromStorage(cursor.getString(3))
                                theme.originUrl = StringHelpers.decodeFromStorage(cursor.getString(4))
                                theme.animationFrames = AppUtils.toStringArray(StringHelpers.decodeFromStorage(cursor.getString(5)))
                                theme.dark = java.lang.Boolean.parseBoolean(StringHelpers.decodeFromStorage(cursor.getString(6)))
                                theme.seq = cursor.getInt(7)
                                theme.created = StringHelpers.decodeFromStorage(cursor.getString(8))
                                theme.textColor = StringHelpers.decodeFromStorage(cursor.getString(9))
                                theme.kind = cursor.getInt(10)
                                theme.selected = java.lang.Boolean.parseBoolean(StringHelpers.decodeFromStorage(cursor.getString(11)))
                                itemList.add(theme)
                            } while (cursor.moveToNext())
                        }
                    } catch (e: SQLException) {
                        AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    } catch (e: Exception) {
                        AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    } finally {
                        try {
                            cursor?.close()
                        } catch (e: SQLException) {
                            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                        } catch (e: Exception) {
                            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                        } finally {
                            DatabaseHelper.init(itemActivity)
                            DatabaseHelper.release()
                        }
                    }
                }
                val pageSize = ThemeSettingFragment.INITIAL_INDEX
                val args = Bundle()
                // The themes and the grid shape are passed as arguments. themeListFragment gives
                // the page a reference back to this fragment.
                args.putParcelableArrayList("theme_list", itemList)
                args.putInt("theme_list_line_count", LINE_COUNT)
                args.putInt("theme_list_line_item_count", LINE_ITEM_COUNT)
                val fragment = ThemeSettingFragment()
                fragment.arguments = args
                fragment.themeListFragment = owner
                pages[position] = fragment
            }
            return pages[position]!!
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position)
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }

        /**
         * Titles are the zero-based position as text.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return Integer.toString(position)
        }

        var pageCount = 0
        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild the pages in view, and getItem
         * still returns the cached fragment objects.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun getCount(): Int {
            return pageCount
        }

        init {
            pageCount = 0
            var count = 0
            val countActivity = activity
            DatabaseHelper.init(countActivity)
            val database: SQLiteDatabase? = DatabaseHelper.open()
            if (database != null) {
                var cursor: Cursor? = null
                try {
                    cursor = database.rawQuery("SELECT count(*) FROM ViewerThemeList", null)
                    if (cursor != null && cursor.count > 0) {
                        cursor.moveToFirst()
                        count = cursor.getInt(0)
                    }
                } catch (e: SQLException) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                } finally {
                    try {
                        cursor?.close()
                    } catch (e: SQLException) {
                        AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    } catch (e: Exception) {
                        AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    } finally {
                        DatabaseHelper.init(countActivity)
                        DatabaseHelper.release()
                    }
                }
            }
            // Example: 25 theme rows make ceil(25 / 12) = 3 pages, the last holding one theme.
            // Zero rows make zero pages, and setupThemePager then hides the indicator.
            pageCount = Math.ceil(count.toDouble() / (LINE_COUNT * LINE_ITEM_COUNT)).toInt()
            pages = arrayOfNulls(pageCount)
        }
    }

    /**
     * Draws the selected theme behind the preview text. Image themes (kind 2) load their
     * background through the image loader and, when they have frames, play a looping frame
     * animation built from images already on disk. Every other kind paints backgroundColor as a
     * solid color. Any running preview animation is stopped first.
     */
    fun loadPreview() {
        previewContainer?.let { container ->
            stopPreviewAnimation()
            val params = Bundle()
            // Loader options read by ImageLoader.loadBackground, together with the url and
            // savename added below.
            params.putInt("inSampleSize", 0)
            params.putSerializable("imgFormat", Bitmap.CompressFormat.PNG)
            params.putBoolean("preservation", true)
            val theme = settings.getTheme()
            if (theme != null) {
                if (theme.kind == 2) {
                    // Image themes (kind 2) load originUrl as the background, saved under the name
                    // StringHelpers.fileNameOfUrl gives for that url. The frame loop below looks frames up on disk by
                    // the same call.
                    val key = theme.originUrl
                    params.putString("url", key)
                    params.putString("savename", StringHelpers.fileNameOfUrl(key))
                    loaderHelper.loadBackground(container, params)
                } else {
                    // Color themes store a signed ARGB int as decimal text; a value that is not a
                    // number makes parseInt throw here.
                    container.setBackgroundColor(Integer.parseInt(theme.backgroundColor))
                }
                if (theme.kind == 2) {
                    previewAnimationView?.let { animationView ->
                        if (animationView.drawable is AnimationDrawable) {
                            animationView.post(AnimationStartRunnable(this@ViewerSettingFragment))
                        } else {
                            stopPreviewAnimation()
                            val frameTheme = settings.getTheme()
                            // 테마 애니메이션 json 복사
                            val temp = JSONObject()
                            // Each frame entry is copied under the keys "0", "1" and so on, so the
                            // loop below reads them back in their original order.
                            if (frameTheme != null && frameTheme.animationFrames!!.size > 0) {
                                var i = 0
                                try {
                                    while (i < frameTheme.animationFrames!!.size) {
                                        temp.put(Integer.toString(i), frameTheme.animationFrames!![i])
                                        i++
                                    }
                                } catch (e: JSONException) {
                                    AppUtils.logError(
                                        Thread.currentThread().stackTrace[2].toString(),
                                        e
                                    )
                                }
                            }
                            if (temp.length() > 0) {
                                try {
                                    var obj: JSONObject? = null
                                    previewAnimation = AnimationDrawable()
                                    for (i in 0 until temp.length()) {
                                        // Each frame is a JSON object with url and duration. The
                                        // image has to be on disk already, under the file name
                                        // derived from its url. Frames not found there are
                                        // skipped, and the loop continues.
                                        obj = JSONObject(temp.getString(Integer.toString(i)))
                                        val k = StringHelpers.fileNameOfUrl(obj.getString("url"))
                                        val bd =
                                            loaderHelper.loadFromDisk(1000000, k)
                                        if (bd != null) {
                                            previewAnimation!!.addFrame(
                                                bd,
                                                obj.getInt("duration")
                                            )
                                        }
                                    }
                                    // Loops without end. The start is posted to the view's queue,
                                    // so it runs after this method returns.
                                    previewAnimation!!.setOneShot(false)
                                    animationView.scaleType = ImageView.ScaleType.FIT_START
                                    animationView.setImageDrawable(previewAnimation)
                                    animationView.visibility = View.VISIBLE
                                    animationView.post(AnimationFrameStartRunnable(this@ViewerSettingFragment))
                                } catch (e: JSONException) {
                                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                                }
                            } else {
                                // With no frame entries, no animation is shown.
                                stopPreviewAnimation()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Restyles the preview text with the pending font, size, color and line spacing. It then runs
     * the sample string through TextPager at the text view's current size and joins the resulting
     * pages back into one text. Both previewContainer and previewText are required, so calls
     * before onViewCreated do nothing.
     */
    fun updatePreview() {
        previewContainer?.let { container ->
            previewText?.let { ft ->
                container.setPadding(
                    AppUtils.dpToPx(activity, settings.getLrMarginsPx()),
                    AppUtils.dpToPx(activity, 10),
                    AppUtils.dpToPx(activity, settings.getLrMarginsPx()),
                    AppUtils.dpToPx(activity, 10)
                )
                // Typeface, color, size and spacing all come from the ViewerSettings getters,
                // which fall back to saved preferences for fields the user has not changed.
                ft.typeface = BookViewerUtils.getViewerTypeface(settings.context, settings.getFontTypeIndex())
                ft.setTextColor(settings.getTextColor())
                ft.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    BookViewerUtils.getViewerFontSize(settings.context, settings.getFontSizeIndex())
                )
                ft.setLineSpacing(
                    0f,
                    BookViewerUtils.getViewerLineSpacing(settings.context, settings.getLineSpacingIndex())
                )
                // 미리보기 텍스트 좌우 여백
                ft.setPadding(
                    AppUtils.toPixels(activity, settings.getLrMarginsPx()),
                    0,
                    AppUtils.toPixels(activity, settings.getLrMarginsPx()),
                    0
                )
                ft.gravity = Gravity.TOP or Gravity.LEFT
                // The paint copies the text view's size and typeface, so TextPager measures lines
                // with the same metrics the view draws with.
                val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                paint.textSize =
                    BookViewerUtils.getViewerFontSize(settings.context, settings.getFontSizeIndex())
                paint.typeface =
                    BookViewerUtils.getViewerTypeface(settings.context, settings.getFontTypeIndex())
                // Paging uses the view's current width and height, so the result depends on the
                // view having been laid out.
                val pager = TextPager(
                    ft.width.toFloat(), ft.height.toFloat(), paint, BookViewerUtils.getViewerLineSpacing(
                        settings.context, settings.getLineSpacingIndex()
                    ),
                    0f, settings.isParagraphs()
                )
                pager.appendText(resources.getString(R.string.viewer_setting_preview_contents))
                val sb = SpannableStringBuilder()
                @Suppress("UNCHECKED_CAST")
                val pages = pager.pages as ArrayList<CharSequence>
                if (pages.size > 0) {
                    for (page in pages) {
                        sb.append(page)
                    }
                }
                ft.text = sb
            }
        }
    }

    /**
     * Pushes settings into every control (radio group, switches, spinners and color bars), then
     * refreshes the preview text, the background and the theme pages. It only runs when the host
     * is ActivityViewerV2 with a chapter, settings is assigned and a theme can be found.
     */
    fun syncViewsWithSettings() {
        val act = activity
        if (act is ActivityViewerV2) {
            val ch = act.chapter
            if ((ch != null) && isSettingsReady && settings.getTheme() != null) {
                if (layoutGroup != null) {
                    if (settings.getPagingMode() == 1) {
                        layoutGroup!!.check(R.id.rbtn_view_layout_page_horizontal)
                    } else if (settings.getPagingMode() == 2) {
                        layoutGroup!!.check(R.id.rbtn_view_layout_page_vertical)
                    } else {
                        layoutGroup!!.check(
                            R.id.rbtn_view_layout_scroll
                        )
                    }
                }
                if (continuousSwitch != null) {
                    continuousSwitch!!.isChecked = settings.isContinuous()
                }
                if (volumeSwitch != null) {
                    volumeSwitch!!.isChecked = settings.isVolumeButton()
                }
                if (fontSpinner != null) {
                    // setSelection is called without animation. The listeners skip writing back
                    // unless userInteracted is set.
                    fontSpinner!!.setSelection(settings.getFontTypeIndex(), false)
                }
                if (textSizeSpinner != null) {
                    textSizeSpinner!!.setSelection(settings.getFontSizeIndex(), false)
                }
                if (lineSpacingSpinner != null) {
                    lineSpacingSpinner!!.setSelection(settings.getLineSpacingIndex(), false)
                }
                if (marginSpinner != null) {
                    if (settings.lrMargins < 0) {
                        val saved =
                            PrefsHelper.getInt(settings.context, "int_viewer_setting_lr_margins")
                        settings.lrMargins =
                            if (saved < 0 || BookViewerUtils.marginValues.size <= saved) 1 else saved
                    }
                    marginSpinner!!.setSelection(settings.lrMargins, false)
                }
                if (paragraphSwitch != null) {
                    paragraphSwitch!!.isChecked = settings.isParagraphs()
                }
                if ((textColorBar != null) && (bgColorPreview != null)) {
                    // Image themes have no editable background color, so the bar is disabled and
                    // bgColorPreview is shown instead.
                    if (settings.getTheme()!!.kind == 2) {
                        bgColorBar.isEnabled = false
                        bgColorPreview!!.visibility = View.VISIBLE
                    } else {
                        bgColorBar.isEnabled = true
                        bgColorPreview!!.visibility = View.GONE
                        val color = Integer.parseInt(settings.getTheme()!!.backgroundColor)
                        val red = Color.red(color)
                        val green = Color.green(color)
                        val blue = Color.blue(color)
                        // 배경색을 seekbar 구간 값으로 되돌림
                        var progress = 0
                        // Inverse of the background bar's band mapping. Example: (168, 0, 255)
                        // matches the third test, giving 256 - 168 + 512 = 600. The checks run in
                        // order, so pure red (255, 0, 0) lands in the first band as 255. A color
                        // on none of the bands leaves progress at 0.
                        if ((green == 0) && (blue == 0)) {
                            progress = red
                        } else if ((red == 255) && (green == 0)) {
                            progress = blue + 256
                        } else if ((green == 0) && (blue == 255)) {
                            progress = 256 - red + 512
                        } else if ((red == 0) && (blue == 255)) {
                            progress = green + 768
                        } else if ((red == 0) && (green == 255)) {
                            progress = 256 - blue + 1024
                        } else if ((green == 255) && (blue == 0)) {
                            progress = red + 1280
                        } else if ((red == 255) && (green == 255)) {
                            progress = blue + 1536
                        }
                        bgColorBar.progress = progress
                    }
                }
                if (textColorBar != null) {
                    // Inverse of the text bar: gray 156 gives progress 100, and white 255 gives 1.
                    textColorBar!!.progress = 256 - Color.red(Integer.parseInt(settings.getTheme()!!.textColor))
                }
                updatePreview()
                loadPreview()
                themeAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Makes row _id k the pending theme. themeId is set first, then the row is read with the same
     * column mapping as ThemePagerAdapter.getItem. If no row matches or the query fails, themeId
     * still changes but settings.theme keeps its old value. The controls are resynced either way,
     * and nothing is saved until apply.
     */
    fun loadThemeById(k: Int) {
        if (isSettingsReady) {
            settings.themeId = k
            val themeActivity = activity
            DatabaseHelper.init(themeActivity)
            val database: SQLiteDatabase? = DatabaseHelper.open()
            var temp: ViewerTheme? = null
            if (database != null) {
                var cursor: Cursor? = null
                try {
                    cursor = database.rawQuery(
                        "SELECT _id, _theme_id, _theme_name, _theme_thumb_url, _theme_origin_url, _theme_animation_url, _theme_dark, _theme_seq, _theme_created, _theme_text_color, _theme_kind, _theme_selected FROM ViewerThemeList WHERE _id = "
                                + Integer.toString(k), null
                    )
                    if (cursor != null && cursor.count > 0) {
                        cursor.moveToFirst()
                        temp = ViewerTheme()
                        temp.id = cursor.getInt(0)
                        temp.themeId = cursor.getInt(1)
                        temp.backgroundColor = StringHelpers.decodeFromStorage(cursor.getString(2))
                        temp.thumbUrl = StringHelpers.decodeFromStorage(cursor.getString(3))
                        temp.originUrl = StringHelpers.decodeFromStorage(cursor.getString(4))
                        temp.animationFrames = AppUtils.toStringArray(StringHelpers.decodeFromStorage(cursor.getString(5)))
                        temp.dark = java.lang.Boolean.parseBoolean(StringHelpers.decodeFromStorage(cursor.getString(6)))
                        temp.seq = cursor.getInt(7)
                        temp.created = StringHelpers.decodeFromStorage(cursor.getString(8))
                        temp.textColor = StringHelpers.decodeFromStorage(cursor.getString(9))
                        temp.kind = cursor.getInt(10)
                        temp.selected = java.lang.Boolean.parseBoolean(StringHelpers.decodeFromStorage(cursor.getString(11)))
                    }
                } catch (e: SQLException) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                } finally {
                    try {
                        cursor?.close()
                    } catch (e: SQLException) {
                        AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    } catch (e: Exception) {
                        AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    } finally {
                        DatabaseHelper.init(themeActivity)
                        DatabaseHelper.release()
                    }
                }
            }
            if (temp != null) {
                settings.theme = temp
            }
            syncViewsWithSettings()
        }
    }

    /**
     * Only acts while previewAnimation is set: it stops the animation, rewinds to frame 0,
     * releases it, and clears and hides the animation view.
     */
    fun stopPreviewAnimation() {
        if (previewAnimation != null) {
            if (previewAnimation!!.isRunning) {
                previewAnimation!!.stop()
            }
            previewAnimation!!.selectDrawable(0)
            previewAnimation = null
            previewAnimationView?.let { view ->
                view.setImageDrawable(null)
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Records the step's loaded value. When advance is set, it then runs the earliest step still
     * false, in the order StartCheckList, LoadViewerThemeList, ApplyLoadData, EndCheckList.
     * StartCheckList completes itself and recurses. LoadViewerThemeList waits on the network
     * request, and SaveThemeListTask's onPostExecute marks it done. ApplyLoadData completes inside
     * setupThemePager. EndCheckList records itself without advancing, which ends the chain.
     */
    fun updateLoadState(step: LoadStep, loaded: Boolean, advance: Boolean) {
        if (loadStates == null) {
            loadStates = HashMap()
            for (ls in LoadStep.values()) {
                loadStates!![ls] = false
            }
        }
        loadStates!![step] = loaded
        if (advance) {
            val states = loadStates!!
            // The fill above puts every step in the map, so these lookups never return null.
            if (!states[LoadStep.StartCheckList]!!) {
                viewPager.visibility = View.GONE
                loadingLayout.visibility = View.VISIBLE
                val d = loadingBar.indeterminateDrawable
                // On API 23 and later, an AnimationDrawable indeterminate drawable is replaced by
                // seven frames of 100 ms each.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (d is AnimationDrawable)) {
                    loadingAnimation = AnimationDrawable()
                    loadingAnimation!!.addFrame(
                        AppUtils.getDrawableCompat(activity, R.drawable.loading_3_01),
                        100
                    )
                    loadingAnimation!!.addFrame(
                        AppUtils.getDrawableCompat(activity, R.drawable.loading_3_02),
                        100
                    )
                    loadingAnimation!!.addFrame(
                        AppUtils.getDrawableCompat(activity, R.drawable.loading_3_03),
                        100
                    )
                    loadingAnimation!!.addFrame(
                        AppUtils.getDrawableCompat(activity, R.drawable.loading_3_04),
                        100
                    )
                    loadingAnimation!!.addFrame(
                        AppUtils.getDrawableCompat(activity, R.drawable.loading_3_05),
                        100
                    )
                    loadingAnimation!!.addFrame(
                        AppUtils.getDrawableCompat(activity, R.drawable.loading_3_06),
                        100
                    )
                    loadingAnimation!!.addFrame(
                        AppUtils.getDrawableCompat(activity, R.drawable.loading_3_07),
                        100
                    )
                    loadingBar.indeterminateDrawable = loadingAnimation
                }
                updateLoadState(LoadStep.StartCheckList, true, true)
            } else if (!states[LoadStep.LoadViewerThemeList]!!) {
                loaderHelper.enqueue(
                    1000000 + RequestCounter.INSTANCE.getNumber(),
                    ApiRequests.getViewerThemeList(activity!!),
                    ThemeListCallback(this), false
                )
            } else if (!states[LoadStep.ApplyLoadData]!!) {
                setupThemePager()
            } else if (!states[LoadStep.EndCheckList]!!) {
                // Stops the spinner animation, shows the pager and reports success before
                // recording the final step.
                val d = loadingAnimation
                if (d != null) {
                    d.stop()
                    d.selectDrawable(0)
                    loadingAnimation = null
                }
                viewPager.visibility = View.VISIBLE
                loadingLayout.visibility = View.GONE
                loading = true
                if (loadingCallback != null) {
                    loadingCallback!!.onFetchFinished(true)
                }
                updateLoadState(LoadStep.EndCheckList, true, false)
            }
        }
    }

    /**
     * Holds pending viewer choices as spinner indexes and boolean strings. A value of -1 or an
     * empty string means not set this session. Each getter then reads the PrefsHelper key,
     * replaces invalid values with a default and caches the result in the field. Setting a field
     * directly, as the listeners do, overrides the preference until apply saves it.
     */
    inner class ViewerSettings(context: FragmentActivity?) {
        @JvmField
        val context: Context?
        @JvmField
        var fontType: Int
        @JvmField
        var fontSize: Int
        @JvmField
        var lineSpacing: Int
        @JvmField
        var lrMargins: Int
        @JvmField
        var paragraphsValue: String
        @JvmField
        var paging: Int
        @JvmField
        var continuousValue: String
        @JvmField
        var volumeValue: String
        @JvmField
        var textColor: Int
        @JvmField
        var themeId: Int
        @JvmField
        var theme: ViewerTheme? = null

        /**
         * The first call falls back to the database's selected theme. A theme already set by
         * loadThemeById or the color bars is returned as it is.
         */
        fun getTheme(): ViewerTheme? {
            if (theme == null) {
                theme = BookListDatabase.loadSelectedTheme(context!!)
            }
            return theme
        }

        fun getLineSpacingIndex(): Int {
            if (lineSpacing < 0) {
                val temp =
                    PrefsHelper.getInt(context, "int_viewer_setting_line_spacing")
                // Example: a saved value of -1, or one at or beyond the list size, makes the index
                // 5.
                lineSpacing =
                    if ((temp < 0) || (BookViewerUtils.lineSpacingPercents.size <= temp)) 5 else temp
            }
            return lineSpacing
        }

        /**
         * Returns the margin amount itself (marginValues at the index), not the index. An unset or
         * out-of-range index falls back to entry 1.
         */
        fun getLrMarginsPx(): Int {
            if (lrMargins < 0) {
                val i =
                    PrefsHelper.getInt(context, "int_viewer_setting_lr_margins")
                lrMargins = if ((i < 0) || (BookViewerUtils.marginValues.size <= i)) 1 else i
            }
            var index = lrMargins
            if (index < 0) {
                index = PrefsHelper.getInt(context, "int_viewer_setting_lr_margins")
            }
            val margins = BookViewerUtils.marginValues
            return if ((index >= 0) && (margins.size > index)) {
                margins[index]
            } else {
                margins[1]
            }
        }

        fun getTextColor(): Int {
            // Opaque ARGB ints are negative, so a color set by the text bar also takes this
            // branch. The value is then parsed again from the theme's textColor, which the bar
            // updates at the same time.
            if (textColor < 0) {
                textColor = Integer.parseInt(getTheme()!!.textColor)
                return textColor
            }
            textColorBar!!.progress = 255
            return -16711423
        }

        fun getFontTypeIndex(): Int {
            if (fontType < 0) {
                val temp = PrefsHelper.getInt(context, "int_viewer_setting_font_type")
                // FONT_FILES bounds the saved font index, and the fallback is index 0.
                fontType = if ((temp < 0) || (BookViewerUtils.FONT_FILES.size <= temp)) 0 else temp
            }
            return fontType
        }

        fun getFontSizeIndex(): Int {
            if (fontSize < 0) {
                val temp = PrefsHelper.getInt(context, "int_viewer_setting_font_size")
                // The size index defaults to 8 when nothing valid is saved.
                fontSize = if ((temp < 0) || (BookViewerUtils.viewerFontSizes.size <= temp)) 8 else temp
            }
            return fontSize
        }

        fun getPagingMode(): Int {
            if (paging < 0) {
                val temp = PrefsHelper.getInt(context, "int_viewer_setting_paging")
                // Negative saved modes become 0, which is scroll; larger values are kept as saved.
                paging = if (temp < 0) 0 else temp
            }
            return paging
        }

        fun isContinuous(): Boolean {
            // AppUtils.isEmpty2 decides whether the string is unset. Otherwise the stored text is
            // converted with toBoolean, so anything except "true", in any case, reads as false.
            if (AppUtils.isEmpty2(continuousValue)) {
                continuousValue =
                    PrefsHelper.getBoolean(context, "bool_viewer_setting_continuous")
                        .toString()
            }
            return continuousValue.toBoolean()
        }

        fun isParagraphs(): Boolean {
            if (AppUtils.isEmpty2(paragraphsValue)) {
                paragraphsValue =
                    PrefsHelper.getBoolean(context, "bool_viewer_setting_text_paragraphs")
                        .toString()
            }
            return paragraphsValue.toBoolean()
        }

        fun isVolumeButton(): Boolean {
            if (AppUtils.isEmpty2(volumeValue)) {
                volumeValue =
                    PrefsHelper.getBoolean(context, "bool_viewer_setting_volumn_btn").toString()
            }
            return volumeValue.toBoolean()
        }

        /**
         * Every field starts unset, so a new instance reflects only saved preferences and the
         * selected theme.
         */
        init {
            this.context = context
            fontType = -1
            fontSize = -1
            lineSpacing = -1
            lrMargins = -1
            paragraphsValue = ""
            paging = -1
            continuousValue = ""
            volumeValue = ""
            textColor = -1
            themeId = -1
        }
    }

    /**
     * Writes a fetched theme list into the database off the UI thread, then advances loading past
     * LoadViewerThemeList. It expects two string params: the JSON, and "true" or "false" for
     * resetViewerThemes. A cancelled task does not advance, which leaves the step false, so
     * onResume restarts the sequence.
     */
    inner class SaveThemeListTask(@JvmField val owner: ViewerSettingFragment?) :
        AsyncTask<String, Void, Void?>() {
        override fun doInBackground(vararg params: String): Void? {
            if (owner != null) {
                val json = params[0]
                val flag = java.lang.Boolean.parseBoolean(params[1])
                // Skips the write when the fragment has no activity; onPostExecute still advances
                // the loading state.
                val act = activity ?: return null
                BookListDatabase.resetViewerThemes(act, json, flag)
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (!isCancelled) {
                owner?.updateLoadState(LoadStep.LoadViewerThemeList, true, true)
            }
        }
    }

    companion object {
        @JvmField
        val defaultIndex = 0
    }
}
