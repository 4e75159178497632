/*
 * Shows one book's summary panel inside the book-detail screen: cover and badges, category, title,
 * writer, counters, preview days, free-chapter notice, and the favorite, heart, vote and
 * eBook-series controls. The fragment keeps no copy of the book. Each read goes through
 * getItemBookDetailInfo, which asks the hosting ActivityBookDetail, so setViewData and the update
 * methods do nothing when that host or its data is absent. onViewCreated looks up every view,
 * wires the comment and favorite clicks, then calls setViewData; updateHeartView and
 * updateFavoriteView can be rerun on their own. Network work goes through the ImageLoader built in
 * onCreate, and an EventBus subscription kept from onCreate to onDestroy redraws the badges when
 * an AwardEvent names this book.
 */
package app.booklist2

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import com.belnovex.mobile.ActivityComment
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.cu.CUBookCover
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import event.AwardEvent
import app.adapter.ActionClickListener
import app.analytics.AnalyticsLogger
import app.auth2.UserManager
import app.net.HttpResponse2
import app.net.ImageLoader
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.prefs.ApiRequests
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.reader.listeners.MultiActionClickListener
import app.reader.listeners.MultiTargetClickListener
import app.util.AppUtils
import app.util.RequestCounter
import app.view.ViewFinder
import app.util.StringHelpers

/**
 * All view fields stay null until onViewCreated assigns them, and later code dereferences them
 * with !!, so setViewData and the update methods must not run before the view exists.
 */
class BookInfoFragment : Fragment() {

    /**
     * A single loader serves image loads, the cover, image toasts and the favorite request queued
     * in favoriteBook.
     */
    private var netManager: ImageLoader? = null
    private var bookCover: CUBookCover? = null
    var bookDetailContainer: LinearLayout? = null
    private var categoryHeadIcon: LinearLayout? = null
    private var titleText: TextView? = null
    private var categoryText: TextView? = null
    private var categoryIcon: LinearLayout? = null
    private var writerIcon: LinearLayout? = null
    private var writerNameText: TextView? = null
    private var writerIconSub: LinearLayout? = null
    private var pageReadText: TextView? = null
    private var recomText: TextView? = null
    private var favoriteText: TextView? = null
    private var commentText: TextView? = null
    private var commentLayout: LinearLayout? = null
    private var freeDayPreviewLayout: RelativeLayout? = null
    private var freeDayListLayout: LinearLayout? = null
    private var freeChapterLayout: LinearLayout? = null
    private var freeChapterText: TextView? = null
    private var pageReadLayout: LinearLayout? = null
    private var recomLayout: LinearLayout? = null
    private var favoriteLayout: LinearLayout? = null
    private var favoriteIcon: ImageView? = null
    private var voteLayout: RelativeLayout? = null
    private var voteText: TextView? = null

    // 이북 캠페인
    private var ebookSeriesLayout: LinearLayout? = null
    /**
     * For eBooks both blank layouts are made INVISIBLE, so they keep their space in the counter
     * row; for other books they are GONE.
     */
    private var blankLayoutA: LinearLayout? = null          // 가려지는 레이아웃
    private var blankLayoutB: LinearLayout? = null

    // HEART 신호
    private var heartLayout: RelativeLayout? = null
    private var heartIcon: ImageView? = null

    /* Fragment의 생성주기 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration here pairs with the unregister in onDestroy, so onAwardResult is delivered
        // for the whole life of the fragment instance, not just while its view exists.
        EventBus.getDefault().register(this)

        // onCreate runs after the fragment is attached, so activity is non-null here; the loader
        // is tied to the activity's LoaderManager, not the fragment's.
        netManager = ImageLoader.obtain(activity, LoaderManager.getInstance(activity!!))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View?

        v = inflater.inflate(R.layout.fragment_main_bookdetail_info, container, false)

        return v
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val v: View?
        v = view

        // Each lookup is cast to a nullable type, so a missing id leaves its field null instead of
        // failing here; the failure only surfaces at the first !! use.
        bookDetailContainer = ViewFinder.find(R.id.llayout_bookdetail_container, v) as LinearLayout?
        categoryHeadIcon = ViewFinder.find(R.id.llayout_item_bookinfo_category_head_icon, v) as LinearLayout?
        categoryText = ViewFinder.find(R.id.tview_item_bookinfo_category, v) as TextView?
        titleText = ViewFinder.find(R.id.tview_item_bookinfo_title, v) as TextView?
        categoryIcon = ViewFinder.find(R.id.llayout_item_bookinfo_category_icon, v) as LinearLayout?
        writerIcon = ViewFinder.find(R.id.llayout_item_bookinfo_writer_icon, v) as LinearLayout?
        writerNameText = ViewFinder.find(R.id.tview_item_bookinfo_writer, v) as TextView?
        writerIconSub = ViewFinder.find(R.id.llayout_item_bookinfo_writer_icon_sub, v) as LinearLayout?
        pageReadText = ViewFinder.find(R.id.tview_item_bookinfo_cnt_page_read, v) as TextView?
        recomText = ViewFinder.find(R.id.tview_item_bookinfo_cnt_recom, v) as TextView?
        favoriteText = ViewFinder.find(R.id.tview_item_bookinfo_cnt_favorite, v) as TextView?
        commentText = ViewFinder.find(R.id.tview_item_bookinfo_cnt_comment, v) as TextView?
        commentLayout = ViewFinder.find(R.id.llayout_item_bookinfo_cnt_comment, v) as LinearLayout?

        commentLayout!!.setOnClickListener(object : View.OnClickListener {
            // Does nothing while no book data is available. When chk_comment is true it opens
            // ActivityComment with the book code and chapter count; otherwise it shows the denial
            // message in a popup.
            override fun onClick(view: View?) {
                var intent: Intent? = null

                if (getItemBookDetailInfo() != null) {
                    if (getItemBookDetailInfo()!!.chk_comment) {
                        intent = Intent(
                            activity,
                            ActivityComment::class.java
                        )
                        intent.putExtra(
                            "book_code",
                            getItemBookDetailInfo()!!.book_code
                        )
                        intent.putExtra(
                            "book_chapter_count",
                            getItemBookDetailInfo()!!.cnt_chapter
                        )

                        startActivity(intent)
                        // Passing 0 for both animations disables the transition when the comment
                        // screen opens.
                        activity!!.overridePendingTransition(0, 0)
                    } else {
                        // DenialDismissListener closes this popup and relies on the clicked view's
                        // tag being the PopupDialog.
                        DialogRegistry.INSTANCE.showTagged(
                            activity, "",
                            getResources().getString(R.string.bookdetail_denial_comment),
                            DenialDismissListener()
                        )
                    }
                }
            }
        })

        freeDayPreviewLayout =
            ViewFinder.find(R.id.rlayout_item_preview_freeday, v) as RelativeLayout?
        freeDayListLayout =
            ViewFinder.find(R.id.llayout_item_preview_freeday_list, v) as LinearLayout?
        freeChapterLayout = ViewFinder.find(R.id.llayout_item_free_chapter, v) as LinearLayout?
        freeChapterText = ViewFinder.find(R.id.tview_item_free_chapter, v) as TextView?

        pageReadLayout =
            ViewFinder.find(R.id.llayout_item_bookinfo_cnt_page_read, v) as LinearLayout?
        recomLayout = ViewFinder.find(R.id.llayout_item_bookinfo_cnt_recom, v) as LinearLayout?
        favoriteLayout = ViewFinder.find(R.id.llayout_item_bookinfo_favorite, v) as LinearLayout?

        favoriteLayout!!.setOnClickListener(object : View.OnClickListener {
            // Without a valid token a login notice is shown as a confirm dialog, and its two
            // buttons are handled by the two listener objects. With a token, favoriteBook is sent
            // whether or not the book is already a favorite. The analytics click is logged only in
            // the not-yet-favorite case.
            override fun onClick(view: View?) {
                if (!UserManager.hasValidToken(requireActivity())) {
                    DialogRegistry.INSTANCE.showConfirm(
                        requireContext(), "",
                        getContext()!!.getResources().getString(R.string.login_notice_not_2),
                        MultiActionClickListener(this@BookInfoFragment, 13),
                        ActionClickListener(1)
                    )
                } else {
                    if (getItemBookDetailInfo() != null) {
                        if (getItemBookDetailInfo()!!.is_favorite) {
                            favoriteBook(
                                this@BookInfoFragment,
                                getItemBookDetailInfo()!!.book_code
                            )
                        } else {
                            favoriteBook(
                                this@BookInfoFragment,
                                getItemBookDetailInfo()!!.book_code
                            )
                            AnalyticsLogger.INSTANCE.logButtonClick(activity, "joa-book-favorite")
                        }
                    }
                }
            }
        })
        favoriteIcon = ViewFinder.find(R.id.iview_item_bookinfo_favorite, v) as ImageView?
        blankLayoutA = ViewFinder.find(R.id.llayout_item_bookinfo_blank_a, v) as LinearLayout?
        blankLayoutB = ViewFinder.find(R.id.llayout_item_bookinfo_blank_b, v) as LinearLayout?
        heartLayout = ViewFinder.find(R.id.rlayout_item_festival_heart, v) as RelativeLayout?
        heartIcon = ViewFinder.find(R.id.iview_item_festival_heart, v) as ImageView?

        voteLayout = ViewFinder.find(R.id.rlayout_item_festival_vote, v) as RelativeLayout?
        voteText = ViewFinder.find(R.id.tview_item_festival_vote, v) as TextView?

        bookCover = ViewFinder.find(R.id.cu_book_cover, v) as CUBookCover?

        ebookSeriesLayout =
            ViewFinder.find(R.id.llayout_item_bookinfo_ebook_series_link, v) as LinearLayout?

        setViewData()
    }

    /**
     * Compares the view's tag with imgUrl and skips the request when they match, so rerunning
     * updateHeartView with an unchanged preference URL does not queue the same icon again. A null
     * tag is normalised before comparing.
     */
    fun loadImage(iview: ImageView, imgUrl: String?) {
        var tag: String? = iview.getTag() as String?
        if (tag == null) {
            tag = ""
        }
        if (tag != imgUrl) {
            var args = Bundle()
            args.putString("", imgUrl)
            var saveName = StringHelpers.fileNameOfUrl(imgUrl)
            args.putString("savename", saveName)
            args.putInt("inSampleSize", 0)
            args.putSerializable("imgFormat", Bitmap.CompressFormat.PNG)
            args.putSerializable("scaleType", ImageView.ScaleType.CENTER_CROP)
            args.putBoolean("loadingImg", true)
            // The bundle carries the URL, a save name derived from it, PNG output, center-crop
            // scaling and the loading-image flag; netManager does the rest.
            netManager!!.loadImage(iview, args)
        }
    }


    /* View 데이터 설정 */
    fun setViewData() {
        var str: String?

        if (getItemBookDetailInfo() != null) {
            // Whole-method rule: each value is re-read through getItemBookDetailInfo at its point
            // of use, and nothing runs unless that returns non-null. The cover is given the loader
            // before its image and badges are set.
            bookCover!!.setNetManager(netManager)
            bookCover!!.setBookImage(
                getItemBookDetailInfo()!!.book_img,
                getItemBookDetailInfo()!!.is_adult
            )
            bookCover!!.setBookBadges(
                getItemBookDetailInfo()!!.book_code,
                getItemBookDetailInfo()!!.is_award,
                getItemBookDetailInfo()!!.is_voted
            )

            // The head icons are shown only for a non-null, non-empty URL array. Otherwise the
            // layout is GONE, so it takes no space.
            if (getItemBookDetailInfo()!!.new_head_icon_url != null && getItemBookDetailInfo()!!
                    .new_head_icon_url!!.size > 0
            ) {
                AppUtils.loadImageListIntoLayout(
                    requireActivity(),
                    categoryHeadIcon!!,
                    getItemBookDetailInfo()!!.new_head_icon_url as Array<String?>
                )
                categoryHeadIcon!!.setVisibility(View.VISIBLE)
            } else {
                categoryHeadIcon!!.setVisibility(View.GONE)
            }

            // When categoryKoName is empty by isEmpty2, the label is built from the category field
            // through toBracketedGenreNames. Otherwise categoryKoName is formatted with
            // toBracketedCodes.
            if ((AppUtils.isEmpty2(getItemBookDetailInfo()!!.categoryKoName))) {
                categoryText!!.setText(BookViewerUtils.toBracketedGenreNames(getItemBookDetailInfo()!!.category))
            } else {
                categoryText!!.setText(BookViewerUtils.toBracketedCodes(getItemBookDetailInfo()!!.categoryKoName))
            }
            titleText!!.setText(getItemBookDetailInfo()!!.subject)
            AppUtils.showFullContentPopup(
                requireActivity(),
                titleText!!,
                getItemBookDetailInfo()!!.subject
            )

            // 추가 아이콘 이미지
            if (getItemBookDetailInfo()!!.new_icon_url != null && getItemBookDetailInfo()!!.new_icon_url!!.size > 0) {
                AppUtils.loadImageListIntoLayout(
                    requireActivity(),
                    categoryIcon!!,
                    getItemBookDetailInfo()!!.new_icon_url as Array<String?>
                )
                categoryIcon!!.setVisibility(View.VISIBLE)
            } else {
                categoryIcon!!.setVisibility(View.GONE)
            }

            // The writer-level and festival-medal icons follow the same rule. Each is loaded and
            // shown only when its URL has text, and is GONE otherwise.
            if (AppUtils.hasText(getItemBookDetailInfo()!!.writer_level_icon_url)) {
                AppUtils.loadImageIntoLayout(
                    requireActivity(),
                    writerIcon!!,
                    getItemBookDetailInfo()!!.writer_level_icon_url,
                    14
                )
                writerIcon!!.setVisibility(View.VISIBLE)
            } else {
                writerIcon!!.setVisibility(View.GONE)
            }
            writerNameText!!.setText(getItemBookDetailInfo()!!.writer_name)

            if (AppUtils.hasText(getItemBookDetailInfo()!!.festival_medal_icon)) {
                AppUtils.loadImageIntoLayout(
                    requireActivity(),
                    writerIconSub!!,
                    getItemBookDetailInfo()!!.festival_medal_icon,
                    14
                )
                writerIconSub!!.setVisibility(View.VISIBLE)
            } else {
                writerIconSub!!.setVisibility(View.GONE)
            }

            // eBooks hide the page-read and recommendation counters. Their comment counter is
            // INVISIBLE, keeping its space, and both blanks are INVISIBLE too. Other books show
            // all four counters and drop the blanks with GONE.
            if (getItemBookDetailInfo()!!.is_ebook) {
                pageReadLayout!!.setVisibility(View.GONE)
                recomLayout!!.setVisibility(View.GONE)
                favoriteLayout!!.setVisibility(View.VISIBLE)
                commentLayout!!.setVisibility(View.INVISIBLE)
                blankLayoutA!!.setVisibility(View.INVISIBLE)
                blankLayoutB!!.setVisibility(View.INVISIBLE)
            } else {
                pageReadLayout!!.setVisibility(View.VISIBLE)
                recomLayout!!.setVisibility(View.VISIBLE)
                favoriteLayout!!.setVisibility(View.VISIBLE)
                commentLayout!!.setVisibility(View.VISIBLE)
                blankLayoutA!!.setVisibility(View.GONE)
                blankLayoutB!!.setVisibility(View.GONE)
            }

            // The counters are written for every book type, even the hidden ones, so the texts are
            // current if visibility changes on a later call.
            pageReadText!!.setText(AppUtils.formatCount(getItemBookDetailInfo()!!.cnt_page_read))
            recomText!!.setText(AppUtils.formatCount(getItemBookDetailInfo()!!.cnt_recom))
            favoriteText!!.setText(AppUtils.formatCount(getItemBookDetailInfo()!!.cnt_favorite))
            commentText!!.setText(AppUtils.formatCount(getItemBookDetailInfo()!!.cnt_total_comment))

            // Old day icons are removed first, because setViewData can run more than once and
            // addDayIcons would otherwise add a second set.
            if (getItemBookDetailInfo()!!.is_preview) {
                if (freeDayListLayout!!.getChildCount() > 0) {
                    freeDayListLayout!!.removeAllViews()
                }
                AppUtils.addDayIcons(
                    requireActivity(),
                    freeDayListLayout,
                    getItemBookDetailInfo()!!.preview_openday
                )
                freeDayPreviewLayout!!.setVisibility(View.VISIBLE)
            } else {
                freeDayPreviewLayout!!.setVisibility(View.GONE)
            }

            // An eBook in its promotion period gets the promotion notice; any other book its free chapters.
                var startDate: String? = getItemBookDetailInfo()!!.ebook_data?.startDate
                var endDate: String? = getItemBookDetailInfo()!!.ebook_data?.endDate
                // The promotion branch needs is_ebook and two getTimeDifference checks of the
                // promotion start and end against the current time. A missing ebook_data yields
                // null dates, which are passed on as they are.
                if (getItemBookDetailInfo()!!.is_ebook && AppUtils.getTimeDifference(4, startDate, AppUtils.getNowDateTime()) > 0 &&
                    AppUtils.getTimeDifference(4, endDate, AppUtils.getNowDateTime()) < 0
                ) {
                    freeChapterLayout!!.setVisibility(View.VISIBLE)
                    freeChapterText!!.setText("EBOOK 프로모션 텍스트 자리")
                    // Rule for the notice text: the formatted free-chapter count is used only when
                    // paid chapters remain and the book is nobless or premium. Example:
                    // cnt_chapter 50, cnt_free_chapter 10 and is_premium true show the formatted
                    // text with 10. With cnt_chapter 10 and cnt_free_chapter 10 the all-free
                    // notice is shown.
                    if (getItemBookDetailInfo()!!.cnt_chapter
                        > getItemBookDetailInfo()!!.cnt_free_chapter
                        && (getItemBookDetailInfo()!!.is_nobless || getItemBookDetailInfo()!!.is_premium)
                    ) {
                        freeChapterText!!.setText(
                            String.format(
                                getResources().getString(R.string.item_bookinfo_notice_free_chapter),
                                getItemBookDetailInfo()!!.cnt_free_chapter
                            )
                        )
                    } else {
                        freeChapterText!!.setText(
                            getResources().getString(R.string.item_bookinfo_notice_all_free_chapter)
                        )
                    }
                } else {
                    // Outside the promotion the free-chapter row appears only when
                    // cnt_free_chapter is above 0. A count of 0 hides it, whatever the chapter
                    // total is.
                    if (getItemBookDetailInfo()!!.cnt_free_chapter > 0) {
                        freeChapterLayout!!.setVisibility(View.VISIBLE)
                        if (getItemBookDetailInfo()!!.cnt_chapter
                            > getItemBookDetailInfo()!!.cnt_free_chapter
                            && (getItemBookDetailInfo()!!.is_nobless || getItemBookDetailInfo()!!.is_premium)
                        ) {
                            freeChapterText!!.setText(
                                String.format(
                                    getResources().getString(R.string.item_bookinfo_notice_free_chapter),
                                    getItemBookDetailInfo()!!.cnt_free_chapter
                                )
                            )
                        } else {
                            freeChapterText!!.setText(
                                getResources().getString(R.string.item_bookinfo_notice_all_free_chapter)
                            )
                        }
                    } else {
                        freeChapterLayout!!.setVisibility(View.GONE)
                    }
                }

                // HEART 신호
                updateFavoriteView()
                // updateHeartView is also rerun by HeartResultCallback after a successful heart
                // request, so it must stay callable on its own.
                updateHeartView()

                // 공모전
                str = AppUtils.optStringSafe("is_vote", getVoteData())

                // The do-while(false) makes break work like an early exit. Showing the vote button
                // ends with break, which skips the hiding lines below. Any other case falls
                // through and hides the layout and clears its listener. That covers no is_vote
                // text, no stored vote configuration, and a JSON exception.
                do {
                    if (AppUtils.hasText(str) && AppUtils.hasText(
                            PrefsHelper.getString(
                                activity,
                                "sp_key_app_info_book_detail_vote"
                            )
                        )
                    ) {
                        try {
                            // The button title comes from the stored vote configuration in
                            // preferences, not from the book data. Only is_vote from getVoteData
                            // decides whether the button appears.
                            val jsonVote = JSONObject(
                                PrefsHelper.getString(
                                    activity,
                                    "sp_key_app_info_book_detail_vote"
                                )
                            );
                            val jsonButton = AppUtils.optJsonObjectSafe("button", jsonVote);
                            val str1 = AppUtils.optStringSafe("title", jsonButton);
                            voteText!!.setText(str1);
                            voteLayout!!.setVisibility(View.VISIBLE);

                            // For a logged-in user the is_vote value chooses between
                            // VoteSendClickListener and CriticismVoteClickListener2. Without a
                            // valid token, MultiTargetClickListener with code 12 handles the
                            // click.
                            if (UserManager.hasValidToken(requireActivity())) {
                                if ("" == str) {
                                    voteLayout!!.setOnClickListener(
                                        VoteSendClickListener(
                                            this,
                                        ),
                                    );
                                } else {
                                    voteLayout!!.setOnClickListener(
                                        CriticismVoteClickListener2(
                                            this)
                                    );
                                }
                            } else {
                                voteLayout!!.setOnClickListener(MultiTargetClickListener(this, 12))
                            }

                            break;
                        } catch (e: Exception) {
                        }
                    }

                    voteLayout!!.setVisibility(View.GONE);
                    voteLayout!!.setOnClickListener(null);
                } while (false)

                // eBook 캠페인
                if ((getItemBookDetailInfo()!!.is_ebook && AppUtils.hasText(getItemBookDetailInfo()!!.ebook_data!!.seriesBookCode))) {
                    ebookSeriesLayout!!.setVisibility(View.VISIBLE)
                    ebookSeriesLayout!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // The series code is read at click time, so the link follows whatever
                            // book info the activity holds when tapped.
                            val code = getItemBookDetailInfo()!!.ebook_data!!.seriesBookCode
                            // The link opens a new ActivityBookDetail for the series book. It
                            // passes a referrer built by buildEventName and plays the left-slide
                            // animation.
                            val intentBookDetail = Intent(
                                activity,
                                ActivityBookDetail::class.java
                            )
                            intentBookDetail.putExtra("book_code", code)
                            intentBookDetail.putExtra(
                                "referrer_root",
                                AnalyticsLogger.buildEventName(activity, "")
                            )
                            activity!!.startActivity(intentBookDetail)
                            AppUtils.overrideLeftSlideAnimation(requireActivity())
                        }
                    })
                } else {
                    ebookSeriesLayout!!.setVisibility(View.GONE)
                    ebookSeriesLayout!!.setOnClickListener(null)
                }
        }
    }

    /**
     * No caching: every call asks the activity again. It returns null when the fragment is
     * detached or the host is not ActivityBookDetail, because the is-check is false for a null
     * activity.
     */
    fun getItemBookDetailInfo(): ItemBookDetailInfo? {
        var itemBookDetailInfo: ItemBookDetailInfo? = null

        if (activity is ActivityBookDetail) {
            itemBookDetailInfo = (activity as ActivityBookDetail).getBookDetailInfo()
        }

        return itemBookDetailInfo
    }

    // HEART 신호
    fun updateHeartView() {
        var str: String? = null

        // When heart_status is empty by isEmpty2, the heart is hidden and its listener cleared.
        // Two other status values each show the heart. Their icon URLs are read from the on or off
        // preference key and loaded through loadImage. One of them gives a toast from the
        // heart_message_off preference on click. The other sends the heart request through
        // HeartClickListener. A status that matches no branch leaves the layout as the previous
        // call set it.
        if (getItemBookDetailInfo() != null) {
            if (AppUtils.isEmpty2(getItemBookDetailInfo()!!.heart_status)) {
                heartLayout!!.setVisibility(View.GONE)
                heartLayout!!.setOnClickListener(null)
            } else if (getItemBookDetailInfo()!!.heart_status == "") {
                heartLayout!!.setVisibility(View.VISIBLE)
                str = PrefsHelper.getString(activity, "icon_img_url_on"); // 하트 on 아이콘
                loadImage(heartIcon!!, str);
                heartLayout!!.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            AppUtils.makeImageToast(
                                requireActivity(),
                                PrefsHelper.getString(activity, "heart_message_off"),
                                netManager
                            ).show();
                        }
                    })
            } else if ((getItemBookDetailInfo()!!.heart_status == "") ||
                (getItemBookDetailInfo()!!.heart_status == "")
            ) {
                heartLayout!!.setVisibility(View.VISIBLE)
                str = PrefsHelper.getString(activity, "icon_img_url_off");
                loadImage(heartIcon!!, str);
                heartLayout!!.setOnClickListener(
                    HeartClickListener(this)
                );
            }
        }
    }

    /**
     * Sets the star to its pressed or normal drawable from is_favorite and rewrites the favorite
     * count. Nothing else changes, so it can be rerun cheaply after the favorite state changes.
     */
    fun updateFavoriteView() {
        if (getItemBookDetailInfo() != null) {
            // user favorite
            if (getItemBookDetailInfo()!!.is_favorite) {
                favoriteIcon!!.setImageResource(R.drawable.ic_list_star_pressed_bd_24)
            } else {
                favoriteIcon!!.setImageResource(R.drawable.ic_list_star_normal_bd_24)
            }
            favoriteText!!.setText(AppUtils.formatCount(getItemBookDetailInfo()!!.cnt_favorite))
        }
    }


    /**
     * Sends the festival heart request for the current book. It uses the fragment's own
     * LoaderManager, so the load is tied to the fragment rather than the activity.
     */
    class HeartClickListener
    internal constructor(private val fragment: BookInfoFragment) : View.OnClickListener {
        public override fun onClick(view: View?) {
            val activity = fragment.activity
            val loaderManager = LoaderManager.getInstance(fragment)

            app.util.ApiRequests.requestFestivalHeart(
                activity, loaderManager,
                fragment.getItemBookDetailInfo()!!.book_code,
                HeartResultCallback(this)
            );
        }

        class HeartResultCallback
        internal constructor(private val listener: HeartClickListener) :
            ResponseListener {
            // On a response that handleResponse accepts, this shows the heart_message_on toast and
            // updates heart_status in the activity's shared book info. It then reruns
            // updateHeartView, which switches the icon and click handler. The heart-signal
            // preference entry for this book code is written with the current time after every
            // response, whether or not it was accepted.
            override fun OnNetDataComplete(response: HttpResponse2?) {
                if (ResponseHandler2.handleResponse(response, true, true)) {
                    AppUtils.makeImageToast(
                        listener.fragment.requireActivity(),
                        PrefsHelper.getString(listener.fragment.activity, "heart_message_on"),
                        listener.fragment.netManager
                    ).show();
                    listener.fragment.getItemBookDetailInfo()!!.heart_status = "";
                    listener.fragment.updateHeartView();
                }
                PrefsHelper.putJsonValue(
                    listener.fragment.activity,
                    "str_user_book_heart_signal",  // save preference
                    listener.fragment.getItemBookDetailInfo()!!.book_code,
                    AppUtils.getNowDateTime()
                );
            }
        }
    }

    /**
     * Returns a new empty JSONObject when the host is not ActivityBookDetail. Otherwise it returns
     * the activity's bookVoteData directly.
     */
    fun getVoteData(): JSONObject {
        var jsonData: JSONObject? = JSONObject()

        if (activity is ActivityBookDetail) {
            jsonData = (activity as ActivityBookDetail).bookVoteData
        }

        return jsonData!!
    }

    /**
     * Acts only when the event's book code equals the shown book. It marks is_voted as true in the
     * shared book info and redraws only the cover badges. The vote button keeps its current state.
     */
    @Subscribe
    fun onAwardResult(event: AwardEvent) {
        if (event.bookCode.equals(getItemBookDetailInfo()!!.book_code)) {
            // 투표함

            getItemBookDetailInfo()!!.is_voted = "true"
            bookCover!!.setBookBadges(
                getItemBookDetailInfo()!!.book_code,
                getItemBookDetailInfo()!!.is_award,
                getItemBookDetailInfo()!!.is_voted
            )
        }
    }

    /**
     * Expects the clicked view's tag to hold the PopupDialog and dismisses that dialog.
     */
    class DenialDismissListener : View.OnClickListener {
        override fun onClick(v: View?) {
            (v!!.getTag() as PopupDialog).dismiss()
        }
    }


    companion object {
        @JvmField
        val NONE = 0

        /**
         * Needs an attached fragment and a non-null bookCode, because both are dereferenced with
         * !!. The task id is a fixed base plus RequestCounter's number. The request is queued on
         * the fragment's netManager with a FavoriteToggleCallback bound to this fragment and book.
         */
        fun favoriteBook(fragment: BookInfoFragment, bookCode: String?) {
            val taskId = 4000000 + RequestCounter.INSTANCE.getNumber()
            val context = fragment.activity
            val request = ApiRequests.setBookFavorite(context!!, bookCode!!)
            val callback = FavoriteToggleCallback(fragment, bookCode)
            fragment.netManager!!.enqueue(taskId, request, callback, true)
        }
    }
}
