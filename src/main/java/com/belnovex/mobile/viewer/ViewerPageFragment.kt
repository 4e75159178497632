package com.belnovex.mobile.viewer

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.belnovex.mobile.R

import app.analytics.AnalyticsLogger
import app.booklist.BookListDatabase
import app.booklist2.ListCallback
import app.model.ItemBookContents
import app.model.TextStyle
import app.net.ArrayLoaderCallbacks
import app.net.BooleanCallback
import app.net.ImageLoader
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.util.AppUtils
import app.util.RequestCounter
import app.util.TextPager
import app.viewer.dialog.PageAdapter

import app.util.StringHelpers


import app.model.TextEntry

/**
 * Meant to be created through newInstance; without the "book_contents" argument, bookContents
 * stays null and rebuildContent fails at its non-null assertion.
 */
class ViewerPageFragment : Fragment() {
    /**
     * Gets onFetchFinished(true) once the view is set up, onFetchFinished(false) when it is
     * destroyed, and onFetchStarted after both load steps finish; it is cleared in onDestroy.
     */
    var callback: ListCallback? = null
    /**
     * Bound to this fragment's LoaderManager in onCreate; it starts the setting image loader and
     * later reads the saved images back from disk.
     */
    var imageLoader: ImageLoader? = null

    /**
     * Read from the arguments; rebuildContent overwrites its subTitle with the rejoined split
     * text.
     */
    var bookContents: ItemBookContents? = null
    /**
     * Chooses the branch in setupScrollMode, and in updateChapterEndState the value 1020 selects
     * horizontal scroll metrics.
     */
    var viewLayout = 0

    /**
     * Filled by loadViewSettings; countLines and splitLines build their TextPaint and TextPager
     * from this and the next three fields.
     */
    var typeface: Typeface? = null
    var textSize = 0f
    var lineSpacing = 0f
    var textParagraphs = false

    /**
     * The TextStyle given to the last adapter; when non-null, rebuildContent compares it with
     * freshly loaded settings to detect a change.
     */
    var pageLayout: TextStyle? = null

    var rootView: View? = null
    var recyclerView: RecyclerView? = null

    var adapter: PageAdapter? = null

    /**
     * One entry per LoadStep, all reset to false by setViewData; onDataLoaded finishes the load
     * when every entry is true.
     */
    var loadedFlags: HashMap<LoadStep, Boolean>? = null
    /**
     * True from onViewCreated until onDestroyView.
     */
    var viewReady = false

    /**
     * Current page as kept by the snap helpers, scrollToPage and firstVisiblePosition; after a
     * layout manager change, a value above DEFAULT_INDEX is scrolled back to.
     */
    var pageIndex = DEFAULT_INDEX
    /**
     * Set once any scroll settles to idle; before that, firstVisiblePosition returns pageIndex
     * instead of asking the layout manager.
     */
    var userScrolled = false

    /**
     * Set on the first global layout of the list, so later setViewData calls rebuild at once
     * instead of waiting.
     */
    var layoutReady = false

    /**
     * Holds the TextPager height measured for the app name string by loadViewSettings.
     */
    var appNameWidth = 0f

    /**
     * Edge flags for layout 1010, refreshed on every scroll and read by that mode's fling
     * listener.
     */
    var reachedStart = false
    var reachedEnd = false

    /**
     * Edge flags for layouts 1020 and 1030, read by their snap helpers when deciding whether to
     * change chapter.
     */
    var reachedStartPage = false
    var reachedEndPage = false

    /**
     * The two independent parts of a load; onDataLoaded waits for both, in either order.
     */
    enum class LoadStep {
        SetPageData, SetBookSetting
    }

    /**
     * Lays out the text in a TextPager sized to the current content box and returns the height it
     * reports; eventTextHeight is passed through so callers can reserve room for a header or
     * image.
     */
    fun countLines(text: String?, eventTextHeight: Float, bold: Boolean): Int {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = textSize
        textPaint.typeface = typeface
        // Fake bold on the paint keeps the chosen typeface while thickening the glyphs.
        if (bold) {
            textPaint.isFakeBoldText = true
        }

        // contentWidth and contentHeight read the RecyclerView's size, so both are 0 before
        // layout; setViewData waits for a global layout for that reason.
        val tp = TextPager(
            contentWidth,
            contentHeight,
            textPaint,
            lineSpacing,
            eventTextHeight,
            textParagraphs
        )
        tp.appendText(text)

        return tp.height
    }

    /**
     * Same paint and box setup as countLines, but returns the pages TextPager produced, one entry
     * per adapter page.
     */
    fun splitLines(text: String?, eventTextHeight: Float, bold: Boolean): ArrayList<CharSequence> {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = textSize
        textPaint.typeface = typeface
        if (bold) {
            textPaint.isFakeBoldText = true
        }

        val tp = TextPager(
            contentWidth,
            contentHeight,
            textPaint,
            lineSpacing,
            eventTextHeight,
            textParagraphs
        )
        tp.appendText(text)

        // The cast to ArrayList is checked at runtime and throws ClassCastException for any other
        // list type; the element type is not checked.
        @Suppress("UNCHECKED_CAST")
        return tp.getPages() as ArrayList<CharSequence>
    }

    /**
     * List height minus 10dp above and below, rounded. Example: height 1920px at density 3 gives
     * 1920 - 30 * 2 = 1860.
     */
    val contentHeight: Float
        get() = if (recyclerView != null) Math.round(
            recyclerView!!.height - AppUtils.dpToPxFloat(
                activity,
                10
            ) * 2
        )
            .toFloat() else 0f

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Using this fragment's LoaderManager ties the image loaders to the fragment's lifecycle.
        imageLoader = ImageLoader.obtain(activity, LoaderManager.getInstance(this))
        val arg = arguments
        if (arg != null) {
            if (arg.containsKey("book_contents")) {
                bookContents = arg.getParcelable("book_contents")
            }
            if (arg.containsKey("view_layout")) {
                viewLayout = arg.getInt("view_layout")
            }
        }

        // Runs before any view exists, so the app name is measured against a 0 by 0 content box
        // here.
        loadViewSettings()
    }

    /**
     * On an InflateException the error is logged and null is returned, so the fragment has no
     * view.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        try {
            rootView = layoutInflater.inflate(R.layout.fragment_viewer_page, viewGroup, false)
        } catch (ex: InflateException) {
            // A frame of the current thread's stack trace is used as the log tag.
            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), ex)
        }
        return rootView
    }

    override fun onDestroy() {
        if (callback != null) {
            callback = null
        }

        super.onDestroy()
    }

    /**
     * Reports the loss of the view to the callback, then detaches the retained rootView from
     * whatever parent still holds it.
     */
    override fun onDestroyView() {
        viewReady = false
        if (callback != null) {
            callback!!.onFetchFinished(false)
        }

        super.onDestroyView()

        if (rootView != null) {
            // rootView stays referenced after destruction; removing it from its parent frees it to
            // be attached again.
            val view = rootView!!.parent as ViewGroup?
            view?.removeView(rootView)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        recyclerView = view.findViewById(R.id.recyclerView)
        // TOUCH_SLOP_PAGING makes the list wait for a larger drag before it starts scrolling.
        recyclerView!!.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView!!.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING)

        // Runs before viewReady and the callback are set, so the list already has its layout
        // manager and listeners when the callback is told.
        setupScrollMode(recyclerView, viewLayout)

        viewReady = true
        if (callback != null) {
            callback!!.onFetchFinished(true)
        }
    }

    /**
     * List width minus the chosen left and right margin. Example: width 1080px, margin 20dp at
     * density 3 gives 1080 - 60 * 2 = 960.
     */
    val contentWidth: Float
        get() {
            if (recyclerView == null) {
                return 0f
            }

            val act = activity
            // Index of the margin option saved in preferences, used to pick an entry from
            // BookViewerUtils.marginValues.
            var marginIndex = PrefsHelper.getInt(act, "int_viewer_setting_lr_margins")
            // Fall back to the second margin option when the saved index is out of range
            if (marginIndex < 0 || BookViewerUtils.marginValues.size <= marginIndex) {
                marginIndex = 1
            }
            val margins = BookViewerUtils.marginValues
            // With an empty margin list, index 1 is also out of range, so 10dp is used.
            val margin = if (margins.size > marginIndex) margins[marginIndex] else 10

            return Math.round(
                recyclerView!!.width - AppUtils.dpToPxFloat(
                    activity,
                    margin
                ) * 2
            )
                .toFloat()
        }

    /**
     * Returns the page currently shown, never below 0; a negative layout manager result such as
     * NO_POSITION on an empty list is clamped.
     */
    val firstVisiblePosition: Int
        get() {
            var pos = 0
            if (recyclerView != null) {
                val lm = recyclerView!!.layoutManager
                if (lm is LinearLayoutManager) {
                    // Once the user has scrolled, the layout manager is asked, and the answer also
                    // becomes pageIndex.
                    if (userScrolled) {
                        // The unchecked cast throws ClassCastException if the host is not
                        // ActivityViewerV2.
                        val act = activity as ActivityViewerV2
                        // volumeKeyCode 3020 or 3010 selects the last visible item; any other
                        // value selects the first.
                        pos = if (act.volumeKeyCode == 3020 || act.volumeKeyCode == 3010) lm.findLastVisibleItemPosition() else lm.findFirstVisibleItemPosition()
                        pageIndex = pos
                    } else {
                        pos = pageIndex
                    }
                }
            }

            if (pos < 0) {
                pos = 0
            }
            return pos
        }

    /**
     * Reloads font, size, spacing and paragraph settings; they must be set before countLines runs
     * at the end, which reads them.
     */
    fun loadViewSettings() {
        typeface = BookViewerUtils.getViewerTypeface(activity, -1)
        textSize = BookViewerUtils.getViewerFontSize(activity, -1)
        lineSpacing = BookViewerUtils.getViewerLineSpacing(activity, -1)
        textParagraphs = PrefsHelper.getBoolean(activity, "bool_viewer_setting_text_paragraphs")
        appNameWidth = countLines(
            resources.getString(R.string.app_name),
            0f,
            false
        ).toFloat()
    }

    /**
     * Starts a fresh load: both flags go back to false so completion needs both steps again.
     * Nothing happens while the list is null.
     */
    fun setViewData() {
        loadedFlags = HashMap()
        for (step in LoadStep.values()) {
            loadedFlags!![step] = false
        }

        if (recyclerView != null) {
            if (!layoutReady) {
                // Waits for the first layout so the content box has a real size, then removes
                // itself so it rebuilds only once.
                val listener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        layoutReady = true
                        rebuildContent()

                        recyclerView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }

                recyclerView!!.viewTreeObserver.addOnGlobalLayoutListener(listener)
            } else {
                rebuildContent()
            }
        }
    }

    /**
     * Marks one step done; when both are, the host shows the contents and the reading position is
     * restored. Flags are created here if setViewData never ran.
     */
    fun onDataLoaded(step: LoadStep) {
        if (loadedFlags == null) {
            loadedFlags = HashMap()
            for (flag in LoadStep.values()) {
                loadedFlags!![flag] = false
            }
        }

        loadedFlags!![step] = true
        if (loadedFlags!![LoadStep.SetPageData]!! && loadedFlags!![LoadStep.SetBookSetting]!!) {
            val act = activity
            if (act is ActivityViewerV2) {
                act.loadStep(ActivityViewerV2.ViewerStep.ShowContents, true)
                act.resetBottomMenu()

                // Non-empty when rebuildContent saved the start of the visible page before
                // re-splitting the text.
                val lastRead = PrefsHelper.getString(act, "str_viewer_keep_read_line_value")
                val keepRead = AppUtils.hasText(lastRead)
                if (keepRead) {
                    var position = -1
                    // Adapter positions run through pages, then sectionOne, sectionTwo and
                    // sectionThree, so each index is shifted by the sizes before it. Example: 5
                    // pages and 3 sectionOne items put i = 6 at sectionOne[1]. An index past all
                    // four lists keeps an empty string.
                    if (adapter!!.itemCount > 0) {
                        for (i in 0 until adapter!!.itemCount) {
                            var str = ""
                            if (adapter!!.pages!!.size > 0 && adapter!!.pages!!.size > i) {
                                str = adapter!!.pages!![i].toString()
                            } else if (adapter!!.sectionOne!!.size > 0 && adapter!!.pages!!.size + adapter!!.sectionOne!!.size > i) {
                                str = adapter!!.sectionOne!![i - adapter!!.pages!!.size].toString()
                            } else if (adapter!!.sectionTwo!!.size > 0 && adapter!!.pages!!.size + adapter!!.sectionOne!!.size + adapter!!.sectionTwo!!.size > i) {
                                str = adapter!!.sectionTwo!![i - (adapter!!.pages!!.size + adapter!!.sectionOne!!.size)].toString()
                            } else if (adapter!!.sectionThree!!.size > 0 && adapter!!.pages!!.size + adapter!!.sectionOne!!.size + adapter!!.sectionTwo!!.size + adapter!!.sectionThree!!.size > i) {
                                str =
                                    adapter!!.sectionThree!![i - (adapter!!.pages!!.size + adapter!!.sectionOne!!.size + adapter!!.sectionTwo!!.size)].text.toString()
                            }

                            // The first page whose text contains the saved string, compared
                            // case-sensitively, wins; if none does, position stays -1 and
                            // scrollToPage does nothing.
                            if (str.contains(lastRead, false)) {
                                position = i
                                break
                            }
                        }
                    }

                    // Jumps straight to the page without animation.
                    scrollToPage(position, false)
                    // Clearing the value makes this restore happen only once.
                    PrefsHelper.putString(act, "str_viewer_keep_read_line_value", "")
                } else {
                    // The host's continuing-read request is applied with a smooth scroll, then its
                    // three continuing fields are reset to false and -1.
                    if (act.continuingRead) {
                        act.pageFragment!!.scrollToPage(act.continuingPagingValue, true)
                        act.continuingRead = false
                        act.continuingPaging = -1
                        act.continuingPagingValue = -1
                    } else {
                        act.resetBottomMenu()
                    }
                }
            }

            if (callback != null) {
                // Runs whenever both steps are done, whether or not the host is an
                // ActivityViewerV2.
                callback!!.onFetchStarted()
            }
        }
    }

    /**
     * Rebuilds the whole adapter from bookContents with the current settings and the list's
     * current size; returns early when detached from an activity.
     */
    fun rebuildContent() {
        if (activity == null) {
            return
        }

        loadViewSettings()

        // The selected theme must exist, since its text color is read below with a non-null
        // assertion.
        val savedTheme = BookListDatabase.loadSelectedTheme(activity!!)

        // As assigned below, letterSpacing holds the previous font size and textSize the previous
        // line spacing, and typefaces are compared by reference. Any difference means page breaks
        // will move, so the start of the visible page is saved for onDataLoaded to find again.
        if (pageLayout != null && (pageLayout!!.typeface !== typeface || pageLayout!!.letterSpacing != textSize || pageLayout!!.textSize != lineSpacing)) {
            if (adapter != null) {
                val firstVisible = firstVisiblePosition
                var text = ""
                // Same position-to-section mapping as in onDataLoaded, using firstVisiblePosition.
                if (adapter!!.pages!!.size > 0 && adapter!!.pages!!.size > firstVisible) {
                    text = PageAdapter.previewText(adapter!!.pages!![firstVisible].toString())
                } else if (adapter!!.sectionOne!!.size > 0 && adapter!!.pages!!.size + adapter!!.sectionOne!!.size > firstVisible) {
                    text =
                        PageAdapter.previewText(adapter!!.sectionOne!![firstVisible - adapter!!.pages!!.size].toString())
                } else if (adapter!!.sectionTwo!!.size > 0 && adapter!!.pages!!.size + adapter!!.sectionOne!!.size + adapter!!.sectionTwo!!.size > firstVisible) {
                    text =
                        PageAdapter.previewText(adapter!!.sectionTwo!![firstVisible - (adapter!!.pages!!.size + adapter!!.sectionOne!!.size)].toString())
                } else if (adapter!!.sectionThree!!.size > 0 && adapter!!.pages!!.size + adapter!!.sectionOne!!.size + adapter!!.sectionTwo!!.size + adapter!!.sectionThree!!.size > firstVisible) {
                    text =
                        PageAdapter.previewText(adapter!!.sectionThree!![firstVisible - (adapter!!.pages!!.size + adapter!!.sectionOne!!.size + adapter!!.sectionTwo!!.size)].text.toString())
                }

                // An empty string is saved when the visible position maps to no page.
                PrefsHelper.putString(activity, "str_viewer_keep_read_line_value", text)
            }
        }

        val pageLayout = TextStyle()
        this.pageLayout = pageLayout

        pageLayout.typeface = typeface
        pageLayout.fontStyle = savedTheme!!.textColor.toInt()
        pageLayout.letterSpacing = textSize
        pageLayout.textSize = lineSpacing
        pageLayout.textColor = 51

        val bookContents = bookContents!!
        var hasSub = false
        var eventTextHeight = 0f
        // A subtitle reserves its bold height plus 10dp above and below in the main text. Example:
        // a measured height of 60 at density 3 gives 30 * 2 + 60 = 120.
        if (AppUtils.hasText(bookContents.subTitle)) {
            val subtitleTextHeight = countLines(
                bookContents.subTitle,
                0f,
                true
            ).toFloat()
            // Math.round returns an Int here; adding 0f turns it back into a Float.
            eventTextHeight = Math.round(
                AppUtils.dpToPxFloat(
                    activity,
                    10
                ) * 2 + subtitleTextHeight
            ) + 0f
            val subtitlePages = splitLines(bookContents.subTitle, 0f, true)

            // Join the split subtitle lines back together
            val sb = SpannableStringBuilder()
            for (i in subtitlePages.indices) {
                sb.append(subtitlePages[i])
            }
            // The rejoined text replaces subTitle in bookContents, so a later rebuild splits the
            // already rejoined string.
            bookContents.subTitle = sb.toString()
        }

        // eventTextHeight is 0 when there is no subtitle.
        val pages = splitLines(
            bookContents.content,
            eventTextHeight,
            false
        )

        // The literal "FALSE" as the next id marks this as the last content.
        val isLastContent = "FALSE" == bookContents.nextCid
        adapter = PageAdapter(
            activity!!,
            this,
            bookContents.subTitle ?: "",
            pages,
            pageLayout,
            isLastContent
        )

        // The event episode gets its own reserved header space and becomes sectionOne; the section
        // is flagged present only when splitting produced at least one page.
        if (AppUtils.hasText(bookContents.eventEpisode)) {
            hasSub = true
            val headerTextHeight = countLines(
                bookContents.eventEpisodeHeader,
                0f,
                true
            ).toFloat()
            eventTextHeight = Math.round(
                AppUtils.dpToPxFloat(
                    activity,
                    10
                ) * 2 + headerTextHeight
            ) + 0f
            val eventPages = splitLines(
                bookContents.eventEpisode,
                eventTextHeight,
                false
            )
            adapter!!.sectionOneTitle = bookContents.eventEpisodeHeader
            adapter!!.sectionOne = eventPages
            adapter!!.hasSectionOne = eventPages.size > 0
            adapter!!.notifyDataSetChanged()
        }

        // The reserved height comes from the episode title string resource, not from the episode
        // text; the pages become sectionTwo.
        if (AppUtils.hasText(bookContents.episode)) {
            hasSub = true
            val subtitleTextHeight = countLines(
                activity!!.resources.getString(R.string.viewer_book_episode_title),
                0f,
                true
            ).toFloat()
            eventTextHeight = Math.round(
                AppUtils.dpToPxFloat(
                    activity,
                    10
                ) * 2 + subtitleTextHeight
            ) + 0f
            val episodeTitlePages = splitLines(
                bookContents.episode,
                eventTextHeight,
                false
            )
            adapter!!.sectionTwo = episodeTitlePages
            adapter!!.hasSectionTwo = episodeTitlePages.size > 0
            adapter!!.notifyDataSetChanged()
        }

        if (bookContents.bookSettings.size > 0) {
            // Book settings always lead to a bottom menu reset
            hasSub = true

            // Load the setting images
            val count = bookContents.bookSettings.size
            // One URL and one file name per setting; a null imageUrl becomes an empty string in
            // both arrays.
            val images = Array(count) { "" }
            val files = Array(count) { "" }
            if (images.isNotEmpty()) {
                for (i in 0 until bookContents.bookSettings.size) {
                    images[i] = if (bookContents.bookSettings[i].imageUrl != null) bookContents.bookSettings[i].imageUrl!! else ""
                    files[i] = StringHelpers.fileNameOfUrl(if (bookContents.bookSettings[i].imageUrl != null) bookContents.bookSettings[i].imageUrl!! else "")
                }

                // The loader gets the URL and save-name arrays along with PNG output and
                // FIT_CENTER scaling.
                val args = Bundle()
                args.putStringArray("url", images)
                args.putStringArray("savename", files)
                args.putInt("inSampleSize", 0)
                args.putSerializable("imgFormat", Bitmap.CompressFormat.PNG)
                args.putSerializable("scaleType", ImageView.ScaleType.FIT_CENTER)

                val loader = imageLoader!!
                // Runs when the image loader finishes; on success each setting's image height and
                // caption are measured to reserve space above its body text, and the resulting
                // entries become sectionThree.
                val imagesCallback = object : BooleanCallback {
                    override fun onResult(response: Boolean) {
                        if (response && bookContents.bookSettings.size > 0) {
                            val settings = ArrayList<TextEntry>()
                            for (z in 0 until bookContents.bookSettings.size) {
                                val setting = bookContents.bookSettings[z]
                                if (setting != null) {
                                    var bottomPadding = 0f
                                    if (AppUtils.hasText(setting.imageUrl ?: "")) {
                                        val d: Drawable? = imageLoader!!.loadFromDisk(
                                            1000000,
                                            StringHelpers.fileNameOfUrl(
                                                setting.imageUrl ?: ""
                                            )
                                        )

                                        var imageWidth = 0
                                        var imageHeight = 0
                                        if (d != null) {
                                            imageWidth = d.intrinsicWidth
                                            imageHeight = d.intrinsicHeight
                                        }

                                        // getSize clears the mode bits, which leaves an ordinary
                                        // pixel width unchanged.
                                        val imageBase = View.MeasureSpec.getSize(recyclerView!!.measuredWidth)

                                        // Image height scaled to the list width, rounded up.
                                        // Example: width 1080 and a 500x250 image give 540. With
                                        // no drawable both sizes are 0, the division gives NaN,
                                        // toInt turns that into 0, and bottomPadding ends at minus
                                        // 10dp.
                                        val scalePx = Math.ceil((imageBase.toFloat() * imageHeight / imageWidth).toDouble()).toInt()
                                        bottomPadding = Math.round(
                                            scalePx + 0f - AppUtils.dpToPxFloat(
                                                activity,
                                                10
                                            )
                                        )
                                            .toFloat()
                                    }

                                    if (AppUtils.hasText(setting.caption ?: "")) {
                                        // The caption is measured with bottomPadding passed in,
                                        // then bottomPadding is subtracted from the result.
                                        // Example: padding 510 and a result of 600 give 90, and
                                        // padding grows by 30 * 2 + 90 to 660.
                                        val captionBase = countLines(
                                            setting.caption ?: "",
                                            bottomPadding,
                                            true
                                        ) - bottomPadding
                                        bottomPadding += Math.round(
                                            AppUtils.dpToPxFloat(
                                                activity,
                                                10
                                            ) * 2 + captionBase
                                        )
                                    }

                                    val pages = splitLines(
                                        setting.body ?: "",
                                        bottomPadding,
                                        false
                                    )
                                    // Only the first page of a setting carries its image URL and
                                    // caption, so those are drawn once above the body.
                                    if (pages.size > 0) {
                                        for (s in pages.indices) {
                                            val entry = TextEntry()
                                            if (s == 0) {
                                                entry.label = setting.imageUrl ?: ""
                                                entry.value = setting.caption ?: ""
                                                entry.text = pages[s]
                                            } else {
                                                entry.text = pages[s]
                                            }

                                            settings.add(entry)
                                        }
                                    }
                                }
                            }

                            // When no entries were built, the earlier sectionThree is kept.
                            if (settings.size > 0) {
                                adapter!!.sectionThree = settings
                                adapter!!.hasSectionThree = settings.size > 0
                                adapter!!.notifyDataSetChanged()
                            }
                        }

                        // Reported whether or not the images loaded, so a failed download still
                        // lets the load complete.
                        onDataLoaded(LoadStep.SetBookSetting)
                    }
                }
                // initLoader reuses an existing loader that has the same id rather than starting a
                // new one.
                val loaderId = RequestCounter.INSTANCE.number + 2000000
                loader.loaderManager.initLoader(loaderId, args, ArrayLoaderCallbacks(loader, imagesCallback))
            } else {
                // Unreachable here, because the settings list is already known to be non-empty.
                onDataLoaded(LoadStep.SetBookSetting)
            }
        } else {
            onDataLoaded(LoadStep.SetBookSetting)
        }

        // Attached after the first two sections are set; sectionThree may arrive later through
        // notifyDataSetChanged.
        recyclerView!!.adapter = adapter

        val act = activity
        if (hasSub && act is ActivityViewerV2) {
            act.resetBottomMenu()
        }

        // Signalled last; when no image load was started, SetBookSetting is already true, so the
        // load finishes here.
        onDataLoaded(LoadStep.SetPageData)
    }

    /**
     * Installs the layout manager and the per-mode listeners; the three numbered modes first clear
     * earlier scroll listeners and the fling listener.
     */
    fun setupScrollMode(recyclerView: RecyclerView?, mode: Int) {
        if (recyclerView == null) {
            return
        }

        val orientation: Int
        when (mode) {
            1010 -> {
                orientation = RecyclerView.VERTICAL

                recyclerView.clearOnScrollListeners()
                // SnapHelper.attachToRecyclerView throws if a fling listener is already set, so
                // every mode clears it before anything is attached.
                recyclerView.onFlingListener = null
                // Returning false lets the normal fling continue; the chapter only changes when
                // the list already sits at the matching edge.
                recyclerView.onFlingListener = object : RecyclerView.OnFlingListener() {
                    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                        val act = activity
                        if (act is ActivityViewerV2) {
                            if (act.scrollDelayCode == 2010) {
                                if (act.volumeKeyCode == 3011 && reachedStart) {
                                    // The argument is the inverse of the continuous-reading
                                    // preference.
                                    act.moveToPrevChapter(!PrefsHelper.getBoolean(act, "bool_viewer_setting_continuous"))
                                } else if (act.volumeKeyCode == 3010 && reachedEnd) {
                                    act.moveToNextChapter(!PrefsHelper.getBoolean(act, "bool_viewer_setting_continuous"))
                                }
                            }
                        }

                        return false
                    }
                }

                recyclerView.isVerticalScrollBarEnabled = true
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // The cast throws ClassCastException if the host is not
                            // ActivityViewerV2.
                            userScrolled = true
                            (activity as ActivityViewerV2).resetBottomMenu()
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        // Both flags are recomputed on every scroll; both are true when the whole
                        // content fits without scrolling.
                        reachedStart = false
                        reachedEnd = false
                        if (!recyclerView.canScrollVertically(-1)) {
                            reachedStart = true
                        }

                        if (!recyclerView.canScrollVertically(1)) {
                            reachedEnd = true
                        }

                        // Menu sliding is only needed when this is the last content.
                        if ("FALSE" == bookContents!!.nextCid) {
                            updateChapterEndState(this@ViewerPageFragment)
                        }
                    }
                })
            }
            1020 -> {
                orientation = RecyclerView.HORIZONTAL

                recyclerView.clearOnScrollListeners()
                recyclerView.onFlingListener = null
                recyclerView.isVerticalScrollBarEnabled = false

                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            userScrolled = true
                            (activity as ActivityViewerV2).resetBottomMenu()
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        reachedStartPage = false
                        reachedEndPage = false
                        if (!recyclerView.canScrollHorizontally(-1)) {
                            reachedStartPage = true
                        }

                        if (!recyclerView.canScrollHorizontally(1)) {
                            reachedEndPage = true
                        }

                        if ("FALSE" == bookContents!!.nextCid) {
                            updateChapterEndState(this@ViewerPageFragment)
                        }
                    }
                })

                // Moves exactly one page per fling, clamped to 0..itemCount-1. Example: 10 items
                // with pageIndex 9 and velocityX > 0 stays at 9. NO_POSITION, returned when no
                // chapter rule applies or a chapter change was requested, leaves the fling to
                // RecyclerView's default handling.
                val pagerSnapHelper: LinearSnapHelper = object : LinearSnapHelper() {
                    override fun findTargetSnapPosition(
                        layoutManager: RecyclerView.LayoutManager,
                        velocityX: Int,
                        velocityY: Int
                    ): Int {
                        // Null check
                        val snapView: View? = findSnapView(layoutManager)
                        if (snapView == null) {
                            return RecyclerView.NO_POSITION
                        }

                        var returnVal: Int = RecyclerView.NO_POSITION
                        val act = activity
                        if (act is ActivityViewerV2) {
                            if (act.scrollDelayCode == 2020) {
                                if (act.volumeKeyCode == 3021 && reachedStartPage) {
                                    act.moveToPrevChapter(!PrefsHelper.getBoolean(act, "bool_viewer_setting_continuous"))
                                } else if (act.volumeKeyCode == 3020 && reachedEndPage) {
                                    act.moveToNextChapter(!PrefsHelper.getBoolean(act, "bool_viewer_setting_continuous"))
                                } else if (layoutManager.canScrollHorizontally()) {
                                    // Index of the last item, used as the upper bound for
                                    // pageIndex.
                                    val itemCount = layoutManager.getItemCount() - 1

                                    if (velocityX < 0 && pageIndex > 0) {
                                        // Left
                                        --pageIndex
                                    } else if (velocityX > 0 && pageIndex < itemCount) {
                                        // Right
                                        ++pageIndex
                                    }

                                    returnVal = pageIndex
                                }
                            }
                        }

                        return returnVal
                    }
                }
                pagerSnapHelper.attachToRecyclerView(recyclerView)
            }
            1030 -> {
                orientation = RecyclerView.VERTICAL

                recyclerView.clearOnScrollListeners()
                recyclerView.onFlingListener = null
                recyclerView.isVerticalScrollBarEnabled = false

                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            userScrolled = true
                            (activity as ActivityViewerV2).resetBottomMenu()
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        reachedStartPage = false
                        reachedEndPage = false
                        if (!recyclerView.canScrollVertically(-1)) {
                            reachedStartPage = true
                        }

                        if (!recyclerView.canScrollVertically(1)) {
                            reachedEndPage = true
                        }

                        if ("FALSE" == bookContents!!.nextCid) {
                            updateChapterEndState(this@ViewerPageFragment)
                        }
                    }
                })

                // Same one-page stepping as the horizontal helper, driven by velocityY and gated
                // on scrollDelayCode 2010 with codes 3011 and 3010.
                val pageSnapHelper: PagerSnapHelper = object : PagerSnapHelper() {
                    override fun findTargetSnapPosition(
                        layoutManager: RecyclerView.LayoutManager,
                        velocityX: Int,
                        velocityY: Int
                    ): Int {
                        // Null check
                        val snapView: View? = findSnapView(layoutManager)
                        if (snapView == null) {
                            return RecyclerView.NO_POSITION
                        }

                        var returnVal: Int = RecyclerView.NO_POSITION
                        val act = activity
                        if (act is ActivityViewerV2) {
                            if (act.scrollDelayCode == 2010) {
                                if (act.volumeKeyCode == 3011 && reachedStartPage) {
                                    act.moveToPrevChapter(!PrefsHelper.getBoolean(act, "bool_viewer_setting_continuous"))
                                } else if (act.volumeKeyCode == 3010 && reachedEndPage) {
                                    act.moveToNextChapter(!PrefsHelper.getBoolean(act, "bool_viewer_setting_continuous"))
                                } else if (layoutManager.canScrollVertically()) {
                                    val itemCount = layoutManager.getItemCount() - 1

                                    if (velocityY < 0 && pageIndex > 0) {
                                        // Up
                                        --pageIndex
                                    } else if (velocityY > 0 && pageIndex < itemCount) {
                                        // Down
                                        ++pageIndex
                                    }

                                    returnVal = pageIndex
                                }
                            }
                        }

                        return returnVal
                    }
                }
                pageSnapHelper.attachToRecyclerView(recyclerView)
            }
            else -> orientation = RecyclerView.VERTICAL
        }

        // A new layout manager drops the old scroll position, so a saved page above DEFAULT_INDEX
        // is scrolled back to smoothly once the list has been laid out.
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = orientation
        recyclerView.layoutManager = layoutManager

        if (DEFAULT_INDEX < pageIndex) {
            recyclerView.post(object : Runnable {
                override fun run() {
                    scrollToPage(pageIndex, true)
                }
            })
        }
    }

    /**
     * Posting defers the scroll until pending layout has run; pageIndex changes only when the post
     * executes.
     */
    fun scrollToPage(index: Int, smooth: Boolean) {
        if (recyclerView != null) {
            recyclerView!!.post(object : Runnable {
                override fun run() {
                    // A negative index, such as a saved line that was not found, moves nothing.
                    if (index >= 0 && recyclerView != null) {
                        pageIndex = index
                        if (smooth) recyclerView!!.smoothScrollToPosition(index) else recyclerView!!.scrollToPosition(index)
                    }
                }
            })
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun newInstance(bookContents: ItemBookContents?, viewLayout: Int): ViewerPageFragment {

            val args = Bundle()
            args.putParcelable("book_contents", bookContents)
            args.putInt("view_layout", viewLayout)

            val fragment = ViewerPageFragment()
            fragment.arguments = args

            return fragment
        }

        @JvmStatic
        fun updateChapterEndState(frag: ViewerPageFragment) {
            val act = frag.activity
            if (act !is ActivityViewerV2) {
                return
            }

            val rv = frag.recyclerView ?: return
            val layoutManager = rv.layoutManager
            if (layoutManager !is LinearLayoutManager) {
                return
            }

            // The adapter must already be attached; a null adapter throws here.
            val adapterCount = rv.adapter!!.itemCount
            val lastShownPos = layoutManager.findLastVisibleItemPosition()

            // Nothing changes until the last adapter item is at least partly visible.
            if (adapterCount == lastShownPos + 1) {
                // Last item is visible
                var position = 0
                var range = 0
                var extent = 0

                if (frag.viewLayout == 1020) {
                    range = rv.computeHorizontalScrollRange()
                    position = rv.computeHorizontalScrollOffset()
                    extent = rv.computeHorizontalScrollExtent()
                } else {
                    range = rv.computeVerticalScrollRange()
                    position = rv.computeVerticalScrollOffset()
                    extent = rv.computeVerticalScrollExtent()
                }

                // Distance still left to scroll plus one; it is 1 when fully scrolled to the end.
                val offset = range - (position + extent - 1)

                val topMenu = act.topMenu
                val bottomMenu = act.bottomMenu

                if (topMenu != null && bottomMenu != null) {
                    // Once the remaining distance exceeds both menu heights the pin is released,
                    // so the message and event can fire again on the next approach.
                    if (topMenu.height < offset && bottomMenu.height < offset) {
                        if (act.menuPinned) {
                            // Release the menu
                            act.menuPinned = false
                        }
                    } else {
                        // Scrolled close to the end
                        if (!act.menuPinned) {
                            // Lock in the menu
                            act.menuPinned = true

                            // The toast and the analytics event fire only when the pin is first
                            // set and the chapter's next id is the literal "FALSE".
                            val chapter = act.chapter
                            if (chapter != null && AppUtils.hasText(chapter.nextCid)) {
                                if ("FALSE" == chapter.nextCid) {
                                    // This is the absolute last chapter
                                    val message = act.resources.getString(R.string.viewer_chapter_end)
                                    Toast.makeText(act, message, Toast.LENGTH_SHORT).show()
                                    AnalyticsLogger.INSTANCE.logEvent(act, "view_bookviewer_recommend", Bundle())
                                }
                            }
                        }
                    }

                    // The top menu moves up by the remaining distance and the bottom one moves
                    // down by it, so both settle fully in place as the distance reaches its
                    // minimum of 1.
                    if (topMenu.height >= offset) {
                        topMenu.translationY = (offset * -1).toFloat()
                        if (topMenu.visibility == View.GONE) {
                            topMenu.visibility = View.VISIBLE
                        }
                    } else {
                        if (topMenu.visibility == View.VISIBLE) {
                            topMenu.visibility = View.GONE
                            topMenu.translationY = 0f
                        }
                    }

                    if (bottomMenu.height >= offset) {
                        bottomMenu.translationY = offset.toFloat()
                        if (bottomMenu.visibility == View.GONE) {
                            bottomMenu.visibility = View.VISIBLE
                        }
                    } else {
                        if (bottomMenu.visibility == View.VISIBLE) {
                            bottomMenu.visibility = View.GONE
                            bottomMenu.translationY = 0f
                        }
                    }
                }
            }
        }
    }
}
