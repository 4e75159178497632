/*
 * Shows a list of Book2 records as rent-coupon rows in a RecyclerView, with one of two row
 * variants chosen by mode. When mode is 0 a row shows a coupon receive button, the rent period and
 * chapter counts; any other mode shows expiry text, remaining chapters and an intro panel that can
 * be expanded. The inner view holder looks up its views once, registers itself as click and touch
 * listener, and routes each tap by comparing the tapped view with its own fields. A tap either
 * goes to one of the three OnItemClickListener callbacks set by the host, or starts a request
 * through loaderManager whose callback changes items and notifies the adapter. expandedPosition is
 * shared state: the holder's intro tap writes it and onBindViewHolder reads it to decide which row
 * shows its intro.
 */
package app.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsLogger
import app.auth.ViewInflater
import app.auth2.UserManager
import app.block.BlockDialogs
import app.booklist.BookListDatabase
import app.booklist2.BookListFragment4
import app.model.Book2
import app.net.HttpResponse2
import app.net.ImageLoader
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.reader.listeners.ClickDispatcher
import app.ui.handlers.DismissDialogClickListener
import app.util.ApiRequests
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.belnovex.mobile.R
import com.belnovex.mobile.cu.CUBookCover
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.util.StringHelpers

/**
 * The items constructor argument is kept as the same ArrayList object, so the caller and this
 * adapter see each other's additions and removals. viewerListener is typed Any and is only used
 * when it is a BookListFragment4.
 */
class RentCouponAdapter(
    context: FragmentActivity,
    viewerListener: Any,
    loaderManager: LoaderManager,
    listType: String,
    mode: Int,
    items: ArrayList<Book2>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One holder serves every row, because onCreateViewHolder always inflates the same layout. The
     * holder is both the click listener and the touch listener for its own child views, so onClick
     * and onTouch must tell those views apart by identity.
     */
    inner class RentCouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, View.OnTouchListener {
        val bookCover: CUBookCover
        val rootLayout: LinearLayout

        val categoryText: TextView
        val categoryIconLayout: LinearLayout
        val categoryHeadLayout: LinearLayout
        val titleText: TextView

        val writerIcon: ImageView
        val writerText: TextView
        val introMoreLayout: LinearLayout
        val introMoreIcon: ImageView
        val receiveLayout: LinearLayout
        val receiveText: TextView
        val couponDateText: TextView
        val chapterCountText: TextView
        val couponNoticeText: TextView
        val favoriteLayout: LinearLayout
        val favoriteIcon: ImageView
        val favoriteText: TextView
        val childIntroScroll: ScrollView
        val childIntroText: TextView
        val blockView: View
        val heartLayout: LinearLayout
        val heartIcon: ImageView

        /**
         * Each lookup is cast with a non-null `as`, so inflating a layout that lacks one of these
         * ids or uses another view class throws while the holder is built, not later during
         * binding.
         */
        init {
            rootLayout = itemView.findViewById<View>(R.id.llayout_root_container) as LinearLayout

            val infoLayout =
                itemView.findViewById<View>(R.id.llayout_item_bookinfo_info) as LinearLayout
            this.categoryText =
                itemView.findViewById<View>(R.id.tview_item_bookinfo_category) as TextView
            this.titleText =
                itemView.findViewById<View>(R.id.tview_item_bookinfo_title) as TextView
            this.categoryIconLayout =
                itemView.findViewById<View>(R.id.llayout_item_bookinfo_category_icon) as LinearLayout
            this.writerIcon =
                itemView.findViewById<View>(R.id.iview_item_bookinfo_writer_icon) as ImageView
            this.writerText =
                itemView.findViewById<View>(R.id.tview_item_bookinfo_writer) as TextView
            this.couponDateText =
                itemView.findViewById<View>(R.id.tview_item_bookinfo_rent_coupon_date) as TextView
            this.couponNoticeText =
                itemView.findViewById<View>(R.id.tview_item_bookinfo_rent_coupon_notice) as TextView

            this.introMoreLayout =
                itemView.findViewById<View>(R.id.llayout_item_bookinfo_intro_more) as LinearLayout
            this.receiveLayout =
                itemView.findViewById<View>(R.id.llayout_item_bookinfo_rent_coupon_recieve) as LinearLayout
            this.introMoreIcon =
                itemView.findViewById<View>(R.id.iview_item_bookinfo_intro_more) as ImageView
            favoriteLayout =
                itemView.findViewById<View>(R.id.llayout_item_bookinfo_favorite) as LinearLayout
            favoriteIcon =
                itemView.findViewById<View>(R.id.iview_item_bookinfo_favorite) as ImageView
            this.favoriteText =
                itemView.findViewById<View>(R.id.tview_item_bookinfo_favorite) as TextView

            val noticeLayout =
                itemView.findViewById<View>(R.id.llayout_item_bookinfo_banbanmu_notice) as LinearLayout
            val noticeText =
                itemView.findViewById<View>(R.id.tview_item_bookinfo_banbanmu_notice) as TextView

            this.childIntroScroll =
                itemView.findViewById<View>(R.id.sview_item_bookinfo_child_intro) as ScrollView
            this.childIntroText =
                itemView.findViewById<View>(R.id.tview_item_bookinfo_child_intro) as TextView
            heartLayout =
                itemView.findViewById<View>(R.id.llayout_festival_heart) as LinearLayout
            heartIcon = itemView.findViewById<View>(R.id.iview_festival_heart) as ImageView
            this.receiveText =
                itemView.findViewById<View>(R.id.tv_item_bookinfo_rent_coupon_recieve) as TextView
            this.chapterCountText =
                itemView.findViewById<View>(R.id.tview_item_bookinfo_rent_chapter_cnt) as TextView
            this.categoryHeadLayout =
                itemView.findViewById<View>(R.id.llayout_item_bookinfo_category_head_icon) as LinearLayout

            this.blockView = itemView.findViewById<View>(R.id.view_block_view)

            // Every listener is this holder. rootLayout also gets the touch listener, and onTouch
            // hands each event to the view itself, so taps on the root still turn into clicks.
            rootLayout.setOnClickListener(this)
            rootLayout.setOnTouchListener(this)
            introMoreLayout.setOnClickListener(this)
            favoriteLayout.setOnClickListener(this)
            childIntroScroll.setOnTouchListener(this)
            heartLayout.setOnClickListener(this)
            receiveLayout.setOnClickListener(this)
            bookCover = itemView.findViewById<CUBookCover>(R.id.cu_book_cover)

            // The no-interest button belongs to the CUBookCover binding, not to the row layout,
            // yet onClick handles it like the other buttons.
            bookCover.getmBinding().noInterestButton.setOnClickListener(this)

            blockView.setOnClickListener(this)
        }

        /**
         * adapterPosition is read once and used for the whole click, including inside request
         * callbacks that finish later. While a row is being removed it can be -1, and getItem then
         * returns null, so the tap is ignored.
         */
        override fun onClick(v: View) {
            val adapterPosition = adapterPosition
            val book = getItem(adapterPosition)
            if (book == null) {
                return
            }
            // blockedByRule can only become true in the "type_banbanmu" list for a book flagged
            // isBanbanmu. It compares the stored server date with the event start built from
            // eventStartDate and eventStartTime, and is set when getTimeDifference with first
            // argument 1 returns a positive value. It only stops the intro and favorite taps.
            // Root, no-interest, heart, receive and block taps go ahead regardless.
            val isBanbanmuList: Boolean = listType == "type_banbanmu"
            val context = context
            var blockedByRule = false
            if (isBanbanmuList && book.isBanbanmu) {
                val s = PrefsHelper.getString(context, "bool_app_info_server_date")
                val s1 = AppUtils.reformatDate(
                    book.eventStartDate + " " + book.eventStartTime,
                    "yyyy-MM-dd HH:mm:ss",
                    ""
                )
                if (AppUtils.getTimeDifference(
                        1,
                        s,
                        s1
                    ) > 0
                ) {
                    blockedByRule = true
                }
            }
            if (v == rootLayout) {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(adapterPosition, v)
                }
            } else if (v === introMoreLayout) {
                if (!blockedByRule) {
                    // Toggles the row's intro: hidden means this row becomes the expanded one,
                    // shown means no row is expanded (-1). An INVISIBLE panel leaves
                    // expandedPosition unchanged. Nothing is rebound here, so the panel on screen
                    // changes only when the row is bound again.
                    if (childIntroScroll.visibility == GONE) {
                        expandedPosition = adapterPosition
                    } else if (childIntroScroll.visibility == VISIBLE) {
                        expandedPosition = -1
                    }


                    // The listener gets expandedPosition, not adapterPosition. When the row
                    // collapses it receives -1, not the row index.
                    if (introClickListener != null) {
                        introClickListener!!.onItemClick(expandedPosition, v)
                    }
                }
            } else if (v === favoriteLayout) {
                if (!blockedByRule) {
                    val viewerListener = viewerListener
                    // Favorites are only handled when the host is a BookListFragment4, which is
                    // given the position and bookCode. For any other host the tap does nothing.
                    if (viewerListener is BookListFragment4) {
                        viewerListener.requestBookInfo(adapterPosition, book.bookCode)
                    }
                }
            } else if (v === bookCover.getmBinding().noInterestButton) {
                // Opens a confirm dialog. Both buttons get the PopupDialog from the clicked view's
                // tag and dismiss it. Only the confirm button then sends the exclude request.
                DialogRegistry.INSTANCE.showConfirm(
                    context, "",
                    context.resources.getString(R.string.recommend_service_popup_take_no_interest), { v1 ->
                        val parent = v1.tag as PopupDialog
                        parent.dismiss()
                        ApiRequests.requestRecommendExclude(
                            context,
                            loaderManager,
                            book.bookCode,
                            object : ResponseListener {
                                override fun OnNetDataComplete(resultItems: HttpResponse2?) {
                                    // The item is removed and the exclusion recorded only when
                                    // ResponseHandler2 accepts the response. A rejected response
                                    // leaves the row in place.
                                    if (ResponseHandler2.handleResponse(resultItems, true, true)) {
                                        AnalyticsLogger.INSTANCE
                                            .logRecommendHate(context, book.bookCode, "")
                                        // Uses the position captured at tap time. The size check
                                        // stops an IndexOutOfBoundsException if the list has
                                        // shrunk while the request was running.
                                        if (items.size > adapterPosition && items[adapterPosition] != null) {
                                            items.removeAt(adapterPosition)
                                            notifyItemRemoved(adapterPosition)
                                        }
                                        // Saves the exclusion in the "json_rso_exclude_list" JSON
                                        // preference, keyed by bookCode with the current date-time
                                        // as value.
                                        PrefsHelper.putJsonValue(
                                            context, "json_rso_exclude_list", book.bookCode,
                                            AppUtils.nowDateTime()
                                        )
                                    }
                                }
                            })
                    }, { v1 ->  val parent = v1.tag as PopupDialog
                        parent.dismiss() })
            } else if (v === heartLayout) {
                if (book.heartStatus == "") {
                    val heartMessageOff = PrefsHelper.getString(context, "heart_message_off")
                    AppUtils.makeImageToast(context, heartMessageOff, imageLoader).show()
                } else if (book.heartStatus == "") {
                    val url = PrefsHelper.getString(context, "api_url")
                    ApiRequests.requestBookAction(
                        context,
                        loaderManager,
                        book.bookCode,
                        object : ResponseListener {
                            override fun OnNetDataComplete(resultItems: HttpResponse2?) {
                                val heartMessageOn =
                                    PrefsHelper.getString(context, "heart_message_on")
                                val handled =
                                    ResponseHandler2.handleResponse(resultItems, true, true)
                                if (handled) {
                                    AppUtils.makeImageToast(context, heartMessageOn, imageLoader)
                                        .show()
                                    // After a successful heart request the in-memory item is
                                    // updated first, then the row is rebound, and the status is
                                    // written to BookListDatabase so the stored copy matches.
                                    items.get(adapterPosition).heartStatus = ""
                                    items.get(adapterPosition).heartLastSendDate = AppUtils.nowDateTime()
                                    notifyItemChanged(adapterPosition)
                                    BookListDatabase.updateBookField(
                                        context,
                                        items.get(adapterPosition).bookCode,
                                        "heart_status", items.get(adapterPosition).heartStatus
                                    )
                                }
                            }
                        }, url
                    )
                }
            } else if (v === receiveLayout) {
                // Without a valid login token the user gets a login confirm dialog and the coupon
                // listener is not called.
                if (UserManager.hasValidToken(context)) {
                    if (book.isRentCouponReceived == "") {
                        if (couponClickListener != null) {
                            couponClickListener!!.onItemClick(adapterPosition, v)
                            // The analytics click is logged only when a coupon listener is set, so
                            // it is recorded only for taps that reach the host.
                            AnalyticsLogger.INSTANCE.logButtonClick(context, "joa-book-list-coupon-rent")
                        }
                    }
                } else {
                    DialogRegistry.INSTANCE.showConfirm(
                        context,
                        "",
                        context.resources.getString(R.string.login_notice_not_2),
                        ClickDispatcher(this, 8),
                        DismissDialogClickListener(2)
                    )
                }
            } else if (v === blockView) {
                // blockView covers rows whose book is blocked (see onBindViewHolder). Tapping it
                // opens the unblock dialog with an empty callback, so this adapter does not update
                // the row itself afterwards.
                BlockDialogs.showUnblockBookDialog(
                    context, book.bookCode, book.subject, { }, false
                )
            }
        }

        /**
         * For the intro ScrollView, ACTION_DOWN asks the parent not to intercept, so the inner
         * scroll gets vertical drags inside the list. It also turns off swipe-refresh up the
         * parent chain. The exception is a recommend-service list inside ActivityViewerV2, where
         * swipe-refresh is left alone. ACTION_UP reverses both. Other actions change neither.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            if (v.id == R.id.sview_item_bookinfo_child_intro) {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        if (context !is ActivityViewerV2 || listType != "type_recommend_service_list") {
                            AppUtils.setSwipeRefreshEnabled(v.getParent(), false)
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        if (v.id == R.id.sview_item_bookinfo_child_intro) {
                            v.parent.requestDisallowInterceptTouchEvent(false)
                            if (context !is ActivityViewerV2 || listType != "type_recommend_service_list") {
                                AppUtils.setSwipeRefreshEnabled(v.getParent(), true)
                            }
                        }
                    }
                }
            }
            // Returning true means the listener consumed the event, which would stop the view's
            // own handling. Calling onTouchEvent by hand keeps scrolling and click detection
            // working on both the scroll view and rootLayout.
            v.onTouchEvent(event)
            return true
        }
    }

    /**
     * DiffUtil callback over two snapshots of Book2 lists.
     */
    inner class ItemDiffCallback(
        private val oldItems: ArrayList<Book2>,
        private val newItems: ArrayList<Book2>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems.get(oldItemPosition).bookCode ===
                    newItems.get(newItemPosition).bookCode
        }

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            // Contents count as equal when only the subject matches, so changes to other fields
            // such as heart status or favorite do not produce a change notification from this
            // callback.
            return oldItems.get(oldItemPosition).subject
                .equals(
                    newItems.get(newItemPosition).subject
                )
        }

        /**
         * Returns the base result (null), so DiffUtil asks for a full rebind of a changed item
         * instead of a partial payload update.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }

    val context: Context
    val viewerListener: Any
    /**
     * One loader is created per adapter and shared by every row's cover and heart icon.
     */
    val imageLoader: ImageLoader
    val loaderManager: LoaderManager
    val listType: String
    @JvmField val items: ArrayList<Book2>
    /**
     * Starts as NONE (0), which is the same value that selects the coupon receive branch in
     * onBindViewHolder.
     */
    var mode: Int = NONE
    @JvmField var introClickListener: OnItemClickListener? = null
    @JvmField var itemClickListener: OnItemClickListener? = null
    @JvmField var couponClickListener: OnItemClickListener? = null
    /**
     * Index of the single row whose intro is expanded, or -1 for none. Only one row can match at a
     * time, because binding compares each position with this one value.
     */
    var expandedPosition = -1
    /**
     * Filled with 0, 1, 2 by the init block.
     */
    var indexes = IntArray(3)

    /**
     * Returns null for any position outside the list, including -1, so click handlers can use it
     * without a range check.
     */
    fun getItem(position: Int): Book2? {
        return if (items.size > position && position >= 0) items[position] else null
    }
    init {
        this.context = context
        this.viewerListener = viewerListener
        this.imageLoader = ImageLoader.obtain(context, loaderManager)
        this.loaderManager = loaderManager
        this.listType = listType
        this.items = items
        this.mode = mode

        for (i in indexes.indices) {
            indexes[i] = i
        }
    }

    /**
     * Skips the load when the view's tag already equals the requested url. A null tag counts as
     * "", so a null url with no tag still loads. The request bundle asks for a PNG saved under the
     * url's file name, center-crop scaling and a loading image.
     */
    fun loadTaggedImage(imgView: ImageView, url: String?) {
        val lastUrl = imgView.tag as String? ?: ""
        if (lastUrl.equals(url)) {
            return
        }
        val bundle = Bundle()
        bundle.putString("", url)
        bundle.putString("savename", StringHelpers.fileNameOfUrl(url))
        bundle.putInt("inSampleSize", 0)
        bundle.putSerializable("imgFormat", Bitmap.CompressFormat.PNG)
        bundle.putSerializable("scaleType", ImageView.ScaleType.CENTER_CROP)
        bundle.putBoolean("loadingImg", true)
        imageLoader.loadImage(imgView, bundle)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Binding does more than set views: it can change items and BookListDatabase while reconciling
     * heart and favorite state. Every optional view has its visibility set on each path, so a
     * recycled holder keeps nothing from its last row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as RentCouponViewHolder?
        val book = items[position]
        if (holder == null || book == null) {
            return
        }

        // header
        val localImageLoader = imageLoader
        val bookCover = holder.bookCover
        // The shared loader must be set on the cover before setBookImage, because the cover loads
        // its image through it.
        bookCover.setNetManager(localImageLoader)

        bookCover.setBookImage(book.bookImg, book.isAdult)

        val isAd: Boolean = book.isAd
        bookCover.setAdInfo(book.adUrl, isAd)
        bookCover.setNobleEvent(book.isNobleEvent)
        bookCover.setNobleFreeChapter(book.isNobleFreeChapter, book.chapterCount)


        val categoryText = holder.categoryText
        // When categoryKoName is empty the text is built from the category codes. Otherwise it is
        // built from categoryKoName.
        if (AppUtils.isEmpty2(book.categoryKoName)) {
            categoryText.setText(BookViewerUtils.toBracketedGenreNames(book.category))
        } else {
            categoryText.setText(BookViewerUtils.toBracketedCodes(book.categoryKoName))
        }
        val subject = book.subject
        val titleText = holder.titleText
        titleText.setText(subject)
        // Links the title view to a popup that shows the full subject.
        AppUtils.showFullContentPopup(context, titleText, subject)

        //카테고리 아이콘
        val iconImgUrlList = book.newIconUrls
        val categoryIconLayout = holder.categoryIconLayout

        // A null or empty icon list hides the layout. Otherwise the images are loaded into it and
        // it is shown. The head icons below follow the same rule.
        if (iconImgUrlList != null && iconImgUrlList.size > 0) {
            AppUtils.loadImageListIntoLayout(context, categoryIconLayout, iconImgUrlList)
            categoryIconLayout.visibility = VISIBLE
        } else {
            categoryIconLayout.visibility = GONE
        }



        val holderIconImgUrlList = book.newHeadIconUrls
        val categoryHeadLayout = holder.categoryHeadLayout
        if (holderIconImgUrlList != null && holderIconImgUrlList.size > 0) {
            AppUtils.loadImageListIntoLayout(context, categoryHeadLayout, holderIconImgUrlList)
            categoryHeadLayout.visibility = VISIBLE
        } else {
            categoryHeadLayout.visibility = GONE
        }


        // Writer
        val writerLevelIconUrl: String? = book.writerLevelIconUrl
        // The writer level icon is loaded with Glide and shown only when its url has text.
        val writerIconShow = AppUtils.hasText(writerLevelIconUrl)
        val writerIcon = holder.writerIcon
        if (writerIconShow) {
            Glide.with(context)
                .load(writerLevelIconUrl)
                .into(writerIcon)
            writerIcon.visibility = VISIBLE
        } else {
            writerIcon.visibility = GONE
        }

        //작가 이름
        val writerText = holder.writerText
        writerText.setText(book.writerName)

        // Reconciles the heart state with the map from buildHeartStatusMap. When the map has both
        // keys and its status differs from the book's, the book takes the map's status and date,
        // and the status is saved to BookListDatabase. Matching values cause no write.
        val heartInfo = AppUtils.buildHeartStatusMap(
            context,
            book.bookCode,
            book.heartStatus,
            book.heartLastSendDate
        )
        if (heartInfo.size > 0 && heartInfo.containsKey("heart_status") && heartInfo.containsKey(
                "heart_last_send_date"
            )
        ) {
            if (book.heartStatus != heartInfo.get("heart_status")) {
                book.heartStatus = heartInfo.get("heart_status")
                book.heartLastSendDate = heartInfo.get("heart_last_send_date")
                items[position] = book
                BookListDatabase.updateBookField(
                    context, items[position]
                        .bookCode, "heart_status", items[position].heartStatus
                )
            }
        }
        // An empty heart status hides the heart button and removes its listener. Otherwise the
        // listener is put back, since recycling may have cleared it for an earlier row.
        if (AppUtils.isEmpty2(book.heartStatus)) {
            val heartLayout = holder.heartLayout
            heartLayout.visibility = GONE
            heartLayout.setOnClickListener(null)
        } else {
            holder.heartLayout.visibility = VISIBLE
            holder.heartLayout.setOnClickListener(holder)
            val hearton = (book.heartStatus == "")
            val heartIcon = holder.heartIcon
            if (hearton) {
                val value = PrefsHelper.getString(context, "icon_img_url_on")

                loadTaggedImage(heartIcon, value)
            } else if ((book.heartStatus == ""
                        ) || (book.heartStatus == "")
            ) {
                val value = PrefsHelper.getString(context, "icon_img_url_off")
                loadTaggedImage(heartIcon, value)
            }
        }

        //소개글
        val childIntroScroll = holder.childIntroScroll
        // The intro panel, receive button and intro toggle start hidden. The mode branch below
        // shows the ones its variant uses.
        childIntroScroll.visibility = GONE

        //신청 버튼
        val receiveLayout = holder.receiveLayout
        receiveLayout.visibility = GONE


        val introMoreLayout = holder.introMoreLayout
        introMoreLayout.visibility = GONE

        // 쿠폰 신청 알림 고지
        val couponNoticeText = holder.couponNoticeText
        val couponNoticeFormat = context.resources.getString(R.string.rent_coupon_notice)
        // The placeholder is replaced by plain text substitution, not String.format. With
        // denyRentChapterCount "3", every "$1" in the resource text becomes "3".
        val couponNotice = couponNoticeFormat.replace("$1", book.denyRentChapterCount)
        couponNoticeText.setText(couponNotice)


        var couponDate = ""
        val rentChapterCnt = book.rentChapterCount
        var chapterCnt = rentChapterCnt

        // 쿠폰 기간
        val chapterCountText = holder.chapterCountText
        // Coupon receive variant. The `!!` on both reformatted dates throws if reformatDate
        // returns null for rentStartDate or rentEndDate.
        if (mode == 0) { // 쿠폰 신청 리스트
            val strStartDate = AppUtils.reformatDate(
                book.rentStartDate,
                "yyyy-MM-dd HH:mm:ss", ""
            )
            val strEndDate = AppUtils.reformatDate(
                book.rentEndDate, "yyyy-MM-dd HH:mm:ss",
                ""
            )
            couponDate = context.resources.getString(R.string.rent_coupon_recieve_date)
                .replace("$1", strStartDate!!)
                .replace("$2", strEndDate!!)

            receiveLayout.visibility = VISIBLE

            // 쿠폰 신청 여부 textView
            val receiveText = holder.receiveText
            if (book.isRentCouponReceived == "") {
                receiveLayout.setBackgroundColor(
                    context.resources.getColor(R.color.rent_coupon_recieved_button_background)
                )
                receiveText.setText(context.resources.getString(R.string.rent_coupon_recieve_y))
            } else if (book.isRentCouponReceived == "") {
                receiveLayout.setBackgroundColor(
                    context.resources.getColor(R.color.rent_coupon_button_background)
                )
                receiveText.setText(context.resources.getString(R.string.rent_coupon_recieve))
            }

            //대여회차


            val chapterCntFormat = context.resources
                .getString(R.string.rent_coupon_chapter_cnt)
                .replace("$1", chapterCnt)
                .replace("$2", book.denyRentChapterCount)

            // Here chapterCnt is still the raw rentChapterCount. It is only reduced in the other
            // branch.
            chapterCountText.setText(chapterCntFormat)
        } else { //내쿠폰
            // My-coupon variant. The expiry text is shown only when now and rentExpDate both have
            // text and isCurrentTimeInRange accepts them. It uses the formatTimeDiffText result
            // for argument 3, or the argument 2 result when that is empty. Otherwise the "ended"
            // string is shown.
            introMoreLayout.visibility = VISIBLE
            val rentExpDate = book.rentExpDate
            val now = AppUtils.formatNow("yyyy-MM-dd HH:mm:ss")
            val expDate = AppUtils.formatTimeDiffText(
                3, now,
                rentExpDate
            )
            val hour =
                AppUtils.formatTimeDiffText(2, now, rentExpDate)


            //대여회차
            val rentUseCnt = book.rentUseCount

            if (AppUtils.hasText(now) && AppUtils.hasText(rentExpDate) && AppUtils.isCurrentTimeInRange(
                    now,
                    rentExpDate
                )
            ) {
                couponDate = if (AppUtils.isEmpty2(expDate)) {
                    context.resources.getString(R.string.rent_coupon_exp_date).replace("$1", hour)
                } else {
                    context.resources.getString(R.string.rent_coupon_exp_date).replace("$1", expDate)
                }
            } else {
                couponDate = context.resources.getString(R.string.rent_coupon_exp_date_end)

            }

            if (!AppUtils.isEmpty2(chapterCnt) && !AppUtils.isEmpty2(rentUseCnt)) {
                // Remaining chapters are rentChapterCount minus rentUseCount, floored at 0: 10 and
                // 4 give "6", 5 and 7 give "0". If either is empty the raw count stays.
                // Non-numeric text makes parseInt throw NumberFormatException.
                val remainingCnt = Integer.parseInt(chapterCnt) - Integer.parseInt(rentUseCnt)


                if (remainingCnt <= 0) {
                    chapterCnt = 0.toString()
                } else {
                    chapterCnt = remainingCnt.toString()
                }
            }

            // Only the row at expandedPosition shows its intro and the subtract icon. Every other
            // row gets the add icon and a hidden panel.
            if (position == expandedPosition) {
                val introMoreIcon = holder.introMoreIcon
                introMoreIcon.setImageResource(R.drawable.ic_list_subtract_round_gr_24)
                childIntroScroll.visibility = VISIBLE
                holder.childIntroText.setText(book.intro)
            } else {
                val introMoreIcon = holder.introMoreIcon
                introMoreIcon.setImageResource(R.drawable.ic_list_add_round_gr_24)
                childIntroScroll.visibility = GONE
            }

            chapterCountText.setText(
                context.resources
                    .getString(R.string.rent_coupon_chapter_my_cnt)
                    .replace("$1", chapterCnt)
                    .replace("$2", book.denyRentChapterCount)
            )


        }

        holder.couponDateText.setText(couponDate)

        // 즐겨찾기
        if (PrefsHelper.getJsonLength(
                context, "str_user_local_reg_favorite"
            ) > 0 && PrefsHelper.hasJsonKey(
                context,
                "str_user_local_reg_favorite",
                book.bookCode
            )
        ) {
            val favorito = PrefsHelper.getJsonString(
                context,
                "str_user_local_reg_favorite",
                book.bookCode
            )
            if (book.isFavorite != favorito.toBoolean()) {
                book.isFavorite = favorito.toBoolean()
                items[position] = book
            }
        }

        val favoritoYn: Boolean = book.isFavorite
        val favoriteIcon = holder.favoriteIcon
        val favoriteText = holder.favoriteText
        if (favoritoYn) {
            favoriteIcon.setImageResource(R.drawable.ic_list_star_pressed_24)
            favoriteText.setText(
                context.resources
                    .getString(R.string.item_bookinfo_btn_cancel_favorite)
            )
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_list_star_normal_24)
            favoriteText.setText(context.resources.getString(R.string.item_bookinfo_btn_reg_favorite))
        }

        // The block overlay is shown for blocked books. It is the only view that handles their
        // taps (see onClick).
        val isBlockedBook: Boolean = book.isBlockedBook
        if (isBlockedBook) {
            holder.blockView.visibility = VISIBLE
        } else {
            holder.blockView.visibility = GONE
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

            // There is one view type, so viewType is ignored and every row uses
            // adapter_item_rent_coupon.
            val view = ViewInflater.inflate(
                parent,
                R.layout.adapter_item_rent_coupon, parent, false
            )
            return RentCouponViewHolder(view)
    }

    companion object {
        private const val NONE = 0
    }
}
