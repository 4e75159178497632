/*
 * Shows one book's detail screen. It requests the book detail JSON, turns it into an
 * ItemBookDetailInfo, and hands that to the header, notice and chapter-list fragments hosted in
 * its containers. onStart adds the header and notice fragments once and enqueues the request.
 * OnNetDataComplete parses the reply and, if the book is blocked, first shows an unblock dialog;
 * initBookDetail then fills the views, rebuilds the more-menu popup and refills the bottom message
 * strip. A tab strip swaps the list container between the chapter list, the writer's other books
 * and recommendations, while an app-bar offset listener keeps the bottom messages, the
 * recommendation container and the toolbar height in step with scrolling. onResume re-reads the
 * extras and preference values that other screens write per book code, and refetches when the book
 * code, the token or ToggleState calls for it.
 */
package com.belnovex.mobile.bookdetail

import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.loader.app.LoaderManager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.belnovex.mobile.ActivityBookExplainList
import com.belnovex.mobile.ActivityBookPollList
import com.belnovex.mobile.ActivityBookSupporterList
import com.belnovex.mobile.ActivityComment
import com.belnovex.mobile.ActivityCriticism
import com.belnovex.mobile.ActivityNotice
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ebook.DownloadEbookManager
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import com.belnovex.mobile.view.login.ActivityLogIn

import app.base.BaseActivity
import app.model.BookPage
import app.model.OptionItem
import app.net.HttpRequest
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.net.ImageLoader
import app.prefs.ApiRequests
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.util.AppUtils
import app.util.BookReportCallback
import app.util.DialogManager
import app.util.GlideUtils
import app.util.RequestCounter
import app.util.ToggleState
import app.auth2.UserManager
import app.analytics.AnalyticsLogger
import app.block.BlockDialogs
import app.block.BlockResultCallback
import app.block.NoOpAction
import app.block.RetryBlockAction
import app.block.BookCodeSets
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.popup.PopupQueue
import app.parse.PostDataParser
import app.booklist2.BookDetailFragment
import app.booklist2.BookDetailNoticeFragment
import app.booklist2.BookInfoFragment
import app.booklist2.BookListFragment4
import post.media.DetailPostItem
import event.GiftboxEvent
import app.deeplink.DeepLinkType

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.lang.ref.WeakReference
import java.text.Collator
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Locale

/**
 * Acts as the ResponseListener for its own detail request, enqueued under mNetLoaderId, so the
 * parsed reply arrives in OnNetDataComplete.
 */
class ActivityBookDetail : BaseActivity(), ResponseListener {
    /**
     * setLayout inflates this view with no parent. initBookDetail attaches it as the last child of
     * container_bookdetail_bottom_message, and both the offset listener and checkDataDirectChapter
     * act on it only while indexOfChild finds it there.
     */
    private var bookdetail_bottom_message_direct_chapter: View? = null

    /**
     * Attached only when the reply carries a non-empty bottom_layer object. Its close button
     * detaches it again, after which the offset listener stops toggling it.
     */
    private var bookdetail_bottom_message_notify_hidden_quiz: View? = null

    private var cToolBar: CollapsingToolbarLayout? = null

    /**
     * Emptied and refilled by initBookDetail on every detail reply. setDetailTabType shows it only
     * on the chapter tab.
     */
    private var container_bookdetail_bottom_message: LinearLayout? = null

    /**
     * Hosts the header fragment, either BookInfoFragment or BookDetailFragment. checkBelnovexBorn
     * sets its height to 80% of the screen height.
     */
    private var container_bookdetail_info: LinearLayout? = null

    private var container_bookdetail_list: LinearLayout? = null

    /**
     * Hosts BookDetailNoticeFragment. It becomes visible only once the standard header reports a
     * measured height above 0.
     */
    private var container_bookdetail_notice: LinearLayout? = null

    private var container_info: LinearLayout? = null

    /**
     * Replaced by a new manager on each downloadEBook(position, uri) call.
     */
    var downloadEbookManager: DownloadEbookManager? = null

    private var iview_bookdetail_tab_chapter_indicator: ImageView? = null

    private var iview_bookdetail_tab_other_indicator: ImageView? = null

    private var iview_bookdetail_tab_recommend_service_indicator: ImageView? = null

    private var llayout_bookdetail_tab_chapter: LinearLayout? = null

    /**
     * Reassigned each time setPopupWindow inflates a new popup view. initBookDetail then sets its
     * visibility from chk_criticism.
     */
    var llayout_item_bookdetail_more_menu_criticism: LinearLayout? = null

    /**
     * Set to this in onCreate.
     */
    private var mActivityBookDetail: ActivityBookDetail? = null

    /**
     * The buttons array from detail_more_data.add_menu, turned into one popup row per entry. A
     * later reply without add_menu leaves the earlier array in place, because nothing here clears
     * it.
     */
    private var mAddMoreMenuButtons: JSONArray? = null

    private var mAppbar: AppBarLayout? = null

    /**
     * Assigned to this in onCreate, so any read before onCreate throws
     * UninitializedPropertyAccessException. The listeners that read it run only after that.
     */
    private lateinit var mContext: Context

    /**
     * Chapter number behind the continuing-read shortcut, chosen by checkDataDirectChapter. The
     * per-book preference wins, then historybook_sortno, else 0.
     */
    private var mDirectChapterSortno: Int = 0

    /**
     * Which shortcut checkDataDirectChapter last picked. changeChapter marks the bookmark hidden
     * only for continuingRead.
     */
    var mDirectChapterType: Type? = null

    /**
     * Only stored and returned here, through setmDownloadQueueId and getmDownloadQueueId.
     */
    private var mDownloadQueueId: Long? = null

    /**
     * Created once in setFragments with the launch args. onResume copies bookmark, favorite and
     * vote changes into the info it holds and redraws it.
     */
    private var mFragmentMainBookDetailInfo: BookInfoFragment? = null

    /**
     * Created only by checkBelnovexBorn, and it replaces the standard header in the same
     * container. The offset listener replays its animation when the bar is fully expanded.
     */
    private var mFragmentMainBookDetailInfoJB: BookDetailFragment? = null

    /**
     * Created lazily on the first switch to the chapter tab and then reused. The other tabs only
     * replace it in the container, so returning to the chapter tab puts back the same instance.
     */
    private var mFragmentMainBookDetailList: FragmentMainBookDetailList? = null

    private var mFragmentMainBookDetailNotice: BookDetailNoticeFragment? = null

    /**
     * Positions in the sorted chapter list where sub_subject changes to a new non-empty value.
     * Rebuilt whenever page 1 is requested.
     */
    private var mItemBookChapterSubject: MutableList<Int>? = null

    /**
     * Null until the first successful reply reaches initBookDetail. Many methods dereference it
     * with !!, so they must only run after a detail has loaded.
     */
    private var mItemBookDetailInfo: ItemBookDetailInfo? = null

    /**
     * Replaced by an empty BookPage on every getBundleData call.
     */
    private var mItemBookList: BookPage? = null

    /**
     * Latest detail request. onResume passes it to UserManager.isSameToken to decide whether the
     * login state changed since the last fetch.
     */
    private var mNetItemRequest: HttpRequest? = null

    /**
     * The more-menu popup, rebuilt from the current detail flags by setPopupWindow on every detail
     * load.
     */
    private var mPopupWindow: PopupWindow? = null

    private var rlayout_bookdetail_tab_chapter_click: RelativeLayout? = null

    private var rlayout_bookdetail_tab_other_click: RelativeLayout? = null

    private var rlayout_bookdetail_tab_recommend_service_click: RelativeLayout? = null

    /**
     * Banner above the list, shown only on the recommendation tab. The offset listener and
     * setRecommendServiceLayout both use its height to shift the list container.
     */
    private var rlayout_bookdetail_tab_recommend_service_notice: RelativeLayout? = null

    private var tview_bookdetail_tab_chapter_title: TextView? = null

    private var tview_bookdetail_tab_other_title: TextView? = null

    private var tview_bookdetail_tab_recommend_service_title: TextView? = null

    private var tview_recommend_service_refresh: TextView? = null

    private var tview_top_menu_title: TextView? = null

    /**
     * Set by setFragments so that onStart adds the fragments and starts the first request only
     * once. setReady lets callers clear it; onResume also uses it to gate the one-shot tab
     * preference.
     */
    private var isReady = false

    /**
     * Maps the tapped tab to a tab type. Any view id other than the two listed, which includes the
     * chapter tab, selects the chapter tab. Only the recommendation tab logs an analytics event.
     */
    private val mDetailTabTypeClickListener: View.OnClickListener =
        View.OnClickListener { view ->
            changeTabList(when (view.id) {
                R.id.rlayout_bookdetail_tab_other_click -> DETAIL_TAB_TYPE_OTHER
                R.id.rlayout_bookdetail_tab_recommend_service_click -> {
                    AnalyticsLogger.INSTANCE.logEvent(mContext, "view_bookdetail_recommend", Bundle())
                    DETAIL_TAB_TYPE_RECOMMEND_SERVICE
                }
                else -> DETAIL_TAB_TYPE_CHAPTER
            })
        }

    /**
     * Loader id shared by every detail request of this instance: the RequestCounter value taken
     * once at construction plus 1000000. Reusing one id means each refetch goes through the same
     * loader slot.
     */
    private var mNetLoaderId: Int = RequestCounter.INSTANCE.getNumber() + 1000000

    /**
     * Book to show, taken from the extras. onResume compares it with the loaded detail's book_code
     * to tell whether a different book was asked for.
     */
    private var mBookCode: String? = ""

    /**
     * When true, exitActivity opens HybridActivity with SINGLE_TOP and CLEAR_TASK before
     * finishing, instead of only finishing.
     */
    private var mParentStatus: Boolean = false

    private var mOriginBookCode: String? = ""

    /**
     * Current tab. It starts on the chapter tab and can be replaced by the extras or by the
     * one-shot json_rso_bookdetail_tab_type preference in onResume.
     */
    private var mDetailTabType = DETAIL_TAB_TYPE_CHAPTER

    /**
     * Copied from the referrer_root extra whenever that extra is non-null.
     */
    var mReferrer: String = ""

    /**
     * True while the recommendation-tab layout changes are applied. This guard makes
     * setRecommendServiceLayout apply them once and undo them once, however often the tab is
     * reselected.
     */
    private var statusRecommendService = false

    /**
     * Container top margin captured just before the recommendation layout changes it, and put back
     * when that tab is left.
     */
    private var restoreContainerTopMargin = 0

    /**
     * Container bottom padding captured at the same moment as the top margin, and restored with
     * it.
     */
    private var restoreContainerBottomPadding = 0

    /**
     * Reacts to app-bar scrolling. It slides the list under the recommendation notice, hides the
     * bottom messages once the bar is collapsed, and, for books where isBelnovexBorn() is true,
     * drives the toolbar height.
     */
    private val mAppbarOnOffsetChangedListener: AppBarLayout.OnOffsetChangedListener =
        object : AppBarLayout.OnOffsetChangedListener {
            // AppBarLayout reports offsets from 0 (expanded) down to -totalScrollRange. Starting
            // at 1 therefore lets the very first callback through, even one at offset 0.
            private var preOffset: Int = 1

            override fun onOffsetChanged(layout: AppBarLayout, offset: Int) {
                // Repeated offsets are skipped, so the layout work runs only when the bar actually
                // moved.
                if (preOffset == offset) {
                    return
                }

                preOffset = offset
                if (mDetailTabType == DETAIL_TAB_TYPE_RECOMMEND_SERVICE) {
                    // totalScrollRange + offset is the part of the bar still on screen. Example:
                    // range 600 and offset -500 leave 100 px; with a 150 px notice, offsetTop is
                    // -50, and the list is lifted 50 px while the notice scrolls away. Once the
                    // visible part is taller than the notice, the translation goes back to 0.
                    val offsetTop = (((layout.totalScrollRange + offset)) - rlayout_bookdetail_tab_recommend_service_notice!!.getHeight()).toFloat()
                    if ((rlayout_bookdetail_tab_recommend_service_notice!!.getHeight() >= ((layout.totalScrollRange + offset)))) {
                        container_bookdetail_list!!.setTranslationY(offsetTop)
                    } else {
                        container_bookdetail_list!!.setTranslationY(0f)
                    }
                }

                if (container_bookdetail_bottom_message != null) {
                    val indexNotify = container_bookdetail_bottom_message!!.indexOfChild(
                        bookdetail_bottom_message_notify_hidden_quiz)
                    if (bookdetail_bottom_message_notify_hidden_quiz != null && indexNotify >= 0) {
                        // A value of 0 or less means fully collapsed, e.g. range 600 at offset
                        // -600. The message is then hidden and comes back as soon as the bar opens
                        // again.
                        if (((layout.totalScrollRange + offset)) <= 0) {
                            bookdetail_bottom_message_notify_hidden_quiz!!.visibility = View.GONE
                        } else {
                            bookdetail_bottom_message_notify_hidden_quiz!!.visibility = View.VISIBLE
                        }
                    }

                    val indexDirect = container_bookdetail_bottom_message!!.indexOfChild(
                        bookdetail_bottom_message_direct_chapter)
                    if (bookdetail_bottom_message_direct_chapter != null && indexDirect >= 0) {
                        if (((layout.totalScrollRange + offset)) <= 0) {
                            bookdetail_bottom_message_direct_chapter!!.visibility = View.GONE
                        } else {
                            // The direct-chapter message stays hidden whenever isBelnovexBorn() is
                            // true, even with the app bar expanded.
                            if (isBelnovexBorn()) {
                                bookdetail_bottom_message_direct_chapter!!.visibility = View.GONE
                            } else {
                                bookdetail_bottom_message_direct_chapter!!.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                // For these books the toolbar starts at height 0 (checkBelnovexBorn calls
                // hideToolBar) and grows only after the bar scrolls past 60% of the screen height.
                // The header animation is reset at full expansion unless it is already running.
                if (isBelnovexBorn()) {
                    val infoJB = mFragmentMainBookDetailInfoJB
                    if (offset == 0 && infoJB != null && !infoJB.animating) {
                        infoJB.resetAnimation()
                    }

                    val metrics = DisplayMetrics()
                    val windowManager = (mContext as Activity).getWindowManager()
                    windowManager!!.defaultDisplay.getMetrics(metrics)
                    // Example: with heightPixels 2000, heightMax is 1200. At offset -1250 the sum
                    // is -50, so the toolbar gets 50 px. At offset -1000 the sum is 200, and the
                    // toolbar drops back to 0 if it is taller than that.
                    val heightMax = metrics.heightPixels * 0.6
                    if (((heightMax + offset)) <= 0) {
                        val toolbarHeight = Math.abs(((heightMax + offset)).toInt())

                        // The height is updated only while the toolbar is at most 48dp high.
                        // setToolBarHeight itself caps the value at 48dp.
                        if (getToolbar().layoutParams.height <= AppUtils.dpToPx(mContext, 48)) {
                            setToolBarHeight(toolbarHeight)
                        }
                    } else {
                        if (getToolbar().layoutParams.height > AppUtils.dpToPx(mContext, 0)) {
                            setToolBarHeight(0)
                        }
                    }
                }

            }
        }

    private var mChapterListScrollState: Parcelable? = null

    private var mChapterListScrollPage: Int = 0

    private var mPromosionCode: String? = ""

    private var isAuthInProgress = false

    private var args: Bundle? = null

    var isFromActivityBookDetailPurchase: Boolean = false

    private var mBookChapterListPageCount = 0

    private var mBookChapterListAllBuyCount = -1

    /**
     * Orders chapters by sortno written as five zero-padded digits and compared with the
     * default-locale Collator. Padding makes text order match numeric order for sortno 0 to 99999,
     * e.g. 7 becomes 00007 and sorts before 12 as 00012. A null element throws at the !!.
     */
    private val sortBookChapterInfo: Comparator<ItemBookChapterInfo?> =
        object : Comparator<ItemBookChapterInfo?> {
            private val collator: java.text.Collator = java.text.Collator.getInstance()

            override fun compare(object1: ItemBookChapterInfo?, object2: ItemBookChapterInfo?): Int {
                val s1 = String.format("%05d", object1!!.sortno)
                val s2 = String.format("%05d", object2!!.sortno)

                return collator.compare(s1, s2)
            }
        }

    /**
     * Records the tab, swaps the fragment in the list container, and then restyles the tab strip
     * through setDetailTabType. commitAllowingStateLoss lets the swap also run after the state has
     * been saved, without throwing.
     */
    private fun changeTabList(type: String) {
        mDetailTabType = type
        when (mDetailTabType) {
            DETAIL_TAB_TYPE_CHAPTER -> {
                // The first visit to the chapter tab creates the list fragment with the launch
                // args. It receives detail data here only if a reply already arrived; otherwise
                // initBookDetail feeds it later.
                if (mFragmentMainBookDetailList == null) {
                    mFragmentMainBookDetailList = FragmentMainBookDetailList()
                    mFragmentMainBookDetailList!!.setArguments(args)
                    if (mItemBookDetailInfo != null) {
                        mFragmentMainBookDetailList!!.setViewData()
                        mFragmentMainBookDetailList!!.bookDetailChapter = mItemBookDetailInfo!!.bookDetailChapter
                    }
                }

                // Replacing the container removes whichever list was shown. The chapter fragment
                // instance survives in mFragmentMainBookDetailList, while the other tabs get a new
                // BookListFragment4 on every switch.
                getSupportFragmentManager().beginTransaction().replace(
                    R.id.container_bookdetail_list,
                    mFragmentMainBookDetailList!!
                ).commitAllowingStateLoss()
            }

            DETAIL_TAB_TYPE_OTHER -> {
                // A null mBookCode is sent as an empty string.
                val otherUrl = ApiRequests.getWriterOtherBooks(this, mBookCode.orEmpty())

                AnalyticsLogger.INSTANCE.logButtonClick(this, "joa-book-ContentsList-menu2")

                getSupportFragmentManager().beginTransaction().replace(
                    R.id.container_bookdetail_list,
                    BookListFragment4.newInstance(type, 1, otherUrl)
                ).commitAllowingStateLoss()
            }

            DETAIL_TAB_TYPE_RECOMMEND_SERVICE -> {
                // The recommendation query is built from stored preference values and, only when
                // the book code has text, a book_code reference pair. Otherwise the key and the
                // value are both sent empty.
                val age = AppUtils.getRsoFinishValue(mContext)
                val sex = AppUtils.getRsoNoAdultValue(mContext)
                val cnt_chapter = PrefsHelper.getString(mContext, "str_rso_chapter_count")
                val is_favorite_category = PrefsHelper.getBoolean(
                    mContext, "bool_rso_favorite_category"
                )
                var ref_key = ""
                var ref_value: String? = ""
                if (AppUtils.hasText(mBookCode)) {
                    ref_key = "book_code"
                    ref_value = mBookCode
                }

                val serviceRecommendedUrl = ApiRequests.getRecommendBooks(
                    mContext, "all", ref_key, ref_value.orEmpty(), age, sex, cnt_chapter, is_favorite_category, "50"
                )

                AnalyticsLogger.INSTANCE.logButtonClick(this, "joa-book-ContentsList-menu")

                getSupportFragmentManager().beginTransaction().replace(
                    R.id.container_bookdetail_list,
                    BookListFragment4.newInstance(type, 1, serviceRecommendedUrl)
                ).commitAllowingStateLoss()
            }
        }

        // setDetailTabType styles the strip from mDetailTabType, which was already set at the top
        // of this method.
        setDetailTabType(mDetailTabType)
    }

    /**
     * Fills the shortcut view with one of three cases and gives it a click that jumps to that
     * chapter. It returns early unless a detail has loaded and the view is attached to the message
     * strip, so initBookDetail must attach the view first.
     */
    private fun checkDataDirectChapter() {
        var directChapterInfoView: View? = null
        if (mItemBookDetailInfo != null && container_bookdetail_bottom_message != null && bookdetail_bottom_message_direct_chapter != null && container_bookdetail_bottom_message!!.indexOfChild(
                bookdetail_bottom_message_direct_chapter) >= 0) {
            directChapterInfoView = bookdetail_bottom_message_direct_chapter!!
        } else {
            return
        }

        // Priority 1: a favorite book with a saved bookmark opens the bookmarked chapter.
        if (mItemBookDetailInfo!!.is_favorite && mItemBookDetailInfo!!.bookmark_sortno > 0) {
            mDirectChapterType = Type.bookmarkRead
            directChapterInfoView.findViewById<ImageView>(R.id.tview_direct_chapter_icon).setImageResource(
                R.drawable.bottom_bookmark_icon)
            directChapterInfoView.findViewById<TextView>(R.id.tview_direct_chapter_title).setText(
                "책갈피보기")
            directChapterInfoView.findViewById<TextView>(R.id.tview_direct_chapter_sortno).setText(
                Integer.toString(mItemBookDetailInfo!!.bookmark_sortno) + "화")
            directChapterInfoView.findViewById<LinearLayout>(R.id.llayout_direct_chapter_container).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        hidePopupWindow()
                        // Every shortcut click first closes the more-menu popup, then asks
                        // changeChapter to open the chapter.
                        changeChapter(Integer.toString(mItemBookDetailInfo!!.bookmark_sortno))
                    }
                })
        } else {
            // Priority 2: the per-book continuing-read preference, then the server's
            // historybook_sortno. Example: preference 0 and historybook_sortno 12 gives
            // continuingRead at chapter 12; both 0 falls through to chapter 1.
            val continuingReadSortno = PrefsHelper.getInt(
                mContext, "int_history_continuing_read_sortno_prefix_" + mItemBookDetailInfo!!.book_code
            )
            val continuingReadSortno2 = mItemBookDetailInfo!!.historybook_sortno
            if (continuingReadSortno > 0) {
                mDirectChapterSortno = continuingReadSortno
            } else if (continuingReadSortno2 > 0) {
                mDirectChapterSortno = continuingReadSortno2
            } else {
                mDirectChapterSortno = 0
            }
            if (mDirectChapterSortno > 0) {
                mDirectChapterType = Type.continuingRead
                directChapterInfoView.findViewById<ImageView>(R.id.tview_direct_chapter_icon).setImageResource(
                    R.drawable.bottom_bookmark_icon)
                directChapterInfoView.findViewById<TextView>(R.id.tview_direct_chapter_title).setText(
                    "이어보기")
                directChapterInfoView.findViewById<TextView>(R.id.tview_direct_chapter_sortno).setText(
                    mDirectChapterSortno.toString() + "화")
                directChapterInfoView.findViewById<LinearLayout>(
                    R.id.llayout_direct_chapter_container
                ).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        hidePopupWindow()
                        changeChapter(mDirectChapterSortno.toString())
                    }
                })
            } else {
                // Priority 3: nothing to resume, so the shortcut always opens chapter 1.
                mDirectChapterType = Type.firstRead
                directChapterInfoView.findViewById<ImageView>(R.id.tview_direct_chapter_icon).setImageResource(
                    R.drawable.bottom_free_icon)
                directChapterInfoView.findViewById<TextView>(R.id.tview_direct_chapter_title).setText(
                    "무료보기")
                directChapterInfoView.findViewById<TextView>(R.id.tview_direct_chapter_sortno).setText(
                    "1화")
                directChapterInfoView.findViewById<LinearLayout>(
                    R.id.llayout_direct_chapter_container
                ).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        hidePopupWindow()
                        changeChapter("1")
                    }
                })
            }
        }
    }

    /**
     * Same test as isBelnovexBorn(); other books keep the standard info fragment and toolbar.
     */
    private fun checkBelnovexBorn() {
        if (mItemBookDetailInfo!!.is_joaraborn && AppUtils.hasText(mItemBookDetailInfo!!.joaraborn_img_file1)) {
            mFragmentMainBookDetailInfoJB = BookDetailFragment()
            // Uses the same container as the standard header, so the standard header is replaced
            // rather than shown alongside.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_bookdetail_info, mFragmentMainBookDetailInfoJB!!).commit()

            val metrics = DisplayMetrics()
            val windowManager = (mContext as Activity).getWindowManager()
            val display = windowManager!!.defaultDisplay
            display.getMetrics(metrics)
            val params = container_bookdetail_info!!.getLayoutParams()
            // The header is sized to 80% of the screen, e.g. 1600 px on a 2000 px display. The
            // layout params object is changed in place.
            params.height =
                (metrics.heightPixels * 0.8).toInt()

            if (container_bookdetail_notice != null && getBookDetailInfoHeight() > 0) {
                container_bookdetail_notice!!.visibility = View.VISIBLE
            }

            // Removes the tab strip's side margins for this header style.
            var layoutParams = llayout_bookdetail_tab_chapter!!.getLayoutParams() as LinearLayout.LayoutParams
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
            llayout_bookdetail_tab_chapter!!.setLayoutParams(layoutParams)

            layoutParams = container_bookdetail_notice!!.getLayoutParams() as LinearLayout.LayoutParams
            // Pulls the notice block up by 32dp over the tall header and makes its background
            // transparent.
            layoutParams.topMargin = AppUtils.dpToPx(mContext, -32)
            container_bookdetail_notice!!.setLayoutParams(layoutParams)
            container_bookdetail_notice!!.setBackgroundColor(Color.parseColor("#00000000"))
            // The toolbar starts at height 0 here; the offset listener grows it back once the bar
            // scrolls far enough.
            hideToolBar()
        }
    }

    /**
     * Blocks viewers from a study book. When is_study is set, the viewer's stored member id
     * differs from writer_id, and no chapter counts as free for them, a dialog is shown whose
     * confirm button finishes the activity.
     */
    private fun checkStudy() {
        var hasFreeWriterChapter = false
        // A chapter counts when is_new_buy is the text TRUE, or when it is both bought and free.
        // Any single match is enough, and the loop keeps going after a match without effect.
        if (getBookDetailInfo()!!.chapter.size > 0) {
            for (i in 0..getBookDetailInfo()!!.chapter.size - 1) {
                if ((getBookDetailInfo()!!.chapter[i].is_new_buy == "TRUE") ||
                    (getBookDetailInfo()!!.chapter[i].is_buy
                            && getBookDetailInfo()!!.chapter[i].is_free)) {
                    hasFreeWriterChapter = true
                }
            }
        }

        if (getBookDetailInfo()!!.is_study
            && getBookDetailInfo()!!.writer_id != PrefsHelper.getString(mContext, "str_user_member_id")
            && !hasFreeWriterChapter
        ) {
            // The confirm listener, dismissDialogAndFinish, expects the DialogAlert in the tapped
            // view's tag, then finishes.
            val dialog: Dialog = DialogAlert(
                mContext,
                "",
                "",
                "이 작품은 습작 작품으로 구매하신\n회차 외에는 서비스를 제공하지 않습니다.",
                null,
                View.OnClickListener { v -> dismissDialogAndFinish(v) },
                "",
                "확인"
            )
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

    /**
     * Builds one popup row for a server-defined menu entry. The row shows the title and a new
     * badge, and opens the entry's link through DeepLinkType.
     */
    private fun getAddMoreMenuView(title: String, isNew: String, joaralink: String): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_add_more_menu, null, false)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val container = view.findViewById<LinearLayout>(R.id.llayout_item_add_more_menu_container)
        container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var isLink = false
                var command = ""

                val context = mContext
                // A link opens only when its scheme equals R.string.belnovex_data_scheme and its
                // upper-cased authority names a DeepLinkType constant. Any other link, or one with
                // no authority, makes the tap do nothing.
                val uri: Uri? = Uri.parse(joaralink)
                if (uri != null) {
                    try {
                        if (context.getResources().getString(R.string.belnovex_data_scheme) == uri.getScheme()) {
                            command = uri.getAuthority()!!.uppercase(Locale.ROOT)
                            // valueOf throws IllegalArgumentException for a name that is not a
                            // DeepLinkType constant. The catch below swallows it and leaves isLink
                            // false, so the tap does nothing.
                            val type = DeepLinkType.valueOf(command)
                            if (type != null) {
                                isLink = true
                            }
                        }
                    } catch (e: Exception) {

                    }
                }
                if (isLink && isLink) {
                    try {
                        // The enum constant is looked up again by the same upper-cased name and
                        // opens the parsed uri.
                        DeepLinkType.valueOf(command).open(context, uri!!, false)
                    } catch (e: IllegalArgumentException) {
                    }
                }
            }
        })

        view.findViewById<TextView>(R.id.tview_item_add_more_menu_title).text = title
        val newImage = view.findViewById<ImageView>(R.id.iview_item_add_more_menu_new)
        newImage.visibility = View.GONE

        try {
            // Kotlin's String.toBoolean is true only for true in any letter case. Any other text,
            // including an empty string, keeps the badge hidden.
            if (isNew.toBoolean()) {
                newImage.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            AppUtils.logException(Thread.currentThread().getStackTrace()[2].toString(), e)
        }


        return view
    }

    /**
     * Runs from onCreate, onResume and onNewIntent, always on the extras saved in args at
     * creation or by the latest onNewIntent. A field whose key is absent keeps its value, except
     * the promotion code, which is reset to empty.
     */
    private fun getBundleData(bundle: Bundle?) {
        // Replaced on every call, so each resume starts with a fresh BookPage.
        mItemBookList = BookPage()
        if (bundle != null) {
            // A missing key keeps the field's earlier value. For example, a new intent without
            // book_code leaves the previous book code, and onResume does not refetch on that
            // account.
            if (bundle.containsKey(BUNDLE_KEY_NAME_BOOK_CODE)) {
                mBookCode = bundle.getString(BUNDLE_KEY_NAME_BOOK_CODE)
            }

            if (bundle.containsKey(BUNDLE_KEY_NAME_NEED_PARENT_STATUS)) {
                mParentStatus = bundle.getBoolean(BUNDLE_KEY_NAME_NEED_PARENT_STATUS)
            }

            if (bundle.containsKey(BUNDLE_KEY_NAME_ORIGIN_BOOK_CODE)) {
                mOriginBookCode = bundle.getString(BUNDLE_KEY_NAME_ORIGIN_BOOK_CODE)
            }

            if (bundle.containsKey(BUNDLE_KEY_NAME_DETAIL_TAB_TYPE)) {
                mDetailTabType = bundle.getString(BUNDLE_KEY_NAME_DETAIL_TAB_TYPE)!!
            }

            // The promotion code is the only field reset when its key is absent, so a stale code
            // is never sent with a later request.
            if (bundle.containsKey(BUNDLE_KEY_NAME_PROMOTION_CODE)) {
                mPromosionCode = bundle.getString(BUNDLE_KEY_NAME_PROMOTION_CODE)
            } else {
                mPromosionCode = ""
            }

            // Because onResume calls this with the same args, view_book_detail is logged again on
            // every resume while a referrer_root extra is present.
            if (bundle.containsKey("referrer_root")) {
                val referrer = bundle.getString("referrer_root")
                if (referrer != null) {
                    mReferrer = referrer
                    val eventBundle = Bundle()
                    eventBundle.putString("book_code", mBookCode)
                    eventBundle.putString("referrer", referrer)
                    AnalyticsLogger.INSTANCE.logEvent(
                        mContext,
                        "view_book_detail",
                        eventBundle
                    )
                }
            }

            if (bundle.containsKey("info_scheme_host")) {
                AppUtils.hasText(bundle.getString("info_scheme_host"))
            }
        } else {
            // With no extras at all, the dialog's button closes it through the PopupDialog in its
            // tag and leaves through exitActivity.
            DialogRegistry.INSTANCE.showTagged(mContext, "", getResources().getString(R.string.intent_error_value), object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (v!!.tag as PopupDialog).dismiss()
                    exitActivity()
                }
            })
        }
    }

    /**
     * Called before every shortcut jump and from onStop; it does nothing while the popup is not
     * showing.
     */
    private fun hidePopupWindow() {
        if (mPopupWindow != null && mPopupWindow!!.isShowing) {
            mPopupWindow!!.dismiss()
        }
    }

    /**
     * Order matters. The nested objects are first stored on the detail as JSON text and the notice
     * banner is filled. checkBelnovexBorn then decides which header fragment is shown before the
     * fragments read the data.
     */
    private fun initBookDetail(object_: JSONObject, info: ItemBookDetailInfo) {
        // Each reply supplies a new info object, so fields filled only from optional keys below
        // keep the values getParseData gave them when the key is absent.
        mItemBookDetailInfo = info
        // The vote and coupon objects are kept as JSON text. bookVoteData and rentCouponData parse
        // them back and fall back to an empty object when parsing fails.
        mItemBookDetailInfo!!.is_book_vote = AppUtils.getJsonObject("is_book_vote", object_).toString()
        mItemBookDetailInfo!!.coupon_rent_data =
            AppUtils.getJsonObject(
                "coupon_rent_data",
                object_
            ).toString()

        mItemBookDetailInfo!!.promise_book_data =
            AppUtils.getJsonObject(
                "promise_book_data",
                object_
            ).toString()

        if (object_.has("nobless_pp_book")) {
            val tempObject: JSONObject = AppUtils.getJsonObject("nobless_pp_book", object_)
            mItemBookDetailInfo?.promosion_end_data = AppUtils.getJsonString("end_date", tempObject)
            mItemBookDetailInfo?.promosion_info = AppUtils.getJsonString("pp_info", tempObject)
        }
        if (object_.has("event_100m")) {
            val tempObject: JSONObject = AppUtils.getJsonObject("event_100m", object_)
            mItemBookDetailInfo?.event_100m_end_time = AppUtils.getJsonString("end_time", tempObject)
            mItemBookDetailInfo?.event_100m_view_info = AppUtils.getJsonString("view_info", tempObject)
        }
        if (object_.has("event_new_list")) {
            val tempArray: JSONArray = AppUtils.getJsonArray("event_new_list", object_)
            mItemBookDetailInfo?.event_new_list = tempArray.toString()
        }

        // The new-badge flags read here drive the badges that setPopupWindow draws a few steps
        // later.
        if (object_.has("detail_more_data")) {
            val moreObject: JSONObject = AppUtils.getJsonObject("detail_more_data", object_)
            mItemBookDetailInfo!!.is_more_comment_new = AppUtils.getJsonBoolean("is_comment_new", moreObject)
            mItemBookDetailInfo!!.is_more_criticism_new = AppUtils.getJsonBoolean("is_criticism_new", moreObject)
            mItemBookDetailInfo!!.is_more_notice_new = AppUtils.getJsonBoolean("is_notice_new", moreObject)
            mItemBookDetailInfo!!.is_more_poll_new = AppUtils.getJsonBoolean("is_poll_new", moreObject)
            mItemBookDetailInfo!!.is_more_setting_new = AppUtils.getJsonBoolean("is_setting_new", moreObject)
            // Only the buttons array inside add_menu is kept, for setPopupWindow to turn into
            // rows.
            if (moreObject.has("add_menu")) {
                mAddMoreMenuButtons = AppUtils.getJsonArray("buttons", AppUtils.getJsonObject("add_menu", moreObject))
            }
        }

        // Any exception here, including a null notice fragment at the !!, drops the banner setup
        // silently, and the rest of the load goes on.
        try {
            val noticeContainer = mFragmentMainBookDetailNotice!!
            val postData: DetailPostItem = PostDataParser.parsePost(object_)
            noticeContainer.postData = postData

            val slideshowImages = noticeContainer.stringList
            slideshowImages.clear()
            for (detailPostItem in postData.slideshowData) {
                slideshowImages.add(detailPostItem.imagePath)
            }
            mFragmentMainBookDetailNotice?.setupPostBanner()
        } catch (e: Exception) {
        }

        setTitle(mItemBookDetailInfo!!.subject)
        // Must run before the fragment updates below, because it decides whether the standard
        // header is still the one shown.
        checkBelnovexBorn()
        if (mFragmentMainBookDetailInfo != null && !isBelnovexBorn()) {
            mFragmentMainBookDetailInfo!!.setViewData()
        }

        if (mFragmentMainBookDetailNotice != null) {
            mFragmentMainBookDetailNotice!!.setViewData()
        }

        if (mFragmentMainBookDetailList != null) {
            mFragmentMainBookDetailList!!.setViewData()
            mFragmentMainBookDetailList!!.bookDetailChapter = mItemBookDetailInfo!!.bookDetailChapter
        }

        // The tab is rebuilt and the app bar expanded only when no chapter-list scroll state has
        // been saved. Returning with a saved position keeps the current layout and scroll.
        if (getChapterListScrollState() == null) {
            changeTabList(mDetailTabType)
            mAppbar!!.setExpanded(true, true)
        }

        if (container_bookdetail_notice != null && getBookDetailInfoHeight() > 0) {
            container_bookdetail_notice!!.visibility = View.VISIBLE
        }

        // onResume refetches whenever ToggleState is enabled. Clearing it after each load stops
        // repeated refetches until something enables it again.
        ToggleState.INSTANCE.enabled = false

        // The popup is rebuilt on every load so its badges and rows follow the latest flags. It
        // must come before the criticism row line, which reads the field set inside
        // setPopupWindow.
        setPopupWindow()
        if (mItemBookDetailInfo!!.chk_criticism) {
            llayout_item_bookdetail_more_menu_criticism!!.visibility = View.VISIBLE
        } else {
            llayout_item_bookdetail_more_menu_criticism!!.visibility = View.GONE
        }

        // The strip is cleared before re-adding, so repeated loads never stack duplicate message
        // views. The quiz message goes in first and the shortcut is always last.
        container_bookdetail_bottom_message!!.removeAllViews()
        checkStudy()
        if (mItemBookDetailInfo!!.is_ebook) {
            tview_bookdetail_tab_chapter_title!!.text = "단행본 목록"
        } else {
            tview_bookdetail_tab_chapter_title!!.text = "연재목록"
        }

        // 하단 메세지 팝업
        val mJSONArrayBottomLayer = AppUtils.getJsonObject("bottom_layer", object_)
        // Colors arrive as strings for Color.parseColor, which accepts forms such as #RRGGBB and
        // #AARRGGBB and throws IllegalArgumentException for anything else. Nothing here catches
        // it.
        if ((mJSONArrayBottomLayer.length() > 0)) {
            val iconUrl = AppUtils.getJsonString("icon_img", mJSONArrayBottomLayer)
            val content = AppUtils.getJsonString("content_str", mJSONArrayBottomLayer)
            val backgroundColor = AppUtils.getJsonString("background_color", mJSONArrayBottomLayer)
            val contentColor = AppUtils.getJsonString("content_str_color", mJSONArrayBottomLayer)

            bookdetail_bottom_message_notify_hidden_quiz!!.setBackgroundColor(Color.parseColor(backgroundColor))
            bookdetail_bottom_message_notify_hidden_quiz!!.findViewById<TextView>(R.id.textview_bookdetail_bottom_layer_content).setTextColor(Color.parseColor(contentColor))
            bookdetail_bottom_message_notify_hidden_quiz!!.findViewById<TextView>(R.id.textview_bookdetail_bottom_layer_content).text = content
            // The close button detaches only the quiz message; the shortcut below stays in place.
            bookdetail_bottom_message_notify_hidden_quiz!!.findViewById<ImageView>(R.id.textview_bookdetail_bottom_layer_close).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    container_bookdetail_bottom_message!!.removeView(bookdetail_bottom_message_notify_hidden_quiz)
                }
            })
            GlideUtils.getGlideRequests(mContext).load(iconUrl).into(bookdetail_bottom_message_notify_hidden_quiz!!.findViewById<ImageView>(R.id.textview_bookdetail_bottom_layer_icon)!!)

            container_bookdetail_bottom_message!!.addView(bookdetail_bottom_message_notify_hidden_quiz)
        }
        // 바로가기 팝업
        container_bookdetail_bottom_message!!.addView(bookdetail_bottom_message_direct_chapter)
        // Runs after the shortcut view is attached, because checkDataDirectChapter returns early
        // while the view is not a child of the strip.
        checkDataDirectChapter()

        // The share button opens an empty PopupDialog. Its OK button carries the dialog in its tag
        // so the shared listener can dismiss it.
        if (mItemBookDetailInfo!!.is_sns_share) {
            findViewById<View>(R.id.llayout_top_sns_share_right_button).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.llayout_top_sns_share_right_button)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val context = mContext
                        val dismissListener = object : View.OnClickListener {
                            override fun onClick(v: View) {
                                (v.tag as PopupDialog).dismiss()
                            }
                        }
                        val dialog = PopupDialog.create(context, "", "", 50)
                        val closeButton = dialog.okButton
                        if (closeButton != null) {
                            closeButton.tag = dialog
                            dialog.okButton!!.setOnClickListener(dismissListener)
                        }
                        DialogRegistry.INSTANCE.showFor(context, dialog)
                        AnalyticsLogger.INSTANCE.logButtonClick(mContext, "joa-book-header-ssn")
                    }
                })
        } else {
            findViewById<View>(R.id.llayout_top_sns_share_right_button).setVisibility(View.GONE)
            findViewById<View>(R.id.llayout_top_sns_share_right_button).setOnClickListener(null)
        }
        checkStudy()
    }

    /**
     * Returns false while no detail has loaded, so the listener and the layout code treat the book
     * as a standard one until then.
     */
    private fun isBelnovexBorn(): Boolean {
        val info = mItemBookDetailInfo

        if (info != null) {
            return info.is_joaraborn && AppUtils.hasText(info.joaraborn_img_file1)
        }

        return false
    }

    private fun isPopupWindow(): Boolean {
        return mPopupWindow != null && mPopupWindow!!.isShowing
    }

    /**
     * Highlights the chosen tab's title with basic_text_point and shows only its indicator. The
     * bottom message strip shows only on the chapter tab and the notice banner only on the
     * recommendation tab. An unknown type changes no styles but still reaches
     * setRecommendServiceLayout.
     */
    private fun setDetailTabType(type: String) {

        when (type) {
            DETAIL_TAB_TYPE_CHAPTER -> {
                tview_bookdetail_tab_chapter_title!!.setTextColor(AppUtils.getColor(mContext, R.color.basic_text_point))
                tview_bookdetail_tab_other_title!!.setTextColor(AppUtils.getColor(mContext, R.color.basic_text_main))
                tview_bookdetail_tab_recommend_service_title!!.setTextColor(AppUtils.getColor(mContext, R.color.basic_text_main))
                iview_bookdetail_tab_chapter_indicator!!.visibility = View.VISIBLE
                iview_bookdetail_tab_other_indicator!!.visibility = View.GONE
                iview_bookdetail_tab_recommend_service_indicator!!.visibility = View.GONE
                rlayout_bookdetail_tab_recommend_service_notice!!.visibility = View.GONE
                container_bookdetail_bottom_message!!.visibility = View.VISIBLE
            }

            DETAIL_TAB_TYPE_OTHER -> {
                tview_bookdetail_tab_chapter_title!!.setTextColor(AppUtils.getColor(mContext, R.color.basic_text_main))
                tview_bookdetail_tab_other_title!!.setTextColor(AppUtils.getColor(mContext, R.color.basic_text_point))
                tview_bookdetail_tab_recommend_service_title!!.setTextColor(AppUtils.getColor(mContext, R.color.basic_text_main))
                iview_bookdetail_tab_chapter_indicator!!.visibility = View.GONE
                iview_bookdetail_tab_other_indicator!!.visibility = View.VISIBLE
                iview_bookdetail_tab_recommend_service_indicator!!.visibility = View.GONE
                rlayout_bookdetail_tab_recommend_service_notice!!.visibility = View.GONE
                container_bookdetail_bottom_message!!.visibility = View.GONE
            }

            DETAIL_TAB_TYPE_RECOMMEND_SERVICE -> {
                tview_bookdetail_tab_chapter_title!!.setTextColor(AppUtils.getColor(mContext, R.color.basic_text_main))
                tview_bookdetail_tab_other_title!!.setTextColor(AppUtils.getColor(mContext, R.color.basic_text_main))
                tview_bookdetail_tab_recommend_service_title!!.setTextColor(AppUtils.getColor(mContext, R.color.basic_text_point))
                iview_bookdetail_tab_chapter_indicator!!.visibility = View.GONE
                iview_bookdetail_tab_other_indicator!!.visibility = View.GONE
                iview_bookdetail_tab_recommend_service_indicator!!.visibility = View.VISIBLE
                rlayout_bookdetail_tab_recommend_service_notice!!.visibility = View.VISIBLE
                container_bookdetail_bottom_message!!.visibility = View.GONE
            }
            else -> {}
        }

        // Reads the field, not the parameter. Both callers here, changeTabList and setLayout, pass
        // mDetailTabType, so the two agree.
        if (mDetailTabType == DETAIL_TAB_TYPE_RECOMMEND_SERVICE) {
            setRecommendServiceLayout(true)
        } else {
            setRecommendServiceLayout(false)
        }
    }

    /**
     * Adds the header and notice fragments with commit and marks the activity ready. onStart calls
     * it only while isReady is false, so a restart does not add the fragments twice.
     */
    private fun setFragments() {
        mFragmentMainBookDetailInfo = BookInfoFragment()
        mFragmentMainBookDetailInfo!!.setArguments(args)
        getSupportFragmentManager().beginTransaction().replace(R.id.container_bookdetail_info, mFragmentMainBookDetailInfo!!).commit()

        mFragmentMainBookDetailNotice = BookDetailNoticeFragment()
        getSupportFragmentManager().beginTransaction().replace(R.id.container_bookdetail_notice, mFragmentMainBookDetailNotice!!).commit()
        isReady = true
    }

    /**
     * Finds the views and wires the listeners. tview_recommend_service_refresh must be found
     * before this runs (onCreate does that on the line before), because its listener is set here
     * through !!.
     */
    private fun setLayout() {
        mAppbar = findViewById(R.id.appbar)
        // onDestroy removes this listener again.
        mAppbar!!.addOnOffsetChangedListener(mAppbarOnOffsetChangedListener)

        container_info = findViewById<LinearLayout>(R.id.container_info)
        rlayout_bookdetail_tab_chapter_click = findViewById<RelativeLayout>(R.id.rlayout_bookdetail_tab_chapter_click)
        rlayout_bookdetail_tab_chapter_click!!.setOnClickListener(mDetailTabTypeClickListener)
        tview_bookdetail_tab_chapter_title = findViewById<TextView>(R.id.tview_bookdetail_tab_chapter_title)
        iview_bookdetail_tab_chapter_indicator = findViewById<ImageView>(R.id.iview_bookdetail_tab_chapter_indicator)
        rlayout_bookdetail_tab_other_click = findViewById<RelativeLayout>(R.id.rlayout_bookdetail_tab_other_click)
        rlayout_bookdetail_tab_other_click!!.setOnClickListener(mDetailTabTypeClickListener)
        tview_bookdetail_tab_other_title = findViewById<TextView>(R.id.tview_bookdetail_tab_other_title)
        iview_bookdetail_tab_other_indicator = findViewById<ImageView>(R.id.iview_bookdetail_tab_other_indicator)
        rlayout_bookdetail_tab_recommend_service_click = findViewById<RelativeLayout>(R.id.rlayout_bookdetail_tab_recommend_service_click)
        rlayout_bookdetail_tab_recommend_service_click!!.setOnClickListener(mDetailTabTypeClickListener)
        tview_bookdetail_tab_recommend_service_title = findViewById<TextView>(R.id.tview_bookdetail_tab_recommend_service_title)
        iview_bookdetail_tab_recommend_service_indicator = findViewById<ImageView>(R.id.iview_bookdetail_tab_recommend_service_indicator)
        rlayout_bookdetail_tab_recommend_service_notice = findViewById<RelativeLayout>(R.id.rlayout_bookdetail_tab_recommend_service_notice)
        container_bookdetail_notice = findViewById<LinearLayout>(R.id.container_bookdetail_notice)
        container_bookdetail_info = findViewById<LinearLayout>(R.id.container_bookdetail_info)
        container_bookdetail_list = findViewById<LinearLayout>(R.id.container_bookdetail_list)
        container_bookdetail_bottom_message = findViewById<LinearLayout>(R.id.container_bookdetail_bottom_message)

        // Inflated with no parent so initBookDetail can attach them to the message strip later.
        bookdetail_bottom_message_notify_hidden_quiz = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_notify_hidden_quiz, null, false)
        bookdetail_bottom_message_direct_chapter = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_direct_chapter, null, false)

        llayout_bookdetail_tab_chapter = findViewById<LinearLayout>(R.id.llayout_bookdetail_tab_chapter)

        findViewById<View>(R.id.llayout_top_menu_left_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                exitActivity()
            }
        })
        // Tapping the refresh label switches to the recommendation tab again, which replaces its
        // fragment with a new one and so reloads the list.
        tview_recommend_service_refresh!!.setOnClickListener(View.OnClickListener { v -> selectRecommendServiceTab(v) })
        findViewById<View>(R.id.llayout_top_menu_right_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showPopupWindow(view)
            }
        })
        findViewById<View>(R.id.llayout_top_menu_left_sub_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                moveMainActivityHome()
                AnalyticsLogger.INSTANCE.logButtonClick(mContext, "joa-book-header-home")
            }
        })

        // When coupon renting is enabled, the button posts GiftboxEvent, opens HybridActivity with
        // SINGLE_TOP and CLEAR_TOP, and finishes this screen.
        if (PrefsHelper.getBoolean(mContext, "str_coupon_rent_enabled")) {
            findViewById<View>(R.id.llayout_top_menu_left_rent_coupon).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.llayout_top_menu_left_rent_coupon_button)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        org.greenrobot.eventbus.EventBus.getDefault()
                            .post(GiftboxEvent())
                        val intent = Intent(mContext, HybridActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        AnalyticsLogger.INSTANCE.logButtonClick(mContext, "joa-book-header-giftbox")
                        startActivity(intent)
                        finish()
                    }
                })
        } else {
            findViewById<View>(R.id.llayout_top_menu_left_rent_coupon).setVisibility(View.GONE)
            findViewById<View>(R.id.llayout_top_menu_left_rent_coupon_button)
                .setOnClickListener(null)
        }
        // Styles the tab strip for the starting tab before any data arrives.
        setDetailTabType(mDetailTabType)
    }

    /**
     * Builds a new more-menu popup on every call. It reads mItemBookDetailInfo through !!, so it
     * may run only after a detail has loaded, as initBookDetail ensures. Each row opens a screen
     * for this book_code, and each badge follows an is_more_*_new flag.
     */
    private fun setPopupWindow() {
        val popupView = getLayoutInflater().inflate(R.layout.popupwindow_bookdetail_more_menu, null)

        popupView.findViewById<LinearLayout>(R.id.llayout_item_bookdetail_more_menu_outside).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                hidePopupWindow()
            }
        })
        popupView.findViewById<android.widget.LinearLayout>(R.id.llayout_item_bookdetail_more_menu_notice).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                if (mItemBookDetailInfo != null) {
                    val intent = Intent(mContext, ActivityNotice::class.java)
                    intent.putExtra("notice_book_code", mItemBookDetailInfo!!.book_code)
                    startActivity(intent)
                    (mContext as Activity).overridePendingTransition(0, 0)
                }
            }
        })

        if (mItemBookDetailInfo!!.is_more_notice_new) {
            popupView.findViewById<android.view.View>(R.id.iview_item_bookdetail_more_menu_new_notice).visibility = android.view.View.VISIBLE
        } else {
            popupView.findViewById<android.view.View>(R.id.iview_item_bookdetail_more_menu_new_notice).visibility = android.view.View.GONE
        }


        val layoutBookSetting = popupView.findViewById<android.widget.LinearLayout>(R.id.llayout_item_bookdetail_more_menu_book_setting)
        layoutBookSetting.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                if (mItemBookDetailInfo != null) {
                    val intent = Intent(mContext, ActivityBookExplainList::class.java)
                    intent.putExtra("book_code", mItemBookDetailInfo!!.book_code)
                    intent.putExtra("book_subject", mItemBookDetailInfo!!.subject)
                    intent.putExtra("book_chapter_count", mItemBookDetailInfo!!.cnt_chapter)
                    startActivity(intent)
                    (mContext as Activity).overridePendingTransition(0, 0)
                }
            }
        })
        if (mItemBookDetailInfo!!.is_more_setting_new) {
            popupView.findViewById<android.view.View>(R.id.iview_item_bookdetail_more_menu_new_book_setting).visibility = android.view.View.VISIBLE
        } else {
            popupView.findViewById<android.view.View>(R.id.iview_item_bookdetail_more_menu_new_book_setting).visibility = android.view.View.GONE
        }


        llayout_item_bookdetail_more_menu_criticism = popupView.findViewById<LinearLayout>(R.id.llayout_item_bookdetail_more_menu_criticism)
        llayout_item_bookdetail_more_menu_criticism!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mItemBookDetailInfo != null) {
                    // The criticism_onbacktype preference is emptied before ActivityCriticism
                    // opens.
                    PrefsHelper.putString(
                        mContext,
                        "criticism_onbacktype",
                        ""
                    )

                    val intent = Intent(mContext, ActivityCriticism::class.java)
                    intent.putExtra("book_code", mItemBookDetailInfo!!.book_code)
                    intent.putExtra("title", mItemBookDetailInfo!!.subject)
                    startActivity(intent)
                    AppUtils.applyOpenTransition(mContext as Activity)
                }
            }
        })

        if (mItemBookDetailInfo!!.is_more_criticism_new) {
            popupView.findViewById<android.view.View>(R.id.iview_item_bookdetail_more_menu_new_criticism).visibility = android.view.View.VISIBLE
        } else {
            popupView.findViewById<android.view.View>(R.id.iview_item_bookdetail_more_menu_new_criticism).visibility = android.view.View.GONE
        }


        val layoutBookPoll = popupView.findViewById<android.widget.LinearLayout>(R.id.llayout_item_bookdetail_more_menu_poll)
        layoutBookPoll.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                if (mItemBookDetailInfo != null) {
                    val intent = Intent(mContext, ActivityBookPollList::class.java)
                    intent.putExtra("book_code", mItemBookDetailInfo!!.book_code)
                    startActivity(intent)
                    (mContext as Activity).overridePendingTransition(0, 0)
                }
            }
        })
        if (mItemBookDetailInfo!!.is_more_poll_new) {
            popupView.findViewById<android.view.View>(R.id.iview_item_bookdetail_more_menu_new_poll).visibility = android.view.View.VISIBLE
        } else {
            popupView.findViewById<android.view.View>(R.id.iview_item_bookdetail_more_menu_new_poll).visibility = android.view.View.GONE
        }


        val layoutBookComment = popupView.findViewById<android.widget.LinearLayout>(R.id.llayout_item_bookdetail_more_menu_comment)
        layoutBookComment.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                if (mItemBookDetailInfo != null) {
                    // Comments open only when chk_comment allows them; otherwise a denial dialog
                    // is shown, closed through the PopupDialog in its tag.
                    if (mItemBookDetailInfo!!.chk_comment) {
                        val intent = Intent(mContext, ActivityComment::class.java)
                        intent.putExtra("book_code", mItemBookDetailInfo!!.book_code)
                        intent.putExtra("book_chapter_count", mItemBookDetailInfo!!.cnt_chapter)
                        startActivity(intent)
                        (mContext as Activity).overridePendingTransition(0, 0)
                    } else {
                        DialogRegistry.INSTANCE.showTagged(mContext, "", getResources().getString(R.string.bookdetail_denial_comment), object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                (v!!.tag as PopupDialog).dismiss()
                            }
                        })
                    }
                }
            }
        })
        if (mItemBookDetailInfo!!.is_more_comment_new) {
            popupView.findViewById<android.view.View>(R.id.iview_item_bookdetail_more_menu_new_comment).visibility = android.view.View.VISIBLE
        } else {
            popupView.findViewById<android.view.View>(R.id.iview_item_bookdetail_more_menu_new_comment).visibility = android.view.View.GONE
        }
        popupView.findViewById<android.widget.LinearLayout>(R.id.llayout_item_bookdetail_more_menu_supporter_list).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(view: android.view.View) {
                if (mItemBookDetailInfo != null) {
                    val intent = Intent(mContext, ActivityBookSupporterList::class.java)
                    intent.putExtra("bundle_key_name_book_code", mItemBookDetailInfo!!.book_code)
                    intent.putExtra("bundle_key_name_book_subject", mItemBookDetailInfo!!.subject)
                    startActivity(intent)
                    (mContext as Activity).overridePendingTransition(0, 0)
                }
            }
        })


        // The extra-row container stays hidden unless add_menu supplied at least one button. It is
        // emptied before rows are added.
        val layoutMoreMenuContainer = popupView.findViewById<android.widget.LinearLayout>(R.id.llayout_more_menu_container)
        layoutMoreMenuContainer.visibility = android.view.View.GONE
        if (mAddMoreMenuButtons != null && mAddMoreMenuButtons!!.length() > 0) {
            layoutMoreMenuContainer.visibility = android.view.View.VISIBLE
            layoutMoreMenuContainer.removeAllViews()

            for (index in 0 until mAddMoreMenuButtons!!.length()) {
                try {
                    // An entry that is not a JSON object is logged and skipped, and the loop
                    // carries on.
                    val jsonObject = mAddMoreMenuButtons!!.getJSONObject(index)
                    layoutMoreMenuContainer.addView(getAddMoreMenuView(AppUtils.getJsonString("title", jsonObject), AppUtils.getJsonString("is_new", jsonObject), AppUtils.getJsonString("joaralink", jsonObject)))
                } catch (e: JSONException) {
                    AppUtils.logException(Thread.currentThread().getStackTrace()[2].toString(), e)
                }

            }
        }

        popupView.findViewById<android.widget.LinearLayout>(R.id.llayout_item_bookdetail_more_menu_report).setOnClickListener(View.OnClickListener { v -> requestBookActionFromMenu(v) })
        // Ebooks hide the setting, poll and comment rows.
        if (mItemBookDetailInfo!!.is_ebook) {
            layoutBookSetting.visibility = android.view.View.GONE
            layoutBookPoll.visibility = android.view.View.GONE
            layoutBookComment.visibility = android.view.View.GONE
        }
        val layoutBlock = popupView.findViewById<android.widget.LinearLayout>(R.id.llayout_item_bookdetail_more_menu_block)
        // The block row is hidden when the signed-in member is the book's writer.
        if (mItemBookDetailInfo!!.writer_id == PrefsHelper.getString(mContext, "str_user_member_id")) {
            layoutBlock.visibility = android.view.View.GONE
        }
        layoutBlock.setOnClickListener(View.OnClickListener { v -> requestBlockBookFromMenu(v) })
        // The popup wraps its content and is focusable and touchable. The full-size outside row
        // set above dismisses it on a tap outside the menu items.
        mPopupWindow = android.widget.PopupWindow(popupView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false)
        mPopupWindow!!.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        mPopupWindow!!.setAnimationStyle(-1)
        mPopupWindow!!.setTouchable(true)
        mPopupWindow!!.setFocusable(true)
    }

    /**
     * Applies or undoes the layout for the recommendation tab. The apply path waits for the next
     * global layout so the notice banner has a measured height. It then pushes the list down by
     * the banner height, makes it taller by the banner plus both bottom message heights, and adds
     * bottom padding.
     */
    private fun setRecommendServiceLayout(show: Boolean) {
        val container = container_bookdetail_list
        if (show) {
            if (!statusRecommendService) {
                statusRecommendService = true

                rlayout_bookdetail_tab_recommend_service_notice!!.getViewTreeObserver()
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            rlayout_bookdetail_tab_recommend_service_notice!!.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this)
                            if (container_bookdetail_list != null && container_bookdetail_list!!.layoutParams is FrameLayout.LayoutParams) {
                                val params = container_bookdetail_list!!.layoutParams as FrameLayout.LayoutParams

                                restoreContainerTopMargin = params.topMargin
                                restoreContainerBottomPadding = container_bookdetail_list!!.paddingBottom

                                // The bottom message views report a height of 0 until they have
                                // been laid out.
                                val containerHeight = bookdetail_bottom_message_notify_hidden_quiz!!.height + bookdetail_bottom_message_direct_chapter!!.height
                                // Extra bottom padding is the toolbar's height when isBelnovexBorn()
                                // is false. When it is true, the padding is 48dp if the toolbar is
                                // collapsed to 0, and nothing otherwise.
                                val screenHeight = if ((isBelnovexBorn())) ((if (getToolbar().height == 0) AppUtils.dpToPx(mContext, 48) else 0)) else (getToolbar().height)

                                // Example: banner 120, quiz 0, shortcut 150, list 1500 and toolbar
                                // 144 on a standard book. The top margin grows by 120, the height
                                // becomes 1770, and the bottom padding grows by 264.
                                params.topMargin = restoreContainerTopMargin + (rlayout_bookdetail_tab_recommend_service_notice!!.height)
                                params.height = container_bookdetail_list!!.height + rlayout_bookdetail_tab_recommend_service_notice!!.height + containerHeight
                                container_bookdetail_list!!.setPadding(
                                    container_bookdetail_list!!.paddingLeft, container_bookdetail_list!!.paddingTop,
                                    container_bookdetail_list!!.paddingRight, container_bookdetail_list!!.paddingBottom + rlayout_bookdetail_tab_recommend_service_notice!!.height + screenHeight
                                )

                                container_bookdetail_list!!.setTranslationY(0f)
                            }
                        }
                    })
            }
        } else {
            // Restores the captured margin and padding, and sets the height back to MATCH_PARENT.
            // This only applies when the container sits in a FrameLayout.
            if (statusRecommendService) {
                statusRecommendService = false
                if (container != null && container.layoutParams is FrameLayout.LayoutParams) {
                    val params = container.layoutParams as FrameLayout.LayoutParams
                    params.topMargin = restoreContainerTopMargin
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT
                    container_bookdetail_list!!.setPadding(
                        container_bookdetail_list!!.paddingLeft, container_bookdetail_list!!.paddingTop,
                        container_bookdetail_list!!.paddingRight, restoreContainerBottomPadding
                    )
                    container_bookdetail_list!!.setTranslationY(0f)
                }
            }
        }
    }

    /**
     * Receives the detail reply. ResponseHandler2 decides whether the response is usable; when it
     * is not, this returns without touching the screen.
     */
    override fun OnNetDataComplete(itemResponse: HttpResponse2?) {
        if (!ResponseHandler2.handleResponse(itemResponse, true, true)) {
            return
        }

        var object_: JSONObject? = null
        var detailInfo: ItemBookDetailInfo? = null
        try {
            // The whole body is parsed, and only its book object becomes the info. The full object
            // goes on to initBookDetail for the nested keys, and a JSONException ends in the API
            // error dialog.
            object_ = JSONObject(itemResponse!!.body)
            detailInfo = ItemBookDetailInfo.getParseData(AppUtils.getJsonObject("book", object_))
        } catch (e: JSONException) {
            AppUtils.showApiErrorDialog(DialogManager.context, null)
            return
        }

        // A blocked book is shown only through the unblock dialog, whose action clears the flag
        // and then runs the normal initBookDetail path.
        if (detailInfo!!.is_blocked_book) {
            BlockDialogs.showUnblockBookDialog(
                mContext, detailInfo!!.book_code, detailInfo!!.subject,
                { initBookDetailAfterUnblock(detailInfo!!, object_!!) }, true
            )
        } else {
            initBookDetail(object_!!, detailInfo!!)
        }
    }

    /**
     * The action of the unblock dialog shown from onResume. It only clears the flag and does not
     * reload the views.
     */
    private fun clearBlockedStateOnResume() {
        mItemBookDetailInfo!!.is_blocked_book = false
    }

    private fun initBookDetailAfterUnblock(
        detailInfo: ItemBookDetailInfo,
        object_: JSONObject
    ) {
        detailInfo.is_blocked_book = false
        initBookDetail(object_, detailInfo)
    }

    /**
     * Expects the DialogAlert in the tapped view's tag; after dismissing it, the screen finishes.
     */
    private fun dismissDialogAndFinish(v: View?) {
        (v!!.tag as DialogAlert).dismiss()
        finish()
    }

    /**
     * Handler for the refresh label; the view argument is not read.
     */
    fun selectRecommendServiceTab(v: View?) {
        changeTabList(DETAIL_TAB_TYPE_RECOMMEND_SERVICE)
    }

    /**
     * Dismisses the login prompt through its tagged PopupDialog and opens ActivityLogIn.
     */
    fun goToLoginFromDialog(v: View?) {
        (v!!.tag as PopupDialog).dismiss()
        startActivity(Intent(mContext, ActivityLogIn::class.java))
        AppUtils.applyOpenTransition(mContext as Activity)
    }

    /**
     * Without a valid token, asks the user to log in. Otherwise it shows a confirm dialog whose
     * confirm action, RetryBlockAction, enqueues the block request.
     */
    fun requestBlockBookFromMenu(v: View?) {
        if (!UserManager.hasValidToken(mContext)) {
            DialogRegistry.INSTANCE.showConfirm(
                mContext,
                "",
                mContext.getResources().getString(R.string.login_notice_not_2),
                View.OnClickListener { view -> goToLoginFromDialog(view) },
                View.OnClickListener { view -> dismissTaggedDialog(view) }
            )
        } else {
            val context2 = mContext
            // The book code is captured now, so the dialog and the callbacks keep using it even if
            // the detail is replaced later.
            val bookCode = mItemBookDetailInfo!!.book_code
            val onBlocked = Runnable { clearBookBlockAndFinish() }
            val activity = context2 as AppCompatActivity
            val loader = ImageLoader.obtain(context2, LoaderManager.getInstance(activity))
            val request = ApiRequests.blockBook(context2, bookCode)
            // The block and report requests both use a RequestCounter value plus 4000000 as their
            // loader id, apart from the detail loader's offset.
            val loaderId = RequestCounter.INSTANCE.getNumber() + 4000000
            val successAction = Runnable { BookCodeSets.blockedBookCodes.add(bookCode) }
            // BlockResultCallback receives two actions: one adds the code to
            // BookCodeSets.blockedBookCodes, the other runs clearBookBlockAndFinish.
            val callback = BlockResultCallback(context2, successAction, onBlocked)
            val message = activity.getResources().getString(R.string.user_block_book_block_dialog_message)
            BelnovexAlertDialog.showDialog(
                context2,
                false,
                null,
                "",
                message,
                "",
                "",
                "",
                "",
                "",
                "가리기",
                null,
                null,
                null,
                null,
                NoOpAction,
                RetryBlockAction(loader, loaderId, request, callback),
                null
            )
        }
    }

    private fun goToLoginAfterDialog(v: View?) {
        (v!!.tag as PopupDialog).dismiss()
        startActivity(Intent(mContext, ActivityLogIn::class.java))
        AppUtils.applyOpenTransition(mContext as Activity)
    }

    /**
     * Without a valid token, asks the user to log in. Otherwise it sends a report check for this
     * book and writer with type literature and empty remaining fields, and BookReportCallback
     * handles the reply.
     */
    fun requestBookActionFromMenu(v: View?) {
        if (!UserManager.hasValidToken(mContext)) {
            DialogRegistry.INSTANCE.showConfirm(
                mContext,
                "",
                mContext.getResources().getString(R.string.login_notice_not_2),
                View.OnClickListener { view -> goToLoginAfterDialog(view) },
                View.OnClickListener { view -> dismissTaggedDialogOnly(view) }
            )
        } else {
            ImageLoader.obtain(mContext, androidx.loader.app.LoaderManager.getInstance(this)).enqueue(
                RequestCounter.INSTANCE.getNumber() + 4000000,
                ApiRequests.checkBookReport(
                    mContext,
                    mItemBookDetailInfo!!.book_code,
                    mItemBookDetailInfo!!.writer_id,
                    "literature",
                    "",
                    "",
                    ""
                ),
                BookReportCallback(mItemBookDetailInfo, mContext),
                true
            )
        }
    }

    /**
     * Records in preferences that this book is no longer a favorite and is blocked, then finishes.
     * onCreate clears str_key_book_block each time the screen is created.
     */
    private fun clearBookBlockAndFinish() {
        PrefsHelper.putJsonValue(
            mContext,
            "str_user_local_reg_favorite",
            mItemBookDetailInfo!!.book_code,
            java.lang.Boolean.toString(false)
        )
        PrefsHelper.putJsonValue(
            mContext,
            "str_key_book_block",
            "book_code",
            mItemBookDetailInfo!!.book_code
        )
        finish()
    }

    /**
     * Builds the detail request from the book and promotion codes, with empty strings for nulls.
     * The request is the same for either value of init.
     */
    fun setBookDetailInfo(init: Boolean) {
        if (init) {
            mNetItemRequest = ApiRequests.getBookDetailList(this, mBookCode.orEmpty(), mPromosionCode.orEmpty())
        } else {
            mNetItemRequest = ApiRequests.getBookDetailList(this, mBookCode.orEmpty(), mPromosionCode.orEmpty())
        }

        // Enqueued under the shared mNetLoaderId with this activity as listener, so the reply
        // lands in OnNetDataComplete.
        getNetManager().enqueue(mNetLoaderId, mNetItemRequest, this, true)
    }

    /**
     * Opens a chapter by packing the detail's pricing and state fields into an OptionItem for
     * requestBookmark. Ebooks return without a request.
     */
    fun changeChapter(chapterCode: String) {
        if (mItemBookDetailInfo!!.is_ebook || mItemBookDetailInfo == null) return
        val bookmark = OptionItem()
        bookmark.key = mItemBookDetailInfo!!.book_code
        bookmark.label = chapterCode
        bookmark.selected = false
        bookmark.enabled = false
        // Only a continuing-read jump marks the bookmark hidden; bookmark and first-read jumps
        // leave it visible.
        if (mDirectChapterType == Type.continuingRead) {
            bookmark.hidden = true
        } else {
            bookmark.hidden = false
        }
        bookmark.locked = mItemBookDetailInfo!!.is_premium
        bookmark.color = mItemBookDetailInfo!!.premium_price
        bookmark.pinned = mItemBookDetailInfo!!.is_finish
        bookmark.iconUrl = mItemBookDetailInfo!!.finish_price
        bookmark.archived = mItemBookDetailInfo!!.is_preview
        bookmark.startDate = mItemBookDetailInfo!!.preview_price
        bookmark.endDate = mItemBookDetailInfo!!.premium_change_date
        bookmark.count = mItemBookDetailInfo!!.cnt_chapter
        bookmark.json = mItemBookDetailInfo!!.bookDetailChapter
        app.util.ApiRequests.requestBookmark(
            mContext,
            androidx.loader.app.LoaderManager.getInstance(mContext as BaseActivity), bookmark, ""
        )
    }

    /**
     * Shows the coupon badge from the bool_new_icon_rent_coupon preference. It does nothing when
     * the layout has no such view.
     */
    fun checkToolBarIconNew() {
        val coupon = findViewById<android.widget.ImageView>(R.id.iview_top_menu_left_rent_coupon_button_new)

        if (coupon != null) {
            if (PrefsHelper.getBoolean(mContext, "bool_new_icon_rent_coupon")) {
                coupon.visibility = android.view.View.VISIBLE
            } else {
                coupon.visibility = android.view.View.GONE
            }
        }
    }

    /**
     * Delegates to the chapter list; before that fragment exists the call does nothing.
     */
    fun downloadEBook(chapterCode: String?) {
        if (mFragmentMainBookDetailList != null) {
            mFragmentMainBookDetailList!!.downloadEbookList(chapterCode)
        }
    }

    /**
     * Needs both the chapter list and a loaded detail, since it dereferences them with !!. Each
     * call replaces downloadEbookManager with a new one for the chapter at position, with a
     * callback that ignores messages.
     */
    fun downloadEBook(position: Int, uri: Uri) {
        val chapterInfo = mFragmentMainBookDetailList!!.getChapterInfo(position)
        downloadEbookManager = DownloadEbookManager(this, chapterInfo, getBookDetailInfo()!!, false, false)
        downloadEbookManager!!.ebookDownloadCallback = object : DownloadEbookManager.EbookDownloadCallback {
            override fun sendMessage(position: Int, chapterCode: String) {
            }
        }

        val downloadCompleteFilter = IntentFilter()
        downloadCompleteFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        downloadCompleteFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
        downloadCompleteFilter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS)

        downloadEbookManager!!.downloadEBook(uri, false, false)
    }

    /**
     * Normally just finishes. When the screen was opened with need_parent_status, it first
     * restarts HybridActivity with CLEAR_TASK so the user lands on a fresh main screen.
     */
    fun exitActivity() {
        if (mParentStatus) {
            val intent = Intent(this, HybridActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Shows the no-data dialog only when no detail has loaded; its button dismisses the dialog and
     * exits.
     */
    fun exitActivityNonContents() {
        if (mItemBookDetailInfo == null) {
            DialogRegistry.INSTANCE.showTagged(mContext, "", getResources().getString(R.string.bookdetail_no_data), object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (v!!.tag as PopupDialog).dismiss()
                    exitActivity()
                }
            })
        }
    }

    override fun finish() {
        super.finish()
    }

    /**
     * The three shortcut kinds checkDataDirectChapter chooses between, in that order of priority.
     */
    enum class Type {
        bookmarkRead,
        continuingRead,
        firstRead
    }

    /**
     * Returns one page of chapters, working in place on the detail's own chapter list: non-ebooks
     * lose preview chapters, then the list is sorted by sortno and reversed for mode last.
     * Synchronized on the activity, so two callers cannot trim and sort that shared list at the
     * same time.
     */
    @Synchronized
    fun getBookChapterList(ebook: Boolean, mode: String, pageNo: Int, fetchCount: Int): MutableList<ItemBookChapterInfo?>? {
        val chapter = if ((getBookDetailInfo() != null)) getBookDetailInfo()!!.chapter else null
        if (chapter != null) {
            if (!ebook) {
                // Remove through the iterator so the list can be modified while walking it
                val iterator = chapter.iterator()
                while (iterator.hasNext()) {
                    val chapterInfo = iterator.next()
                    if (chapterInfo?.chk_preview ?: false) {
                        iterator.remove()
                    }
                }
            }
            // The list stays sorted afterwards, so other readers of getBookDetailInfo().chapter
            // see the same order.
            Collections.sort(chapter, sortBookChapterInfo)
            if ((BOOK_CHAPTER_INFO_LIST_ORDER_LAST == mode)) {
                Collections.reverse(chapter)
            }

            // Page 1 recomputes the subject positions and the page count, and resets the all-buy
            // count to -1. The next read of bookChapterListAllBuyCount therefore starts a fresh
            // count.
            if (pageNo == 1) {
                mItemBookChapterSubject = ArrayList<Int>()
                var pre_sub_subject = ""
                mBookChapterListAllBuyCount = -1
                for (i in 0..chapter.size - 1) {
                    val itemBookChapterInfo = chapter.get(i)
                    if ((itemBookChapterInfo != null)
                        && (pre_sub_subject != itemBookChapterInfo.sub_subject)
                        && (AppUtils.hasText(itemBookChapterInfo.sub_subject))
                    ) {
                        pre_sub_subject = itemBookChapterInfo.sub_subject
                        mItemBookChapterSubject!!.add(i)
                    }
                }

                // Example: 45 chapters with fetchCount 20 gives ceil(2.25), which is 3 pages.
                mBookChapterListPageCount = Math.ceil(chapter.size.toDouble() / fetchCount.toDouble()).toInt()
            }

            if ((pageNo > 0) && pageNo <= mBookChapterListPageCount) {
                var fromIndex = (pageNo - 1) * fetchCount
                var toIndex1 = pageNo * fetchCount
                // On the last page the end index is cut to the list size. With 45 chapters and 20
                // per page, page 3 covers indexes 40 to 44.
                if ((pageNo == mBookChapterListPageCount) && toIndex1 > chapter.size) {
                    toIndex1 = chapter.size
                }

                // Java's toArray fills the given array only when it is large enough, and otherwise
                // returns a new array of the list's size. With 45 chapters and fetchCount 20,
                // result holds all 45.
                val result: Array<ItemBookChapterInfo?> = chapter.toArray(arrayOfNulls<ItemBookChapterInfo>(fetchCount))
                if (!(result.size <= 0)) {
                    val itemBookList: MutableList<ItemBookChapterInfo?> = ArrayList<ItemBookChapterInfo?>()
                    while (fromIndex < toIndex1) {
                        itemBookList.add(result[fromIndex])
                        fromIndex++
                    }

                    return itemBookList
                }
                return null
            }
        }

        // Reached for page numbers outside 1 to the page count, which return the whole list, and
        // with no detail, which returns null.
        return chapter as MutableList<ItemBookChapterInfo?>?
    }

    /**
     * A negative value means the count is unknown. Each read then starts
     * GetBookChapterListAllBuyCountTask and returns -1 straight away, and the task stores the real
     * count later through setBookChapterListAllBuyCount.
     */
    val bookChapterListAllBuyCount: Int
        get() {
            if (mBookChapterListAllBuyCount < 0) {
                GetBookChapterListAllBuyCountTask(this).execute(getBookDetailInfo())
            }

            return mBookChapterListAllBuyCount
        }

    /**
     * Set only when page 1 is requested from getBookChapterList.
     */
    val bookChapterListPageCount: Int
        get() = mBookChapterListPageCount

    /**
     * Null until page 1 of the chapter list has been requested.
     */
    fun getBookChapterSubjectPosition(): MutableList<Int>? {
        if (mItemBookChapterSubject != null) {
            return mItemBookChapterSubject
        } else {
            return null
        }
    }

    fun getBookDetailInfo(): ItemBookDetailInfo? {
        if (mItemBookDetailInfo != null) {
            return mItemBookDetailInfo
        } else {
            return null
        }
    }

    /**
     * Measured height of the standard header's container, or 0 when that fragment or container is
     * missing or not yet measured. The notice block is revealed only when this is above 0.
     */
    fun getBookDetailInfoHeight(): Int {
        if (mFragmentMainBookDetailInfo != null && mFragmentMainBookDetailInfo!!.bookDetailContainer != null) {
            return mFragmentMainBookDetailInfo!!.bookDetailContainer!!
                .getMeasuredHeight()
        } else {
            return 0
        }
    }

    val bookDetailNoticeHeight: Int
        get() {
            if (mFragmentMainBookDetailNotice != null && mFragmentMainBookDetailNotice!!.noticeContainer != null) {
                return mFragmentMainBookDetailNotice!!.noticeContainer!!.getMeasuredHeight()
            } else {
                return 0
            }
        }

    /**
     * Parses the vote text stored by initBookDetail or setBookVoteData. A parse error is logged
     * and, like a missing detail, yields an empty object.
     */
    val bookVoteData: JSONObject?
        get() {
            if (mItemBookDetailInfo != null) {
                try {
                    return JSONObject(mItemBookDetailInfo!!.is_book_vote)
                } catch (e: JSONException) {
                    AppUtils.logException(Thread.currentThread().getStackTrace()[2].toString(), e)
                }
            }

            return JSONObject()
        }

    fun getBookcode(): String? {
        return mBookCode
    }

    fun getChapterListScrollPage(): Int {
        return mChapterListScrollPage
    }

    fun getChapterListScrollState(): Parcelable? {
        return mChapterListScrollState
    }

    fun getFragmentMainBookDetailList(): FragmentMainBookDetailList? {
        return mFragmentMainBookDetailList
    }

    /**
     * Same fallbacks as bookVoteData, for the coupon text.
     */
    val rentCouponData: JSONObject
        get() {
            if (mItemBookDetailInfo != null) {
                try {
                    return JSONObject(mItemBookDetailInfo!!.coupon_rent_data)
                } catch (e: JSONException) {
                    AppUtils.logException(Thread.currentThread().getStackTrace()[2].toString(), e)
                }
            }

            return JSONObject()
        }

    fun getmDownloadQueueId(): Long? {
        return mDownloadQueueId
    }

    /**
     * Sets the toolbar height to 0 directly on its existing layout params.
     */
    fun hideToolBar() {
        getToolbar().layoutParams.height = 0
    }

    fun isAuthInProgress(): Boolean {
        return isAuthInProgress
    }

    fun isReady(): Boolean {
        return isReady
    }

    /**
     * Restarts HybridActivity with SINGLE_TOP and CLEAR_TASK, then finishes, whatever
     * mParentStatus is.
     */
    fun moveMainActivityHome() {
        val intent = Intent(this, HybridActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Back from the writer or recommendation tab returns to the chapter tab; back on the chapter
     * tab leaves the screen.
     */
    override fun onBackPressed() {
        if (DETAIL_TAB_TYPE_CHAPTER != mDetailTabType) {
            changeTabList(DETAIL_TAB_TYPE_CHAPTER)
        } else {
            exitActivity()
        }
    }

    /**
     * Only prepares the screen: the views, the extras and the listeners. The fragments and the
     * first request come later, in onStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bookdetail)

        RoomHelper.initializeDownloadUser(this)

        // mContext must be set before getBundleData and setLayout, which both read it.
        mContext = this
        mActivityBookDetail = this
        tview_top_menu_title = findViewById(R.id.tview_top_menu_title)
        tview_top_menu_title?.setEllipsize(TextUtils.TruncateAt.MARQUEE)
        tview_top_menu_title?.setFocusable(true)
        tview_top_menu_title?.setSelected(true)

        setToken(true)

        // args keeps the launch extras, or a new intent's, for the later getBundleData calls.
        args = getIntent().getExtras()
        getBundleData(args)
        tview_recommend_service_refresh = findViewById(R.id.tview_recommend_service_refresh)
        setLayout()
        checkToolBarIconNew()

        AnalyticsLogger.INSTANCE.logButtonClick(mContext, "joa-book-open-bookdetail")
        // Any block record left from an earlier visit is cleared when the screen is created.
        PrefsHelper.clear(mContext, "str_key_book_block")
    }

    /**
     * Unregisters the offset listener added in setLayout.
     */
    override fun onDestroy() {
        if (mAppbar != null) {
            mAppbar!!.removeOnOffsetChangedListener(mAppbarOnOffsetChangedListener)
        }

        super.onDestroy()
    }

    /**
     * Swaps in the new extras. The onResume that follows compares the new book code with the
     * loaded one and refetches when they differ.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        args = intent.getExtras()
        getBundleData(args)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Refreshes state that other screens may have changed while this one was hidden. Each value is
     * read from preferences keyed by the book code.
     */
    override fun onResume() {
        super.onResume()
        // A return from the purchase flow triggers a refetch.
        if (isFromActivityBookDetailPurchase) {
            setBookDetailInfo(true)
        }

        // Re-reads the current extras on every resume.
        getBundleData(args)

        // Every sync below works on the header fragment's own copy of the info, and redraws the
        // header after changing it.
        if (mFragmentMainBookDetailInfo != null) {
            if (mFragmentMainBookDetailInfo!!.getItemBookDetailInfo() != null
                && PrefsHelper.getJsonLength(
                    mFragmentMainBookDetailInfo!!.activity,
                    "str_user_local_bookmark_info_sort_no"
                )
                > 0 && PrefsHelper.hasJsonKey(
                    mFragmentMainBookDetailInfo!!.activity,
                    "str_user_local_bookmark_info_sort_no",
                    mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!
                        .book_code
                )
            ) {
                val bookmark_sortno = PrefsHelper.getJsonString(
                    mFragmentMainBookDetailInfo!!.activity,
                    "str_user_local_bookmark_info_sort_no",
                    mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!
                        .book_code
                )
                val bookmark_cnt_chapter = PrefsHelper.getJsonString(
                    mFragmentMainBookDetailInfo!!.activity,
                    "str_user_local_bookmark_info_cnt_chapter",
                    mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!
                        .book_code
                )
                var bookmark_sortno_tmp = bookmark_sortno
                var bookmark_cnt_chapter_tmp = bookmark_cnt_chapter
                // Empty preference values become 0 so parseInt does not throw on them. Non-numeric
                // text would still throw NumberFormatException.
                if (AppUtils.isEmptyText(bookmark_sortno)) {
                    bookmark_sortno_tmp = "0"
                }
                if (AppUtils.isEmptyText(bookmark_cnt_chapter)) {
                    bookmark_cnt_chapter_tmp = "0"
                }

                if (mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!.bookmark_sortno != Integer
                        .parseInt(bookmark_sortno_tmp)
                ) {
                    mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!.bookmark_sortno =
                        Integer.parseInt(bookmark_sortno_tmp)
                }
                if (mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!.cnt_chapter != Integer
                        .parseInt(bookmark_cnt_chapter_tmp)
                ) {
                    mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!.cnt_chapter =
                        Integer.parseInt(bookmark_cnt_chapter_tmp)
                }

                mFragmentMainBookDetailInfo!!.setViewData()
            }

            // Boolean.parseBoolean is true only for true in any letter case. The header is redrawn
            // only when the stored favorite state differs from the current one.
            if (mFragmentMainBookDetailInfo!!.getItemBookDetailInfo() != null
                && PrefsHelper.getJsonLength(
                    mFragmentMainBookDetailInfo!!.activity,
                    "str_user_local_reg_favorite"
                ) > 0 && PrefsHelper.hasJsonKey(
                    mFragmentMainBookDetailInfo!!.activity, "str_user_local_reg_favorite",
                    mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!.book_code
                )
            ) {
                val favorite = PrefsHelper.getJsonString(
                    mFragmentMainBookDetailInfo!!.activity, "str_user_local_reg_favorite",
                    mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!.book_code
                )
                if (mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!.is_favorite != java.lang.Boolean
                        .parseBoolean(favorite)
                ) {
                    mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!.is_favorite =
                        java.lang.Boolean.parseBoolean(
                            favorite
                        )

                    mFragmentMainBookDetailInfo!!.setViewData()
                }
            }

            // A vote saved by another screen is applied when its is_vote differs from the header's
            // current vote. The preference is cleared after reading either way. A JSONException
            // skips both the update and the clear.
            if (mFragmentMainBookDetailInfo!!.getItemBookDetailInfo() != null
                && PrefsHelper.getJsonLength(
                    mFragmentMainBookDetailInfo!!.activity,
                    "str_user_local_criticism_vote"
                ) > 0 && PrefsHelper.hasJsonKey(
                    mFragmentMainBookDetailInfo!!.activity,
                    "str_user_local_criticism_vote",
                    mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!.book_code
                )
            ) {
                try {
                    val vote = PrefsHelper.getJsonString(
                        mFragmentMainBookDetailInfo!!.activity, "str_user_local_criticism_vote",
                        mFragmentMainBookDetailInfo!!.getItemBookDetailInfo()!!.book_code
                    )
                    val voteObject = JSONObject(vote)
                    val voteOldOtherStatus = AppUtils
                        .getJsonString("is_vote", mFragmentMainBookDetailInfo!!.getVoteData())
                    val voteNewStatus = AppUtils.getJsonString("is_vote", voteObject)
                    if (voteNewStatus != voteOldOtherStatus) {
                        if (mFragmentMainBookDetailInfo!!.activity is ActivityBookDetail) {
                            (mFragmentMainBookDetailInfo!!.activity as ActivityBookDetail?)!!
                                .setBookVoteData(voteObject)
                            mFragmentMainBookDetailInfo!!.setViewData()
                        }
                    }

                    PrefsHelper.clear(
                        mFragmentMainBookDetailInfo!!.activity,
                        "str_user_local_criticism_vote"
                    )
                } catch (e: JSONException) {
                }
            }
        }

        if (mItemBookDetailInfo != null) {
            var top_menu = ""
            // A one-shot tab request stored per book code. It is read only once the fragments are
            // ready, and removed as soon as it is read.
            if ((isReady && PrefsHelper.getJsonLength(mContext, "json_rso_bookdetail_tab_type") > 0)
                && PrefsHelper.hasJsonKey(
                    mContext, "json_rso_bookdetail_tab_type",
                    mItemBookDetailInfo!!.book_code
                )
            ) {
                top_menu = PrefsHelper.getJsonString(
                    mContext, "json_rso_bookdetail_tab_type",
                    mItemBookDetailInfo!!.book_code
                )
                PrefsHelper.removeJsonKey(
                    mContext, "json_rso_bookdetail_tab_type",
                    mItemBookDetailInfo!!.book_code
                )
            }
            // Priority: a different book resets to the chapter tab and refetches. The same book
            // with a changed token or ToggleState enabled refetches as well, first adopting the
            // requested tab or saving the list's scroll state. Otherwise only a differing
            // requested tab is switched to.
            if (mBookCode != mItemBookDetailInfo!!.book_code) {
                mDetailTabType = DETAIL_TAB_TYPE_CHAPTER
                setBookDetailInfo(false)
            } else if (!UserManager.isSameToken(mContext, mNetItemRequest!!) || ToggleState.INSTANCE.enabled) {
                if ((AppUtils.hasText(top_menu)
                            && (mDetailTabType != top_menu))
                ) {
                    mDetailTabType = top_menu
                } else if (mFragmentMainBookDetailList != null) {
                    mFragmentMainBookDetailList!!.setChapterListScrollState()
                }

                setBookDetailInfo(false)
            } else if (AppUtils.hasText(top_menu)
                && (mDetailTabType != top_menu)
            ) {
                changeTabList(top_menu)
            }
        } else if ((mNetItemRequest != null) && (!UserManager.isSameToken(mContext, mNetItemRequest!!) || isAuthInProgress)) {
            setBookDetailInfo(false)
            isAuthInProgress = false
        }

        // Refreshed on every resume so continuing-read progress saved by other screens shows up in
        // the shortcut.
        checkDataDirectChapter()

        // A book that is still flagged as blocked asks again to be unblocked; the dialog's action
        // only clears the flag.
        if ((mItemBookDetailInfo != null) && mItemBookDetailInfo!!.is_blocked_book) {
            BlockDialogs.showUnblockBookDialog(
                mContext, mItemBookDetailInfo!!.book_code,
                mItemBookDetailInfo!!.subject, { clearBlockedStateOnResume() }, true
            )
        }
    }

    /**
     * On the first start, adds the fragments and requests the detail. Later starts skip both
     * because isReady stays true.
     */
    override fun onStart() {
        super.onStart()
        if (!isReady) {
            setFragments()
            setBookDetailInfo(false)
        }
    }

    /**
     * Closes the more-menu popup whenever the screen stops.
     */
    override fun onStop() {
        super.onStop()
        hidePopupWindow()
    }

    /**
     * Plays the header animation, which exists only for books where isBelnovexBorn() is true.
     */
    fun setAnimation() {
        if (mFragmentMainBookDetailInfoJB != null) {
            mFragmentMainBookDetailInfoJB!!.playAnimation()
        }
    }

    fun setAuthInProgress(flag: Boolean) {
        isAuthInProgress = flag
    }

    /**
     * Called by GetBookChapterListAllBuyCountTask with its finished count.
     */
    fun setBookChapterListAllBuyCount(buyCount: Int) {
        mBookChapterListAllBuyCount = buyCount
    }

    fun setBookVoteData(object_: JSONObject) {
        if (mItemBookDetailInfo != null) {
            mItemBookDetailInfo!!.is_book_vote = object_.toString()
        }
    }

    fun setBookcode(bookCode: String?) {
        mBookCode = bookCode
    }

    /**
     * Saved by the chapter list. A non-null state stops initBookDetail from rebuilding the tab and
     * expanding the app bar.
     */
    fun setChapterListScrollState(state: Parcelable?, page: Int) {
        mChapterListScrollState = state
        mChapterListScrollPage = page
    }

    fun setReady(flag: Boolean) {
        isReady = flag
    }

    fun setRentCouponData(object_: JSONObject) {
        if (mItemBookDetailInfo != null) {
            mItemBookDetailInfo!!.coupon_rent_data = object_.toString()
        }
    }

    /**
     * Clamps the height to 48dp. Example: at density 3 the cap is 144 px, so a request for 200
     * sets 144.
     */
    fun setToolBarHeight(height: Int) {
        var height = height
        if (height > AppUtils.dpToPx(this, 48)) {
            height = AppUtils.dpToPx(this, 48)
        }

        val lp = getToolbar().getLayoutParams()
        lp.height = height

        getToolbar().setLayoutParams(lp)
    }

    fun setmDownloadQueueId(queueId: Long?) {
        mDownloadQueueId = queueId
    }

    /**
     * Shows the popup at the top right, 8dp in and 73dp down. It does nothing before the popup is
     * built or while it is already showing.
     */
    fun showPopupWindow(v: View?) {
        if (mPopupWindow != null && !mPopupWindow!!.isShowing) {
            mPopupWindow!!.showAtLocation(
                v, Gravity.RIGHT or Gravity.TOP,
                AppUtils.dpToPx(mContext, 8), AppUtils.dpToPx(mContext, 73)
            )
        }
    }

    fun showToolBar() {
    }

    /**
     * Counts, off the main thread, the chapters whose paid_value is 1, 3, 4 or 5. A loading popup
     * is shown from start to finish, and the result is handed back through
     * setBookChapterListAllBuyCount.
     */
    class GetBookChapterListAllBuyCountTask(mActivity: ActivityBookDetail) : AsyncTask<ItemBookDetailInfo?, Void?, Int>() {
        /**
         * Held weakly so a running task does not keep a finished activity in memory. When the
         * activity is gone, the count stays 0 and no result is delivered.
         */
        private val mWeakReference: WeakReference<ActivityBookDetail?>
        /**
         * Id of the loading popup, shown in onPreExecute and removed in onPostExecute.
         */
        private val mLoadingProgressId: Int = RequestCounter.INSTANCE.getNumber() + 1000000

        init {
            mWeakReference = java.lang.ref.WeakReference<ActivityBookDetail?>(mActivity)
        }

        public override fun doInBackground(vararg params: ItemBookDetailInfo?): Int {
            val activity = mWeakReference.get()
            var allBuyCount = 0

            if (activity != null) {
                val itemBookDetailInfo = params.get(0)
                val chapterList = itemBookDetailInfo!!.chapter
                for (i in 0..chapterList.size - 1) {
                    val chapterInfo = chapterList[i]
                    // A paid_value of -1 is filled in once from BookViewerUtils.getChapterAccess
                    // and written back onto the chapter, so later counts reuse it. Example: values
                    // 1, -1 then 3, with the lookup returning 2, give a count of 2.
                    if (chapterInfo.paid_value == -1) {
                        chapterInfo.paid_value = BookViewerUtils.getChapterAccess(activity, itemBookDetailInfo, chapterInfo)
                    }

                    if ((chapterInfo.paid_value == 1) || (chapterInfo.paid_value == 3)
                        || (chapterInfo.paid_value == 4) || (chapterInfo.paid_value == 5)
                    ) {
                        allBuyCount++
                    }

                    // Cancellation is checked after each chapter, so a cancelled task stops
                    // partway through the list.
                    if (isCancelled()) {
                        break
                    }
                }
            }

            return allBuyCount
        }

        public override fun onPreExecute() {
            super.onPreExecute()

            val activity = mWeakReference.get()
            if (activity != null) {
                PopupQueue.INSTANCE.showFor(activity, mLoadingProgressId)
            }
        }

        /**
         * A cancelled task delivers no count. The popup is removed only when the activity is still
         * reachable.
         */
        override fun onPostExecute(result: Int) {
            if (isCancelled()) {
                return
            }

            val activity = mWeakReference.get()
            if (activity != null) {
                activity.setBookChapterListAllBuyCount(result)
                PopupQueue.INSTANCE.removeId(mLoadingProgressId)
            }
        }
    }

    /**
     * String constants used as extras keys, tab types and list order modes.
     */
    companion object {
        /**
         * Mode values for getBookChapterList. Only last changes the order, by reversing the sorted
         * list.
         */
        const val BOOK_CHAPTER_INFO_LIST_ORDER_FIRST: String = "first"

        const val BOOK_CHAPTER_INFO_LIST_ORDER_LAST: String = "last"

        /**
         * The keys from here down to the promotion code are the extras read by getBundleData.
         */
        const val BUNDLE_KEY_NAME_BOOK_CODE: String = "book_code"

        const val BUNDLE_KEY_NAME_DETAIL_TAB_TYPE: String = "detail_tab_type"

        const val BUNDLE_KEY_NAME_NEED_PARENT_STATUS: String = "need_parent_status"

        const val BUNDLE_KEY_NAME_ORIGIN_BOOK_CODE: String = "origin_book_code"

        const val BUNDLE_KEY_NAME_PROMOTION_CODE: String = "promotion_code"

        /**
         * Tab type values. They are also passed as the first argument of
         * BookListFragment4.newInstance, and they may arrive from the extras or from the one-shot
         * tab preference.
         */
        const val DETAIL_TAB_TYPE_CHAPTER: String = "chapter"

        const val DETAIL_TAB_TYPE_OTHER: String = "type_writer_other_list"

        const val DETAIL_TAB_TYPE_RECOMMEND_SERVICE: String = "type_recommend_service_list"

        /**
         * Expects the PopupDialog to be stored in the tapped view's tag.
         */
        fun dismissTaggedDialog(v: View) {
            (v.tag as PopupDialog).dismiss()
        }

        private fun dismissTaggedDialogOnly(v: View) {
            (v.tag as PopupDialog).dismiss()
        }
    }
}
