/*
 * Shows a list of Book2 records in a RecyclerView, using one of two row layouts chosen by a stored
 * preference, and turns row taps into chapter purchase or reading requests. onBindViewHolder fills
 * each row from its item and also syncs the heart status and favorite flag with locally stored
 * values, writing any change back into items; a changed heart status is also saved to
 * BookListDatabase. The two inner holder classes look up their views once and route clicks back to
 * the adapter's listeners, to sendBuyRequest or openBuyPage with the chapter picked in the row's
 * spinner, or to a network request whose reply updates the item and rebinds the row.
 * expandedPosition is state shared by binding and clicking: an intro click sets it and tells
 * expandListener, and the next bind of that row reads it to show or hide the intro text.
 */
package app.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.functions.Function0 as Callback
import app.auth.LoginEnumMapper
import app.auth.ViewInflater
import app.base.BaseActivity
import app.booklist.BookListDatabase
import app.booklist2.BookListFragment
import app.model.Book2
import app.model.OptionItem
import app.net.HttpResponse2
import app.net.ImageLoader
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.util.ApiRequests
import app.util.AppUtils
import app.util.RequestCounter
import com.bumptech.glide.Glide
import com.belnovex.mobile.R
import com.belnovex.mobile.cu.CUBookCover
import app.util.StringHelpers

/**
 * The activity serves as the context and is used to obtain the image loader, loaderManager is
 * passed on to the image loader and request helpers, and listenerHost is only acted on when it
 * turns out at runtime to be a BookListFragment. items is kept as the very list that binding and
 * click handlers write into by position.
 */
class BuyInfoAdapter(
    activity: FragmentActivity,
    val listenerHost: Any,
    val loaderManager: LoaderManager,
    items: ArrayList<Book2>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * sendBuyRequest casts this to BaseActivity, so an activity that is not a BaseActivity makes
     * that call throw ClassCastException.
     */
    val context: Context = activity
    /**
     * Obtained once per adapter and shared by loadImage, every row's cover and the heart toasts,
     * so all image work for the list goes through this single loader.
     */
    val netManager: ImageLoader = ImageLoader.obtain(activity, loaderManager)
    /**
     * Binding and click callbacks assign into this list by position, so code that swaps or
     * reorders it must notify the adapter, or those writes land on the wrong index.
     */
    @JvmField var items: MutableList<Book2> = items
    /**
     * A single index, so at most one row shows its intro at a time; -1 means no row is expanded.
     * Example: with 4 stored, binding row 4 shows the intro and binding row 2 hides it.
     */
    var expandedPosition = -1
    /**
     * Receives taps on a row's root container with the row position; while it is null those taps
     * do nothing.
     */
    @JvmField var itemClickListener: OnItemClickListener? = null
    /**
     * Called after an intro toggle with the new expandedPosition, which is -1 when the row was
     * just collapsed; while it is null the toggle only changes the stored index.
     */
    @JvmField var expandListener: OnItemClickListener? = null
    /**
     * Replaced by each bind of a row that has buy chapters, so it holds the spinner adapter of the
     * row bound most recently, not that of any particular row.
     */
    var chapterAdapter: ArrayAdapter<String>? = null
    var bookPartCallback: Callback<Void>? = null

    /**
     * Returns null for any position outside 0..size-1, including the -1 that adapterPosition
     * reports for a holder no longer in the list, so callers can return early instead of throwing
     * IndexOutOfBoundsException.
     */
    fun getItem(position: Int): Book2? {
        return if (items.size > position && position >= 0) {
            items[position]
        } else null
    }

    /**
     * The view's tag is taken as the URL it already shows, and a missing tag counts as an empty
     * string. A load is queued only when that differs from imageUrl, so rebinding a row whose
     * heart icon already shows the same URL starts no new request.
     */
    fun loadImage(imageView: ImageView, imageUrl: String?) {
        val currentUrl = imageView.tag as String? ?: ""

        // Skip loading when the view already shows this image
        if (currentUrl != imageUrl) {
            // The option bundle gives the loader a save name taken from the URL's file name, PNG
            // as the stored format, center-crop scaling and the loading flag.
            val b = Bundle()
            b.putString("", imageUrl)
            b.putString("savename", StringHelpers.fileNameOfUrl(imageUrl))
            b.putInt("inSampleSize", 0)
            b.putSerializable("imgFormat", Bitmap.CompressFormat.PNG)
            b.putSerializable("scaleType", ImageView.ScaleType.CENTER_CROP)
            b.putBoolean("loadingImg", true)

            netManager.loadImage(imageView, b)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The preference is read on every call and does not depend on position, so all rows share one
     * view type. Example: a stored 1 gives TYPE_B and the compact layout, while 0 gives the
     * default layout; a negative value falls back to the superclass, which returns 0.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = PrefsHelper.getInt(context, "int_book_list_view_type")
        return if (viewType >= 0) viewType else super.getItemViewType(position)
    }

    /**
     * Only TYPE_B selects the compact layout; every other view type, including values this adapter
     * never defines, gets the default layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_B -> {
                val view =
                    ViewInflater.inflate(parent, R.layout.adapter_item_buyinfo_type_b, parent, false)
                CompactViewHolder(view)
            }

            else -> {
                val view = ViewInflater.inflate(parent, R.layout.adapter_item_buyinfo, parent, false)
                DefaultViewHolder(view)
            }
        }
    }

    /**
     * Binding stops at once for a position getItem rejects. The block overlay is handled before
     * the holder-specific branches, so it applies to both layouts.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return

        // Layouts without the block view skip this step. For a blocked book the overlay is shown
        // and a tap opens the unblock dialog, whose callback rebinds the position captured at bind
        // time; the GONE branch clears the overlay on a recycled row.
        holder.itemView.findViewById<View>(R.id.view_block_view)?.let { blockView ->
            if (item.isBlockedBook) {
                blockView.visibility = View.VISIBLE
                blockView.setOnClickListener { app.block.BlockDialogs.showUnblockBookDialog(context, item.bookCode, item.subject, Runnable { notifyItemChanged(position) }, false) }
            } else {
                blockView.visibility = View.GONE
            }
        }

        when (holder) {
            is DefaultViewHolder -> {
                // The intro is hidden first and shown again further down only when this row is the
                // expanded one, so a recycled row never keeps another book's open intro.
                holder.introScroll.visibility = View.GONE
                // The cover gets the shared loader before the image, badge and event calls that
                // follow it.
                holder.cover.setNetManager(netManager)
                holder.cover.setBookImage(item.bookImg, item.isAdult)
                holder.cover.setAdInfo(item.adUrl, item.isAd)
                holder.cover.setBookBadges(item.bookCode, item.isAward, item.isVoted)

                // The category label comes from categoryKoName when AppUtils.isEmpty2 reports text
                // there; otherwise it is built from category through
                // BookViewerUtils.toBracketedGenreNames.
                if (AppUtils.isEmpty2(item.categoryKoName)) {
                    holder.categoryText.text =
                        BookViewerUtils.toBracketedGenreNames(item.category)
                } else {
                    holder.categoryText.text =
                        BookViewerUtils.toBracketedCodes(item.categoryKoName)
                }

                val subject = item.subject
                holder.titleText.text = subject
                AppUtils.showFullContentPopup(context, holder.titleText, item.subject)

                // Each icon strip is filled and shown only for a non-null, non-empty URL list and
                // hidden otherwise, so a recycled row never shows the previous book's icons.
                val iconUrlMapList = item.newIconUrls
                if (iconUrlMapList != null && iconUrlMapList.size > 0) {
                    AppUtils.loadImageListIntoLayout(context, holder.categoryIcon, iconUrlMapList)
                    holder.categoryIcon.visibility = View.VISIBLE
                } else {
                    holder.categoryIcon.visibility = View.GONE
                }

                val newHeadIconUrls = item.newHeadIconUrls
                if (newHeadIconUrls != null && newHeadIconUrls.size > 0) {
                    AppUtils.loadImageListIntoLayout(
                        context,
                        holder.categoryHeadLayout,
                        newHeadIconUrls
                    )
                    holder.categoryHeadLayout.visibility = View.VISIBLE
                } else {
                    holder.categoryHeadLayout.visibility = View.GONE
                }

                // Glide loads the writer level icon only when the URL has text; otherwise the icon
                // is hidden, which also clears it on a recycled row.
                if (AppUtils.hasText(item.writerLevelIconUrl)) {
                    Glide.with(context).load(
                        item.writerLevelIconUrl
                    ).into(holder.writerIcon)
                    holder.writerIcon.visibility = View.VISIBLE
                } else {
                    holder.writerIcon.visibility = View.GONE
                }

                holder.writerText.text = item.writerName

                // AppUtils.buildHeartStatusMap is handed the item's own heart status and send date
                // together with the context and book code; its result decides below whether the
                // item must be corrected.
                val bookId = item.bookCode
                val heartStatus = item.heartStatus
                val heartSendDate = item.heartLastSendDate
                val heartHashMap =
                    AppUtils.buildHeartStatusMap(context, bookId, heartStatus, heartSendDate)

                // Sync the heart status with the locally stored one
                if (heartHashMap.size > 0) {
                    // The item changes only when the map has both keys and its status differs from
                    // the item's. Status and send date are then copied together, and the new
                    // status is saved under heart_status in BookListDatabase for this book code.
                    // An empty map or a matching status leaves the item and the database
                    // untouched.
                    if (heartHashMap.containsKey("heart_status") && heartHashMap.containsKey("heart_last_send_date")) {
                        if (item.heartStatus != heartHashMap["heart_status"]) {
                            item.heartStatus = heartHashMap["heart_status"]
                            item.heartLastSendDate = heartHashMap["heart_last_send_date"]
                            items[position] = item

                            BookListDatabase.updateBookField(
                                context,
                                items[position].bookCode,
                                "heart_status",
                                items[position].heartStatus
                            )
                        }
                    }
                }

                // With no heart status the heart area is hidden and its click listener removed;
                // otherwise it is shown with this holder as its listener, and the on or off icon
                // URL read from preferences is passed to loadImage according to the status.
                if (AppUtils.isEmpty2(item.heartStatus)) {
                    holder.heartLayout.visibility = View.GONE
                    holder.heartLayout.setOnClickListener(null)
                } else {
                    holder.heartLayout.visibility = View.VISIBLE
                    holder.heartLayout.setOnClickListener(holder)
                    if (item.heartStatus == "") {
                        val path = PrefsHelper.getString(context, "icon_img_url_on")
                        loadImage(holder.heartIcon, path)
                    } else if (item.heartStatus == "" || item.heartStatus == "") {
                        val path = PrefsHelper.getString(context, "icon_img_url_off")
                        loadImage(holder.heartIcon, path)
                    }
                }

                // The $1 placeholder in the chapter-count string is replaced with the formatted
                // chapter count. The string returned by LoginEnumMapper.setTextAndGetString then
                // serves as the template for the created-date line, whose $1 becomes item.modified
                // formatted as yyyy.MM.dd HH:mm, for example 2021.03.05 14:07.
                val strCntChapter =
                    context.resources.getString(R.string.item_bookinfo_cnt_chapter)
                        .replace("\$1", AppUtils.formatNumber(item.chapterCount))
                val s1 = LoginEnumMapper.setTextAndGetString(
                    holder.chapterCountText,
                    strCntChapter,
                    context,
                    R.string.item_bookinfo_created_date
                )
                val strCreatedDate = s1.replace(
                    "\$1",
                    AppUtils.formatDateString(item.modified, "yyyy.MM.dd HH:mm")
                )
                holder.createdDateText.text = strCreatedDate

                // When the book has buy chapter sort numbers, the read text and spinner are shown
                // with those numbers as entries, and ' / ' plus the bought-chapter text is
                // appended to whatever chapterCountText holds at this point. Example: three
                // entries put formatNumber(3) in that text's $1.
                val selectChapterSortNos = item.buyChapterSortNos
                if (selectChapterSortNos != null) {
                    holder.readText.visibility = View.VISIBLE
                    holder.chapterSpinner.visibility = View.VISIBLE

                    chapterAdapter = ArrayAdapter(
                        context, R.layout.spinner_item_gravity_center, selectChapterSortNos
                    )
                    chapterAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    holder.chapterSpinner.setAdapter(chapterAdapter)
                    holder.chapterCountText.setText(
                        "${holder.chapterCountText.text} / ${
                            context.resources.getString(R.string.item_bookinfo_cnt_buy_chapter)
                                .replace("\$1", AppUtils.formatNumber(chapterAdapter!!.count))
                        }"
                    )
                    // Spinner selections in this layout go to a PageSpinnerListener built from
                    // this holder and item.
                    holder.chapterSpinner.setOnItemSelectedListener(
                        PageSpinnerListener(
                            holder,
                            item
                        )
                    )
                } else {
                    // Without sort numbers the spinner and both read actions are hidden, which
                    // also clears them on a recycled row that earlier showed a book with chapters.
                    holder.chapterSpinner.visibility = View.GONE
                    holder.readText.visibility = View.GONE
                    holder.readNextText.visibility = View.GONE
                }

                // The stored favorites are JSON in the str_user_local_reg_favorite preference,
                // keyed by book code. An entry for this book overrides item.isFavorite through
                // Kotlin's toBoolean, which is true only for 'true' in any letter case. Example: a
                // stored 'TRUE' gives true, while '1' or 'yes' gives false.
                val bookCodeHashSize =
                    PrefsHelper.getJsonLength(context, "str_user_local_reg_favorite")
                if (bookCodeHashSize > 0) {
                    if (PrefsHelper.hasJsonKey(
                            context,
                            "str_user_local_reg_favorite",
                            item.bookCode
                        )
                    ) {
                        val isFavorite = PrefsHelper.getJsonString(
                            context,
                            "str_user_local_reg_favorite",
                            item.bookCode
                        )
                        if (item.isFavorite != isFavorite.toBoolean()) {
                            item.isFavorite = isFavorite.toBoolean()
                            items[position] = item
                        }
                    }
                }

                val favoriteText = holder.favoriteText
                val favoriteIcon = holder.favoriteIcon

                // Icon and label always follow isFavorite after the sync above, so a favorite
                // changed elsewhere shows up the next time the row is bound.
                if (item.isFavorite) {
                    favoriteIcon.setImageResource(R.drawable.ic_list_star_pressed_24)
                    favoriteText.text =
                        context.resources.getString(R.string.item_bookinfo_btn_cancel_favorite)
                } else {
                    favoriteIcon.setImageResource(R.drawable.ic_list_star_normal_24)
                    favoriteText.text =
                        context.resources.getString(R.string.item_bookinfo_btn_reg_favorite)
                }

                // Only the row whose position equals expandedPosition shows the minus icon and its
                // intro text; every other row gets the plus icon and a hidden intro. Example:
                // expandedPosition 3 opens row 3 alone.
                val isExpanded = position == expandedPosition
                val introMoreIcon = holder.introMoreIcon

                if (isExpanded) {
                    introMoreIcon.setImageResource(R.drawable.ic_list_subtract_round_gr_24)
                    holder.introScroll.visibility = View.VISIBLE
                    val intro = item.intro
                    holder.introText.text = intro
                } else {
                    introMoreIcon.setImageResource(R.drawable.ic_list_add_round_gr_24)
                    holder.introScroll.visibility = View.GONE
                }

                // The event flags are set on the cover last; the free-chapter call also receives
                // the chapter count.
                holder.cover.setNobleEvent(item.isNobleEvent)
                holder.cover.setNobleFreeChapter(item.isNobleFreeChapter, item.chapterCount)
            }

            is CompactViewHolder -> {
                // This branch repeats the default layout's steps, except that it has no intro
                // section, shows a 28-size favorite icon with no label, and uses a different
                // spinner listener.
                holder.cover.setNetManager(netManager)
                holder.cover.setBookImage(item.bookImg, item.isAdult)
                holder.cover.setAdInfo(item.adUrl, item.isAd)
                holder.cover.setBookBadges(item.bookCode, item.isAward, item.isVoted)

                if (AppUtils.isEmpty2(item.categoryKoName)) {
                    holder.categoryText.text =
                        BookViewerUtils.toBracketedGenreNames(item.category)
                } else {
                    holder.categoryText.text =
                        BookViewerUtils.toBracketedCodes(item.categoryKoName)
                }

                val subject = item.subject
                holder.titleText.text = subject
                AppUtils.showFullContentPopup(context, holder.titleText, item.subject)

                val iconUrlMapList = item.newIconUrls
                if (iconUrlMapList != null && iconUrlMapList.size > 0) {
                    AppUtils.loadImageListIntoLayout(context, holder.categoryIcon, iconUrlMapList)
                    holder.categoryIcon.visibility = View.VISIBLE
                } else {
                    holder.categoryIcon.visibility = View.GONE
                }

                val newHeadIconUrls = item.newHeadIconUrls
                if (newHeadIconUrls != null && newHeadIconUrls.size > 0) {
                    AppUtils.loadImageListIntoLayout(
                        context,
                        holder.categoryHeadLayout,
                        newHeadIconUrls
                    )
                    holder.categoryHeadLayout.visibility = View.VISIBLE
                } else {
                    holder.categoryHeadLayout.visibility = View.GONE
                }

                if (AppUtils.hasText(item.writerLevelIconUrl)) {
                    Glide.with(context).load(
                        item.writerLevelIconUrl
                    ).into(holder.writerIcon)
                    holder.writerIcon.visibility = View.VISIBLE
                } else {
                    holder.writerIcon.visibility = View.GONE
                }

                holder.writerText.text = item.writerName

                val bookId = item.bookCode
                val heartStatus = item.heartStatus
                val heartSendDate = item.heartLastSendDate
                val heartHashMap =
                    AppUtils.buildHeartStatusMap(context, bookId, heartStatus, heartSendDate)

                // Sync the heart status with the locally stored one
                if (heartHashMap.size > 0) {
                    if (heartHashMap.containsKey("heart_status") && heartHashMap.containsKey("heart_last_send_date")) {
                        if (item.heartStatus != heartHashMap["heart_status"]) {
                            item.heartStatus = heartHashMap["heart_status"]
                            item.heartLastSendDate = heartHashMap["heart_last_send_date"]
                            items[position] = item

                            BookListDatabase.updateBookField(
                                context,
                                items[position].bookCode,
                                "heart_status",
                                items[position].heartStatus
                            )
                        }
                    }
                }

                if (AppUtils.isEmpty2(item.heartStatus)) {
                    holder.heartLayout.visibility = View.GONE
                    holder.heartLayout.setOnClickListener(null)
                } else {
                    holder.heartLayout.visibility = View.VISIBLE
                    holder.heartLayout.setOnClickListener(holder)
                    if (item.heartStatus == "") {
                        val path = PrefsHelper.getString(context, "icon_img_url_on")
                        loadImage(holder.heartIcon, path)
                    } else if (item.heartStatus == "" || item.heartStatus == "") {
                        val path = PrefsHelper.getString(context, "icon_img_url_off")
                        loadImage(holder.heartIcon, path)
                    }
                }

                val strCntChapter =
                    context.resources.getString(R.string.item_bookinfo_cnt_chapter)
                        .replace("\$1", AppUtils.formatNumber(item.chapterCount))
                val s1 = LoginEnumMapper.setTextAndGetString(
                    holder.chapterCountText,
                    strCntChapter,
                    context,
                    R.string.item_bookinfo_created_date
                )
                val strCreatedDate = s1.replace(
                    "\$1",
                    AppUtils.formatDateString(item.modified, "yyyy.MM.dd HH:mm")
                )
                holder.createdDateText.text = strCreatedDate

                val selectChapterSortNos = item.buyChapterSortNos
                if (selectChapterSortNos != null) {
                    holder.readText.visibility = View.VISIBLE
                    holder.chapterSpinner.visibility = View.VISIBLE

                    chapterAdapter = ArrayAdapter(
                        context, R.layout.spinner_item_gravity_center, selectChapterSortNos
                    )
                    chapterAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    holder.chapterSpinner.setAdapter(chapterAdapter)
                    holder.chapterCountText.setText(
                        "${holder.chapterCountText.text} / ${
                            context.resources.getString(R.string.item_bookinfo_cnt_buy_chapter)
                                .replace("\$1", AppUtils.formatNumber(chapterAdapter!!.count))
                        }"
                    )
                    // Spinner selections in the compact layout go to a SettingSpinnerListener
                    // built from this holder and item.
                    holder.chapterSpinner.onItemSelectedListener =
                        SettingSpinnerListener(holder, item)
                } else {
                    holder.chapterSpinner.visibility = View.GONE
                    holder.readText.visibility = View.GONE
                    holder.readNextText.visibility = View.GONE
                }

                val bookCodeHashSize =
                    PrefsHelper.getJsonLength(context, "str_user_local_reg_favorite")
                if (bookCodeHashSize > 0) {
                    if (PrefsHelper.hasJsonKey(
                            context,
                            "str_user_local_reg_favorite",
                            item.bookCode
                        )
                    ) {
                        val isFavorite = PrefsHelper.getJsonString(
                            context,
                            "str_user_local_reg_favorite",
                            item.bookCode
                        )
                        if (item.isFavorite != isFavorite.toBoolean()) {
                            item.isFavorite = isFavorite.toBoolean()
                            items[position] = item
                        }
                    }
                }

                // The compact layout shows only the 28-size star with no text label; its state
                // follows the favorite sync done just above.
                val favoriteIcon = holder.favoriteIcon
                if (item.isFavorite) {
                    favoriteIcon.setImageResource(R.drawable.ic_list_star_pressed_28)
                } else {
                    favoriteIcon.setImageResource(R.drawable.ic_list_star_normal_28)
                }

                holder.cover.setNobleEvent(item.isNobleEvent)
                holder.cover.setNobleFreeChapter(item.isNobleFreeChapter, item.chapterCount)
            }
        }
    }

    /**
     * Holds the views of the default row layout, looked up once per holder. The holder is the
     * click listener for the root, both read actions, favorite, intro toggle and heart, and the
     * touch listener for the root and the intro scroll view, so every row action passes through
     * onClick or onTouch below.
     */
    inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, View.OnTouchListener {

        val rootContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llayout_root_container)
        val categoryText: TextView = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_category)
        val titleText: TextView = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_title)
        val categoryIcon: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_category_icon)
        val writerIcon: ImageView = itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_writer_icon)
        val writerText: TextView = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_writer)
        val chapterCountText: TextView =
            itemView.findViewById<TextView>(R.id.tview_item_bookinfo_cnt_chapter)
        val createdDateText: TextView =
            itemView.findViewById<TextView>(R.id.tview_item_bookinfo_created_date)
        val readText: TextView = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_read)
        @JvmField val readNextText: TextView = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_read_next)
        @JvmField val chapterSpinner: Spinner =
            itemView.findViewById<Spinner>(R.id.spinner_item_bookinfo_chapter_list)
        val favoriteLayout: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_favorite)
        val favoriteIcon: ImageView = itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_favorite)
        val favoriteText: TextView = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_favorite)
        val introMoreLayout: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_intro_more)
        val introMoreIcon: ImageView =
            itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_intro_more)
        val introScroll: ScrollView =
            itemView.findViewById<ScrollView>(R.id.sview_item_bookinfo_child_intro)
        val introText: TextView = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_child_intro)
        val heartLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llayout_festival_heart)
        val heartIcon: ImageView = itemView.findViewById<ImageView>(R.id.iview_festival_heart)
        val categoryHeadLayout: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_category_head_icon)
        val cover: CUBookCover

        init {
            rootContainer.setOnClickListener(this)
            readText.setOnClickListener(this)
            readNextText.setOnClickListener(this)
            favoriteLayout.setOnClickListener(this)
            rootContainer.setOnTouchListener(this)
            introMoreLayout.setOnClickListener(this)
            introScroll.setOnTouchListener(this)
            heartLayout.setOnClickListener(this)
            cover = itemView.findViewById<CUBookCover>(R.id.cuBookCover)
        }

        /**
         * The position is read at click time rather than bind time, so a row that moved since
         * binding still acts on its current item; a holder that has left the list yields no item
         * and the click is ignored.
         */
        override fun onClick(v: View?) {
            val pos = adapterPosition
            val item = getItem(pos) ?: return

            val itemView = v

            // Views are matched by identity, so each registered view reaches exactly one branch; a
            // view registered here but matched by no branch would do nothing.
            if (itemView === rootContainer) {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(pos, itemView)
                }
            } else if (itemView === readText) {
                if (item.isEbook) {
                    sendBuyRequest(item, chapterSpinner.selectedItem.toString())
                } else {
                    openBuyPage(item, chapterSpinner.selectedItem.toString())
                }
            } else if (itemView === readNextText) {
                if (item.isEbook) {
                    sendBuyRequest(item, (chapterSpinner.selectedItem.toString().toInt() + 1).toString())
                } else {
                    openBuyPage(item, (chapterSpinner.selectedItem.toString().toInt() + 1).toString())
                }
            } else if (itemView === favoriteLayout) {
                if (listenerHost is BookListFragment) {
                    listenerHost.requestPage(pos, item.bookCode)
                }
            } else if (itemView === introMoreLayout) {
                // The toggle reads the intro's visibility as it was last bound: a hidden intro
                // makes this row the expanded one, replacing any other, and a visible one clears
                // the index to -1. Nothing here rebinds the row, so the view changes when the row
                // is next bound and onBindViewHolder reads expandedPosition.
                if (introScroll.visibility == View.GONE) {
                    expandedPosition = pos
                } else if (introScroll.visibility == View.VISIBLE) {
                    expandedPosition = -1
                }

                if (expandListener != null) {
                    expandListener!!.onItemClick(expandedPosition, itemView)
                }
            } else if (itemView === heartLayout) {
                // One heart status only shows the heart_message_off toast; the other sends a book
                // action request, and the item changes only after a reply is judged a success.
                if (item.heartStatus == "") {
                    AppUtils.makeImageToast(
                        context,
                        PrefsHelper.getString(context, "heart_message_off"), netManager
                    ).show()
                } else if (item.heartStatus == "") {
                    val apiUrl = PrefsHelper.getString(context, "api_url")
                    val book_code = item.bookCode

                    // On a reply judged a success by ResponseHandler2.handleResponse, the
                    // heart_message_on toast is shown, the item's status and send date are
                    // updated, the row is rebound and the status is saved to BookListDatabase. pos
                    // was captured at click time, so the update lands on whichever item holds that
                    // index when the reply arrives.
                    val listener = object : ResponseListener {
                        override fun OnNetDataComplete(response: HttpResponse2?) {
                            val heartMsg = PrefsHelper.getString(context, "heart_message_on")

                            if (ResponseHandler2.handleResponse(response, true, true)) {
                                AppUtils.makeImageToast(context, heartMsg, netManager).show()
                                items[pos].heartStatus = ""
                                items[pos].heartLastSendDate = AppUtils.getNowDateTime()
                                this@BuyInfoAdapter.notifyItemChanged(pos)

                                BookListDatabase.updateBookField(
                                    context,
                                    items[pos].bookCode,
                                    "heart_status",
                                    items[pos].heartStatus
                                )
                            }
                        }
                    }

                    // The request goes through app.util.ApiRequests with the loaderManager and the
                    // API URL read from the api_url preference.
                    ApiRequests.requestBookAction(
                        context,
                        loaderManager,
                        book_code,
                        listener,
                        apiUrl
                    )
                }
            }
        }

        /**
         * On the intro scroll view, ACTION_DOWN stops the parent from intercepting the gesture and
         * turns off swipe refresh, so dragging inside the intro scrolls the text rather than the
         * list; ACTION_UP undoes both. Every event is then passed to the view's own onTouchEvent
         * and reported as consumed, so taps on the root still reach its click handling. event must
         * not be null, since it is dereferenced at once.
         */
        override fun onTouch(v: View, event: MotionEvent?): Boolean {
            val action = event!!.getAction()
            // Keep the parent from intercepting scrolls inside the intro text
            if (v.id == R.id.sview_item_bookinfo_child_intro) {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.getParent().requestDisallowInterceptTouchEvent(true)
                        AppUtils.setSwipeRefreshEnabled(v.getParent(), false)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.getParent().requestDisallowInterceptTouchEvent(false)
                        AppUtils.setSwipeRefreshEnabled(v.getParent(), true)
                    }
                }
            }
            v.onTouchEvent(event)
            return true
        }
    }

    /**
     * Holds the views of the compact row layout, which has no intro section, and routes clicks
     * through the same adapter helpers as the default holder. The click listener is registered on
     * itemView itself, while onClick compares the tapped view with rootContainer.
     */
    inner class CompactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, View.OnTouchListener {

        val rootContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llayout_root_container)
        val categoryText: TextView = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_category)
        val titleText: TextView = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_title)
        val categoryIcon: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_category_icon)
        val writerIcon: ImageView = itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_writer_icon)
        val writerText: TextView = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_writer)
        val chapterCountText: TextView =
            itemView.findViewById<TextView>(R.id.tview_item_bookinfo_cnt_chapter)
        val createdDateText: TextView =
            itemView.findViewById<TextView>(R.id.tview_item_bookinfo_created_date)
        val readText: TextView = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_read)
        @JvmField val readNextText: TextView = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_read_next)
        @JvmField val chapterSpinner: Spinner =
            itemView.findViewById<Spinner>(R.id.spinner_item_bookinfo_chapter_list)
        val favoriteLayout: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_favorite)
        val favoriteIcon: ImageView = itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_favorite)
        val heartLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llayout_festival_heart)
        val heartIcon: ImageView = itemView.findViewById<ImageView>(R.id.iview_festival_heart)
        val categoryHeadLayout: LinearLayout =
            itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_category_head_icon)
        val cover: CUBookCover

        init {
            itemView.setOnClickListener(this)
            readText.setOnClickListener(this)
            readNextText.setOnClickListener(this)
            favoriteLayout.setOnClickListener(this)
            heartLayout.setOnClickListener(this)
            cover = itemView.findViewById<CUBookCover>(R.id.cuBookCover)
        }

        override fun onClick(v: View?) {
            // As in the default holder, the position is taken at click time and a click on a
            // holder that has left the list is ignored.
            val pos = adapterPosition
            val item = getItem(pos) ?: return
            val itemView = v

            if (itemView === rootContainer) {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(pos, itemView)
                }
            } else if (itemView === readText) {
                // For ebooks the selected text is passed through toInt and back, which drops
                // leading zeros ('007' becomes '7') and throws NumberFormatException for text that
                // is not an integer; other books get the text unchanged.
                val selectChapterSortNo = chapterSpinner.selectedItem.toString()
                if (item.isEbook) {
                    sendBuyRequest(item, selectChapterSortNo.toInt().toString())
                } else {
                    openBuyPage(item, selectChapterSortNo)
                }
            } else if (itemView === readNextText) {
                // The next chapter is the selected number plus one in both paths. Example: '9'
                // becomes '10'.
                val selectChapterSortNo = chapterSpinner.selectedItem.toString()
                if (item.isEbook) {
                    sendBuyRequest(item, (selectChapterSortNo.toInt() + 1).toString())
                } else {
                    openBuyPage(item, (selectChapterSortNo.toInt() + 1).toString())
                }
            } else if (itemView === favoriteLayout) {
                // Only a BookListFragment host receives favorite taps, with the position and book
                // code.
                if (listenerHost is BookListFragment) {
                    listenerHost.requestPage(pos, item.bookCode)
                }
            } else if (itemView === heartLayout) {
                // One heart status only shows a toast; the other sends a request whose successful
                // reply updates items at the index captured at click time, rebinds that row and
                // saves the status to BookListDatabase.
                if (item.heartStatus == "") {
                    AppUtils.makeImageToast(
                        context,
                        PrefsHelper.getString(context, "heart_message_off"), netManager
                    ).show()
                } else if (item.heartStatus == "") {
                    val apiUrl = PrefsHelper.getString(context, "api_url")
                    val book_code = item.bookCode

                    val listener = object : ResponseListener {
                        override fun OnNetDataComplete(response: HttpResponse2?) {
                            val heartMsg = PrefsHelper.getString(context, "heart_message_on")

                            if (ResponseHandler2.handleResponse(response, true, true)) {
                                AppUtils.makeImageToast(context, heartMsg, netManager).show()
                                items[pos].heartStatus = ""
                                items[pos].heartLastSendDate = AppUtils.getNowDateTime()
                                this@BuyInfoAdapter.notifyItemChanged(pos)

                                BookListDatabase.updateBookField(
                                    context,
                                    items[pos].bookCode,
                                    "heart_status",
                                    items[pos].heartStatus
                                )
                            }
                        }
                    }

                    ApiRequests.requestBookAction(
                        context,
                        loaderManager,
                        book_code,
                        listener,
                        apiUrl
                    )
                }
            }
        }

        /**
         * The handling is the same as in the default holder: the intro scroll view's drag keeps
         * the parent and swipe refresh from taking over between ACTION_DOWN and ACTION_UP, and
         * every event is passed to the view and reported as consumed.
         */
        override fun onTouch(v: View, event: MotionEvent?): Boolean {
            val action: Int = event!!.getAction()
            // Keep the parent from intercepting scrolls inside the intro text
            if (v.id == R.id.sview_item_bookinfo_child_intro) {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.getParent().requestDisallowInterceptTouchEvent(true)
                        AppUtils.setSwipeRefreshEnabled(v.getParent(), false)
                    }

                    MotionEvent.ACTION_UP -> {
                        v.getParent().requestDisallowInterceptTouchEvent(false)
                        AppUtils.setSwipeRefreshEnabled(v.getParent(), true)
                    }
                }
            }
            v.onTouchEvent(event)
            return true
        }
    }

    /**
     * The chapter request comes from app.prefs.ApiRequests, not the app.util.ApiRequests used
     * elsewhere in this adapter. The request code is 4,000,000 plus the next RequestCounter
     * number, so a counter value of 17 gives 4000017. The reply goes to an EbookDownloadCallback
     * that holds this adapter and the item, and the request is queued on the host BaseActivity's
     * netManager.
     */
    fun sendBuyRequest(item: Book2, selectChapterNo: String) {
        val bookId = item.bookCode

        val request = app.prefs.ApiRequests.getBookChapterIds(context, bookId, selectChapterNo)

        val requestCode = (10000 * 400) + RequestCounter.INSTANCE.getNumber()

        val netListener = EbookDownloadCallback(this, item)

        (context as BaseActivity).netManager.enqueue(
            requestCode,
            request,
            netListener,
            true
        )
    }

    /**
     * The book's fields are carried in OptionItem slots whose names do not describe them: price,
     * date and flag values sit in fields such as color, iconUrl, startDate, endDate, locked,
     * pinned and archived. Changing which slot holds which field changes what the request carries.
     * The finished item is sent with the BookBuy tag through requestBookmark.
     */
    fun openBuyPage(item: Book2, selectChapterSortNo: String) {
        val paramItem = OptionItem()
        paramItem.key = item.bookCode
        paramItem.label = selectChapterSortNo
        paramItem.selected = false
        paramItem.enabled = false
        paramItem.hidden = false
        paramItem.locked = item.isPremium
        paramItem.color = item.premiumPrice
        paramItem.pinned = item.isFinish
        paramItem.iconUrl = item.finishPrice
        paramItem.archived = item.isPreview
        paramItem.startDate = item.previewPrice
        paramItem.endDate = item.premiumChangeDate
        paramItem.count = item.chapterCount

        ApiRequests.requestBookmark(context, loaderManager, paramItem, "BookBuy")
    }

    companion object {
        /**
         * Compared with the stored int_book_list_view_type preference: 1 selects the compact
         * layout and any other value the default one.
         */
        private const val TYPE_B = 1
    }
}
