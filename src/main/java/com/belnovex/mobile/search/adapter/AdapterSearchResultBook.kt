/*
 * Feeds a RecyclerView with book search results, drawing each book as one of two row layouts
 * chosen by a stored preference, and turns taps on a row into favorite, exclusion and heart
 * actions. The backing ArrayList is shared with the caller and changed only through addData,
 * removeData, replaceDataRow and setData, each followed by the matching RecyclerView notification.
 * Binding reads display switches and locally stored favorites from PrefUtil on every bind, so a
 * recycled row always reflects the current stored state. The two holder classes register
 * themselves as click, long-click and touch listeners once when created, then read the adapter's
 * shared fields (listeners, parent screen, expanded-intro position) when an event fires. Network
 * work goes through BookApi with the adapter's LoaderManager, and replies look rows up again by
 * bookCode before changing them.
 */
package com.belnovex.mobile.search.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import base.app.core.analytics.Analytics
import base.app.core.category.CategoryText
import base.app.core.dialog.CUDialog
import base.app.core.dialog.DialogHelper
import base.app.core.list.BookFavoriteListener
import base.app.core.list.BookFavoriteListener.ViewHolderStatusCallback
import base.app.core.listener.ItemClickListener
import base.app.core.listener.OnItemLongClickListener
import base.app.core.listener.ViewHolderStatus
import base.app.core.net.BookApi
import base.app.core.net.NetManager
import base.app.core.pref.PrefUtil
import base.app.core.util.AppUtil
import base.common.book.status.BookStatusHelper

import com.belnovex.mobile.ActivityBookOther
import com.belnovex.mobile.ActivitySearch
import com.belnovex.mobile.viewer.ActivityViewerV2
import com.belnovex.mobile.R
import com.belnovex.mobile.cu.CUBookCover
import com.belnovex.mobile.search.model.ItemSearchResult

import java.util.ArrayList
import java.util.regex.Pattern

/**
 * mParent is kept as Any and its type is tested only when a favorite button is tapped, so one
 * adapter can serve a BookFavoriteListener, ActivitySearch or ActivityBookOther without extra
 * wiring; for any other parent the favorite tap does nothing.
 */
class AdapterSearchResultBook(private val mContext: Context, private val mParent: Any,
                              private val mLoaderManager: LoaderManager, listType:String, list: ArrayList<ItemSearchResult.Book>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Obtained once for this adapter and shared by every cover view, heart image load and toast
     * the rows create.
     */
    private val mNetManager = NetManager.getCurrentNetManager(mContext, mLoaderManager)
    private val mListType = listType
    /**
     * The constructor's list is used directly as the backing store, so the caller and the adapter
     * see the same ArrayList and its changes.
     */
    private val mItemBookInfoList:ArrayList<ItemSearchResult.Book> = list
    /**
     * Passed as is to each cover together with the row's position when the cover is bound.
     */
    private var mBestBookPosition: IntArray? = null

    private var itemClick: ItemClickListener? = null
    private var childClick: ItemClickListener? = null
    private var itemLongClick: OnItemLongClickListener? = null
    /**
     * Position of the one row whose full intro is expanded, or -1 when none is; only the type A
     * layout reads it.
     */
    private var childPostion = -1
    /**
     * Holds whichever holder onCreateViewHolder made most recently, readable from outside but set
     * only here.
     */
    var currentViewHolder: RecyclerView.ViewHolder? = null
        private set

    var recommendServiceUseDelete = ""

    /**
     * One-shot hook: the first holder created after it is set fires its callback, then it is
     * cleared so later holders do not.
     */
    private var mRecyclerViewHolderStatus: ViewHolderStatus? = null

    fun setItemClick(itemClick: ItemClickListener?) {
        this.itemClick = itemClick
    }

    fun setChildClick(childClick: ItemClickListener?) {
        this.childClick = childClick
    }

    fun setItemLongClick(itemLongClick: OnItemLongClickListener?) {
        this.itemLongClick = itemLongClick
    }

    fun setRecyclerViewHolderStatus(mRecyclerViewHolderStatus: ViewHolderStatus?) {
        this.mRecyclerViewHolderStatus = mRecyclerViewHolderStatus
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    fun getmItemBookInfoList(): List<ItemSearchResult.Book> {
        return mItemBookInfoList
    }

    /**
     * The old size is taken before addAll so the inserted range starts at the right index; with 10
     * rows and 5 new ones the call becomes notifyItemRangeInserted(10, 5).
     */
    fun addData(list: List<ItemSearchResult.Book>) {
        val position = mItemBookInfoList.size
        mItemBookInfoList.addAll(list)
        this.notifyItemRangeInserted(position, list.size)
    }

    override fun getItemCount(): Int {
        return mItemBookInfoList.size
    }

    /**
     * Every row gets the same type, read fresh from preferences on each call; a negative stored
     * value falls back to the default RecyclerView type 0, which onCreateViewHolder treats as the
     * type A layout.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = PrefUtil.getInt(mContext, "int_book_list_view_type")
        return if (viewType < 0) {
            super.getItemViewType(position)
        } else viewType
    }

    /**
     * Bounds-checked lookup that returns null for any position outside the list, including
     * RecyclerView.NO_POSITION (-1), which the click handlers use to ignore taps on rows being
     * removed.
     */
    fun getItem(position: Int): ItemSearchResult.Book? {
        return if (mItemBookInfoList.size > position && position >= 0) {
            mItemBookInfoList[position]
        } else null
    }

    /**
     * Shows the blocked-book overlay, then hands the row to the binder for its holder class.
     */
    override fun onBindViewHolder(hold: RecyclerView.ViewHolder, position: Int) {
        val dataSet = mItemBookInfoList[position]

        // Looked up on each bind and null-checked, so a layout without this view simply skips the
        // overlay.
        val viewBlock = hold.itemView.findViewById<View>(R.id.view_block_view)
        if (viewBlock != null) {
            // A null isBlockedBook counts as not blocked.
            if (dataSet.isBlockedBook == true) {
                viewBlock.visibility = View.VISIBLE
            } else {
                viewBlock.visibility = View.GONE
            }
        }

        if (hold is AdapterRecyclerBookListHolderTypeB) {
            bindViewHolderTypeB(hold, dataSet, position)
        } else if (hold is AdapterRecyclerBookListHolder) {
            bindViewHolderTypeA(hold, dataSet, position)
        }
    }

    /**
     * View type 1 inflates the type B layout; every other value, including the default 0, inflates
     * type A.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        if (viewType == 1) {
            val v = inflater.inflate(R.layout.adapter_item_bookinfo_type_b, viewGroup, false)
            currentViewHolder = AdapterRecyclerBookListHolderTypeB(v)
        } else {
            val v = inflater.inflate(R.layout.adapter_item_bookinfo, viewGroup, false)
            currentViewHolder = AdapterRecyclerBookListHolder(v)
        }
        // The stored status object is cast to ViewHolderStatusCallback and told a holder exists,
        // then dropped so the callback fires once per setRecyclerViewHolderStatus call.
        if (mRecyclerViewHolderStatus != null) {
            (mRecyclerViewHolderStatus as ViewHolderStatusCallback).onHolderCreated(true)
            mRecyclerViewHolderStatus = null
        }
        return currentViewHolder!!
    }

    /**
     * Positions at or past the end are ignored; a valid removal is announced with
     * notifyItemRemoved so only that row animates out.
     */
    fun removeData(position: Int) {
        if (mItemBookInfoList.size > position) {
            mItemBookInfoList.removeAt(position)
            this.notifyItemRemoved(position)
        }
    }

    /**
     * Diff rules for setData: two rows are the same book when their bookCode matches, and
     * unchanged when their subject matches, so changes to any other field alone produce no change
     * notification.
     */
    inner class BookListDiffCallback(private val mOldBookInfoList: ArrayList<ItemSearchResult.Book>, private val mNewBookInfoList: ArrayList<ItemSearchResult.Book>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return mOldBookInfoList.size
        }

        override fun getNewListSize(): Int {
            return mNewBookInfoList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return mOldBookInfoList[oldItemPosition].bookCode == mNewBookInfoList[newItemPosition].bookCode
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldBookInfo = mOldBookInfoList[oldItemPosition]
            val newBookInfo = mNewBookInfoList[newItemPosition]

            return oldBookInfo.subject == newBookInfo.subject
        }

        /**
         * The default payload is null, so a changed row is rebound in full rather than partially.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return super.getChangePayload(oldItemPosition, newItemPosition)
        }
    }

    /**
     * Swaps the row object in place and asks RecyclerView to rebind just that position.
     */
    fun replaceDataRow(position: Int, info: ItemSearchResult.Book) {
        mItemBookInfoList[position] = info
        this.notifyItemChanged(position)
    }

    /**
     * The diff must be computed before clear(), because the callback holds a reference to the
     * backing list and needs its old contents; after the copy the result is dispatched so
     * RecyclerView animates inserts, moves and removals.
     */
    fun setData(list: ArrayList<ItemSearchResult.Book>) {
        val callback = BookListDiffCallback(mItemBookInfoList, list)
        val result = DiffUtil.calculateDiff(callback)
        mItemBookInfoList.clear()
        mItemBookInfoList.addAll(list)
        result.dispatchUpdatesTo(this)
    }

    /**
     * Skips the network load when the view's tag already equals the URL; otherwise asks NetManager
     * to load it as a PNG, center-cropped, with a loading image and the file name PrefUtil derives
     * from the URL.
     */
    fun setHeart_image(imageview: ImageView, icon_img_url: String) {
        val tag = imageview.tag as String
        if (tag != icon_img_url) {
            val args = Bundle()
            args.putString("url", icon_img_url)
            args.putString("savename", PrefUtil.getFileName(icon_img_url))
            args.putInt("inSampleSize", 0)
            args.putSerializable("imgFormat", Bitmap.CompressFormat.PNG)
            args.putSerializable("scaleType", ImageView.ScaleType.CENTER_CROP)
            args.putBoolean("loadingImg", true)
            mNetManager.loadImage(imageview, args)
        }
    }

    /**
     * Holders are recycled, so every visibility, text and icon is set explicitly on each bind;
     * skipping one would let a previous book's state show on this row.
     */
    private fun bindViewHolderTypeA(holder: AdapterRecyclerBookListHolder, dataSet: ItemSearchResult.Book, position: Int) {
        holder.llayout_item_bookinfo_banbanmu_notice.visibility = View.GONE
        holder.sview_item_bookinfo_child_intro.visibility = View.GONE

        // The cover is reset and given this adapter's NetManager and list type before any cover
        // data is applied.
        holder.cuBookCover.reset()
        holder.cuBookCover.setNetManager(mNetManager)
        holder.cuBookCover.setMenuType(mListType)

        // The stored cover-display switch decides whether the cover area shows at all; when on,
        // badge and notice start hidden for every row.
        if (PrefUtil.getBoolean(mContext, "bool_book_cover_display")) {
            holder.cuBookCover.getmBinding().coverContainer.visibility = View.VISIBLE
            holder.cuBookCover.getmBinding().badge.visibility = View.GONE
            holder.cuBookCover.getmBinding().notice.visibility = View.GONE

            val needGoneMore = AppUtil.orFalse(dataSet.isAd)
            holder.cuBookCover.setBestBookPosition(position, mBestBookPosition)
            if (mListType == "type_recommend_service_list" || mListType == "type_banbanmu") {
            }
            holder.cuBookCover.setCover(dataSet.bookImg, AppUtil.orFalse(dataSet.isAdult))
        } else {
            holder.cuBookCover.getmBinding().coverContainer.visibility = View.GONE
        }

        holder.llayout_item_bookinfo_info.visibility = View.VISIBLE
        holder.llayout_item_bookinfo_banbanmu_notice.visibility = View.GONE
        // An empty Korean category name falls back to text built from the raw category code.
        if (AppUtil.isNullOrEmptyText(dataSet.getCategoryKoName())) {
            holder.tview_item_bookinfo_category.text = CategoryText.fromCategory(dataSet.category)
        } else {
            holder.tview_item_bookinfo_category.text = CategoryText.fromKoName(dataSet.getCategoryKoName())
        }
        holder.tview_item_bookinfo_title.text = dataSet.getSubject()
        AppUtil.setTitleText(mContext, holder.tview_item_bookinfo_title, dataSet.getSubject())

        // Category icons are shown only when the URL list is non-null and non-empty; otherwise the
        // container is hidden so a recycled row keeps no old icons.
        if (dataSet.getNewIconURL() != null && dataSet.getNewIconURL().size > 0) {
            AppUtil.setIcons(mContext, holder.llayout_item_bookinfo_category_icon, dataSet.getNewIconURL().toTypedArray(), 14, 2)
            holder.llayout_item_bookinfo_category_icon.visibility = View.VISIBLE
        } else {
            holder.llayout_item_bookinfo_category_icon.visibility = View.GONE
        }

        if (dataSet.getNewHeadIconURL() != null && dataSet.getNewHeadIconURL().size > 0) {
            AppUtil.setIcons(mContext, holder.llayout_item_bookinfo_category_head_icon, dataSet.getNewHeadIconURL().toTypedArray(), 14, 2)
            holder.llayout_item_bookinfo_category_head_icon.visibility = View.VISIBLE
        } else holder.llayout_item_bookinfo_category_head_icon.visibility = View.GONE

        // The writer level icon appears only for a non-empty URL.
        if (AppUtil.isNotEmptyText(dataSet.getWriterLevelIconURL())) {
            AppUtil.setWriterIcon(mContext, holder.llayout_item_bookinfo_writer_icon, dataSet.getWriterLevelIconURL(), 14)
            holder.llayout_item_bookinfo_writer_icon.visibility = View.VISIBLE
        } else {
            holder.llayout_item_bookinfo_writer_icon.visibility = View.GONE
        }
        holder.tview_item_bookinfo_writer.text = dataSet.getWriterName()

        // An empty heart status hides the heart and removes its click listener; a non-empty one
        // shows it and re-attaches the holder as listener.
        if (AppUtil.isNullOrEmptyText(dataSet.heartStatus)) {
            holder.llayout_festival_heart.visibility = View.GONE
            holder.llayout_festival_heart.setOnClickListener(null)
        } else {
            holder.llayout_festival_heart.visibility = View.VISIBLE
            holder.llayout_festival_heart.setOnClickListener(holder)
            // "Y" loads the stored on-icon and "N" or "C" the off-icon; any other non-empty status
            // leaves the image untouched.
            if (dataSet.heartStatus == "Y") {
                val icon_img_url_on = PrefUtil.getString(mContext, "icon_img_url_on")
                setHeart_image(holder.iview_festival_heart, icon_img_url_on)
            } else if (dataSet.heartStatus == "N" || dataSet.heartStatus == "C") {
                val icon_img_url_off = PrefUtil.getString(mContext, "icon_img_url_off")
                setHeart_image(holder.iview_festival_heart, icon_img_url_off)
            }
        }

        // Trims every leading and trailing character whose code is at or below a space, which
        // includes control characters as well as blanks.
        val book_intro = if (dataSet.getIntro() != null) dataSet.getIntro()!!.trim { it <= ' ' } else null
        // The first pattern turns a newline or carriage return followed by a newline into one
        // space, then the second turns each remaining newline or carriage return into a space;
        // "A\r\nB\nC" becomes "A B C".
        holder.tview_item_bookinfo_book_intro.text = if (book_intro == null) null else Pattern.compile("[\n\r]").matcher(Pattern.compile("[\n\r][\n\n]").matcher(book_intro).replaceAll(" ")).replaceAll(" ")
        // Each count string replaces the literal "$1" placeholder in its resource with
        // AppUtil.getPageReadStr of the count; a null count is shown as 0.
        holder.tview_item_bookinfo_cnt_page_read.text = mContext.resources.getString(R.string.item_bookinfo_cnt_page_read).replace("\$1", AppUtil.getPageReadStr(dataSet.getCntPageRead() ?: 0), false)
        holder.tview_item_bookinfo_cnt_recom.text = mContext.resources.getString(R.string.item_bookinfo_cnt_recom).replace("\$1", AppUtil.getPageReadStr(dataSet.getCntRecom() ?: 0), false)
        holder.tview_item_bookinfo_cnt_favorite.text = mContext.resources.getString(R.string.item_bookinfo_cnt_favorite).replace("\$1", AppUtil.getPageReadStr(dataSet.getCntFavorite() ?: 0), false)

        holder.sview_item_bookinfo_child_intro.visibility = View.GONE
        // Only the row whose position equals childPostion shows the full, unflattened intro and
        // the collapse icon; every other row shows the expand icon with the intro hidden.
        if (position == childPostion) {
            holder.iview_item_bookinfo_intro_more.setImageResource(R.drawable.ic_list_subtract_round_gr_24)
            holder.sview_item_bookinfo_child_intro.visibility = View.VISIBLE
            holder.tview_item_bookinfo_child_intro.text = dataSet.getIntro()
        } else {
            holder.iview_item_bookinfo_intro_more.setImageResource(R.drawable.ic_list_add_round_gr_24)
            holder.sview_item_bookinfo_child_intro.visibility = View.GONE
        }

        // Locally stored favorites win over the server flag: when the book has a stored entry
        // whose toBoolean value differs from isFavorite, the row object is updated in place so
        // later clicks read the corrected state; if nothing is stored, the check is skipped.
        if (PrefUtil.getValueCount(mContext, "str_user_local_reg_favorite") > 0) {
            if (PrefUtil.hasValue(mContext, "str_user_local_reg_favorite", dataSet.bookCode)) {
                val favorite = PrefUtil.getBookValue(mContext, "str_user_local_reg_favorite", dataSet.getBookCode())
                if (AppUtil.orFalse(dataSet.isFavorite) != favorite.toBoolean()) {
                    dataSet.setFavorite(favorite)
                    mItemBookInfoList[position] = dataSet
                }
            }
        }
        // The star icon and the register or cancel label both follow isFavorite, with null treated
        // as not favorite.
        if (AppUtil.orFalse(dataSet.isFavorite)) {
            holder.iview_item_bookinfo_favorite.setImageResource(R.drawable.ic_list_star_pressed_24)
            holder.tview_item_bookinfo_favorite.text = mContext.resources.getString(R.string.item_bookinfo_btn_cancel_favorite)
        } else {
            holder.iview_item_bookinfo_favorite.setImageResource(R.drawable.ic_list_star_normal_24)
            holder.tview_item_bookinfo_favorite.text = mContext.resources.getString(R.string.item_bookinfo_btn_reg_favorite)
        }
    }

    /**
     * Binds the type B layout the same way as type A, except that it has no expandable intro, no
     * favorite label text, and uses the size 28 star icons.
     */
    private fun bindViewHolderTypeB(holder: AdapterRecyclerBookListHolderTypeB, dataSet: ItemSearchResult.Book, position: Int) {
        holder.llayout_item_bookinfo_banbanmu_notice.visibility = View.GONE

        holder.cuBookCover.reset()
        holder.cuBookCover.setNetManager(mNetManager)
        holder.cuBookCover.setMenuType(mListType)

        // The same cover-display switch as type A controls the cover here.
        if (PrefUtil.getBoolean(mContext, "bool_book_cover_display")) {
            holder.cuBookCover.getmBinding().coverContainer.visibility = View.VISIBLE
            holder.cuBookCover.getmBinding().badge.visibility = View.GONE
            holder.cuBookCover.getmBinding().notice.visibility = View.GONE

            holder.cuBookCover.setBestBookPosition(position, mBestBookPosition)
            if (mListType == "type_recommend_service_list" || mListType == "type_banbanmu") {
            }
            holder.cuBookCover.setCover(dataSet.bookImg, AppUtil.orFalse(dataSet.isAdult))
        } else {
            holder.cuBookCover.getmBinding().coverContainer.visibility = View.GONE
        }

        holder.llayout_item_bookinfo_info.visibility = View.VISIBLE
        holder.llayout_item_bookinfo_banbanmu_notice.visibility = View.GONE
        if (AppUtil.isNullOrEmptyText(dataSet.getCategoryKoName())) {
            holder.tview_item_bookinfo_category.text = CategoryText.fromCategory(dataSet.category)
        } else {
            holder.tview_item_bookinfo_category.text = CategoryText.fromKoName(dataSet.getCategoryKoName())
        }
        holder.tview_item_bookinfo_title.text = dataSet.getSubject()
        AppUtil.setTitleText(mContext, holder.tview_item_bookinfo_title, dataSet.getSubject())

        if (dataSet.getNewIconURL() != null && dataSet.getNewIconURL().size > 0) {
            AppUtil.setIcons(mContext, holder.llayout_item_bookinfo_category_icon, dataSet.getNewIconURL().toTypedArray(), 14, 2)
            holder.llayout_item_bookinfo_category_icon.visibility = View.VISIBLE
        } else {
            holder.llayout_item_bookinfo_category_icon.visibility = View.GONE
        }

        if (dataSet.getNewHeadIconURL() != null && dataSet.getNewHeadIconURL().size > 0) {
            AppUtil.setIcons(mContext, holder.llayout_item_bookinfo_category_head_icon, dataSet.getNewHeadIconURL().toTypedArray(), 14, 2)
            holder.llayout_item_bookinfo_category_head_icon.visibility = View.VISIBLE
        } else holder.llayout_item_bookinfo_category_head_icon.visibility = View.GONE

        if (AppUtil.isNotEmptyText(dataSet.getWriterLevelIconURL())) {
            AppUtil.setWriterIcon(mContext, holder.llayout_item_bookinfo_writer_icon, dataSet.getWriterLevelIconURL(), 14)
            holder.llayout_item_bookinfo_writer_icon.visibility = View.VISIBLE
        } else {
            holder.llayout_item_bookinfo_writer_icon.visibility = View.GONE
        }
        holder.tview_item_bookinfo_writer.text = dataSet.getWriterName()

        // Same heart rules as type A: empty status hides the heart, "Y" shows the on-icon, "N" or
        // "C" the off-icon.
        if (AppUtil.isNullOrEmptyText(dataSet.heartStatus)) {
            holder.llayout_festival_heart.visibility = View.GONE
            holder.llayout_festival_heart.setOnClickListener(null)
        } else {
            holder.llayout_festival_heart.visibility = View.VISIBLE
            holder.llayout_festival_heart.setOnClickListener(holder)
            if (dataSet.heartStatus == "Y") {
                val icon_img_url_on = PrefUtil.getString(mContext, "icon_img_url_on")
                setHeart_image(holder.iview_festival_heart, icon_img_url_on)
            } else if (dataSet.heartStatus == "N" || dataSet.heartStatus == "C") {
                val icon_img_url_off = PrefUtil.getString(mContext, "icon_img_url_off")
                setHeart_image(holder.iview_festival_heart, icon_img_url_off)
            }
        }

        // Same whitespace flattening as type A, producing a single-line intro.
        val book_intro = if (dataSet.getIntro() != null) dataSet.getIntro()!!.trim { it <= ' ' } else null
        holder.tview_item_bookinfo_book_intro.text = if (book_intro == null) null else Pattern.compile("[\n\r]").matcher(Pattern.compile("[\n\r][\n\n]").matcher(book_intro).replaceAll(" ")).replaceAll(" ")
        holder.tview_item_bookinfo_cnt_page_read.text = mContext.resources.getString(R.string.item_bookinfo_cnt_page_read).replace("\$1", AppUtil.getPageReadStr(dataSet.getCntPageRead() ?: 0), false)
        holder.tview_item_bookinfo_cnt_recom.text = mContext.resources.getString(R.string.item_bookinfo_cnt_recom).replace("\$1", AppUtil.getPageReadStr(dataSet.getCntRecom() ?: 0), false)
        holder.tview_item_bookinfo_cnt_favorite.text = mContext.resources.getString(R.string.item_bookinfo_cnt_favorite).replace("\$1", AppUtil.getPageReadStr(dataSet.getCntFavorite() ?: 0), false)

        // Same local-favorite override as type A, so both layouts agree on the star state.
        if (PrefUtil.getValueCount(mContext, "str_user_local_reg_favorite") > 0) {
            if (PrefUtil.hasValue(mContext, "str_user_local_reg_favorite", dataSet.bookCode)) {
                val favorite = PrefUtil.getBookValue(mContext, "str_user_local_reg_favorite", dataSet.getBookCode())
                if (AppUtil.orFalse(dataSet.isFavorite) != favorite.toBoolean()) {
                    dataSet.setFavorite(favorite)
                    mItemBookInfoList[position] = dataSet
                }
            }
        }
        if (AppUtil.orFalse(dataSet.isFavorite)) {
            holder.iview_item_bookinfo_favorite.setImageResource(R.drawable.ic_list_star_pressed_28)
        } else {
            holder.iview_item_bookinfo_favorite.setImageResource(R.drawable.ic_list_star_normal_28)
        }
    }

    /**
     * Type A row holder: view references are looked up once at creation, and the holder itself is
     * the click, long-click and touch listener for the row and its buttons.
     */
    inner class AdapterRecyclerBookListHolder(var view: View) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
        var llayout_root_container = itemView.findViewById<LinearLayout>(R.id.llayout_root_container)
        var llayout_item_bookinfo_info = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_info)
        var tview_item_bookinfo_category = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_category)
        var tview_item_bookinfo_title = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_title)
        var llayout_item_bookinfo_category_icon = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_category_icon)
        var llayout_item_bookinfo_writer_icon = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_writer_icon)
        var tview_item_bookinfo_writer = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_writer)
        var tview_item_bookinfo_book_intro = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_book_intro)
        var tview_item_bookinfo_cnt_page_read = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_cnt_page_read)
        var tview_item_bookinfo_cnt_recom = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_cnt_recom)
        var tview_item_bookinfo_cnt_favorite = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_cnt_favorite)
        var llayout_item_bookinfo_favorite = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_favorite)
        var iview_item_bookinfo_favorite = itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_favorite)
        var tview_item_bookinfo_favorite = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_favorite)
        var llayout_item_bookinfo_intro_more = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_intro_more)
        var iview_item_bookinfo_intro_more = itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_intro_more)
        var llayout_item_bookinfo_banbanmu_notice = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_banbanmu_notice)
        var tview_item_bookinfo_banbanmu_notice = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_banbanmu_notice)

        var sview_item_bookinfo_child_intro = itemView.findViewById<ScrollView>(R.id.sview_item_bookinfo_child_intro)
        var tview_item_bookinfo_child_intro = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_child_intro)

        var llayout_festival_heart = itemView.findViewById<LinearLayout>(R.id.llayout_festival_heart)
        // 축제 하트
        var iview_festival_heart = itemView.findViewById<ImageView>(R.id.iview_festival_heart)

        val llayout_item_bookinfo_category_head_icon = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_category_head_icon)

        /**
         * Assigned in init, which runs after the property initializers above, so it is ready
         * before any click can arrive.
         */
        lateinit var cuBookCover: CUBookCover
        init {
            // A click on the whole row and a long click both arrive here with v being the item
            // view, which onClick and onLongClick check by identity.
            view.setOnClickListener(this)
            view.setOnLongClickListener(this)

            llayout_root_container.setOnTouchListener(this)
            llayout_item_bookinfo_intro_more.setOnClickListener(this)
            llayout_item_bookinfo_favorite.setOnClickListener(this)

            // The intro scroll view gets the touch listener so onTouch can stop parent lists from
            // stealing its vertical scroll.
            sview_item_bookinfo_child_intro.setOnTouchListener(this)
            llayout_festival_heart.setOnClickListener(this)

            cuBookCover = itemView.findViewById(R.id.cuBookCover)
            cuBookCover.getmBinding().moreButton.setOnClickListener(this)
        }

        // classname 클래스인 상위 뷰 중 viewTreeIndex번째에 터치 가로채기 금지 여부를 전달
        private fun setParentRequestDisallowInterceptTouchEvent(parent: ViewParent?, classname: String?, index: Int, viewTreeIndex: Int, isDisallow: Boolean) {
            // Walks up the parent chain counting ancestors whose simple class name equals
            // classname, and sends the request to the one where the count reaches viewTreeIndex;
            // with index 0 and viewTreeIndex 2, the first RecyclerView raises the count to 1 and
            // is skipped, and the second receives the call; reaching the root with null ends the
            // walk silently.
            if (parent == null) return
            if (parent.javaClass.simpleName == classname) {
                val tmpIndex = index + 1
                if (tmpIndex == viewTreeIndex) {
                    parent.requestDisallowInterceptTouchEvent(isDisallow)
                } else {
                    setParentRequestDisallowInterceptTouchEvent(parent.parent, classname, tmpIndex, viewTreeIndex, isDisallow)
                }
            } else setParentRequestDisallowInterceptTouchEvent(parent.parent, classname, index, viewTreeIndex, isDisallow)
        }

        /**
         * Each branch compares v by identity with one of this holder's views, so only the tapped
         * control's branch runs.
         */
        override fun onClick(v: View) {
            // The position is read at tap time; if the row is gone, getItem returns null and the
            // tap is dropped.
            val position = adapterPosition
            val resultBookInfo = getItem(position) ?: return
            if (v === view) {
                if (itemClick != null) itemClick!!.onItemClick(v, position)
            } else if (v === llayout_item_bookinfo_intro_more) {//상세소개 더보기
                // Toggles based on whether the intro is currently visible, storing the new
                // expanded position or -1, and passes it to the child listener; this holder does
                // not rebind itself, so the change appears once the row is bound again.
                if (sview_item_bookinfo_child_intro.visibility == View.GONE) {
                    childPostion = position
                } else if (sview_item_bookinfo_child_intro.visibility == View.VISIBLE) {
                    childPostion = -1
                }
                if (childClick != null) childClick!!.onItemClick(v, childPostion)
            } else if (v === llayout_item_bookinfo_favorite) {//관심작품 등록
                // The tap only forwards to the parent screen by parent type; the adapter does not
                // flip isFavorite itself, so the row changes only after the parent updates the
                // data.
                if (AppUtil.orFalse(resultBookInfo.isFavorite)) {
                    if (mParent is BookFavoriteListener) {//관심작품 해지
                        (mParent as BookFavoriteListener).deleteFavorite(resultBookInfo.getBookCode(), position)
                    } else if (mParent is ActivitySearch) {
                        val activity = mParent
                        activity.showDeleteFavoriteDialog(resultBookInfo.getBookCode(), position)
                    } else if(mParent is ActivityBookOther){
                        val activity = mParent
                        activity.deleteFavorite(resultBookInfo.bookCode, position)
                    }
                } else {//관심작품 등록
                    if (mParent is BookFavoriteListener) (mParent as BookFavoriteListener).insertFavorite(resultBookInfo.getBookCode(), position) else if (mParent is ActivitySearch) {
                        val activity = mParent
                        activity.showInsertFavoriteDialog(resultBookInfo.getBookCode(), position)
                    } else if(mParent is ActivityBookOther){
                        val activity = mParent
                        activity.insertFavorite(resultBookInfo.bookCode, position)
                    }
                }
            } else if (v === cuBookCover.getmBinding().moreButton) {
                // Asks the user to confirm before excluding the book; both buttons dismiss the
                // dialog through the CUDialog stored in the clicked view's tag.
                DialogHelper.showConfirm(mContext, "", mContext.resources.getString(R.string.recommend_service_popup_take_no_interest), { v1 ->
                    (v1.tag as CUDialog).dismiss()
                    BookApi.excludeBook(mContext, mLoaderManager, resultBookInfo.bookCode) { body ->
                        run {
                            // Only after the server confirms the exclusion is the row removed and
                            // its bookCode stored with the current time under
                            // json_rso_exclude_list. The row is looked up again by its bookCode
                            // when the reply arrives.
                            if (BookApi.isSuccess(body, true)) {
                                Analytics.logEvent(mContext, resultBookInfo.bookCode, "버튼")

                                // The saved position may be stale by the time the reply arrives,
                                // since other rows can be added or removed meanwhile; a row that
                                // is already gone is skipped while the exclusion is still stored.
                                val index = mItemBookInfoList.indexOfFirst { it.bookCode == resultBookInfo.bookCode }
                                if (index >= 0) removeData(index)
                                PrefUtil.putValue(mContext, "json_rso_exclude_list", resultBookInfo.bookCode, AppUtil.getNowText())
                            }
                        }
                    }
                }, { v2 -> (v2.tag as CUDialog).dismiss() })
            } else if (v === llayout_festival_heart) {
                // A heart already set to "Y" only shows the stored off-message; "N" sends the
                // heart request; "C" does nothing on tap.
                if (resultBookInfo.heartStatus == "Y") {
                    val str = PrefUtil.getString(mContext, "heart_message_off")
                    AppUtil.createToast(mContext, str, 0, mNetManager!!).show()
                } else if (resultBookInfo.heartStatus == "N") {
                    val api_url = PrefUtil.getString(mContext, "api_url")
                    // The request goes to the stored api_url; on success the toast shows the
                    // stored on-message and the row is marked "Y".
                    BookApi.requestHeart(mContext, mLoaderManager, resultBookInfo.bookCode, {response ->
                        val str = PrefUtil.getString(mContext, "heart_message_on")
                        if (BookApi.isSuccess(response, true)) {
                            AppUtil.createToast(mContext, str, 0, mNetManager!!).show()
                            val index = mItemBookInfoList.indexOfFirst { it.bookCode == resultBookInfo.bookCode }
                            // If the row has left the list, the object captured at tap time is
                            // updated instead, so the stored status below still records the heart.
                            val info = if (index >= 0) mItemBookInfoList[index] else resultBookInfo
                            info.heartStatus = "Y"
                            if (index >= 0) notifyItemChanged(index)
                            // Records the new heart status under the book's code outside this list
                            // as well.
                            BookStatusHelper.updateBookStatus(
                                mContext,
                                info.bookCode,
                                "heart_status",
                                info.heartStatus
                            )
                        }
                    }, api_url)
                }
            }
        }

        /**
         * Returning true consumes the long press, so no click is delivered after it.
         */
        override fun onLongClick(v: View): Boolean {
            val position = adapterPosition
            if (v === view) {
                if (itemLongClick != null) itemLongClick!!.onItemLongClick(v, position)
            }
            return true
        }

        /**
         * For the intro scroll view, a press stops the parents from intercepting and a release
         * allows it again; in ActivityViewerV2 with the recommend-service list the second
         * RecyclerView ancestor is targeted instead of AppUtil.setParentIntercept.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            if (v.id == R.id.sview_item_bookinfo_child_intro) {
                if (action == MotionEvent.ACTION_DOWN) {
                    v.parent.requestDisallowInterceptTouchEvent(true) // 자식 ScrollView
                    if (mContext is ActivityViewerV2 && mListType == "type_recommend_service_list") {
                        setParentRequestDisallowInterceptTouchEvent(v.parent, "RecyclerView", 0, 2, true)
                    } else AppUtil.setParentIntercept(v.parent, false)
                } else if (action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    if (mContext is ActivityViewerV2 && mListType == "type_recommend_service_list") {
                        setParentRequestDisallowInterceptTouchEvent(v.parent, "RecyclerView", 0, 2, false)
                    } else AppUtil.setParentIntercept(v.parent, true)
                }
            }
            // The event is handed straight to the view's own onTouchEvent and then reported as
            // consumed, so the touched view still scrolls or clicks itself without other handlers
            // seeing it.
            v.onTouchEvent(event)
            return true
        }
    }

    /**
     * Type B row holder: same listener setup and click handling as type A, minus the intro expand
     * button and intro scroll view.
     */
    inner class AdapterRecyclerBookListHolderTypeB(var view: View) : RecyclerView.ViewHolder(view), View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
        var llayout_root_container = itemView.findViewById<LinearLayout>(R.id.llayout_root_container)
        var llayout_item_bookinfo_info = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_info)
        var tview_item_bookinfo_category = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_category)
        var tview_item_bookinfo_title = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_title)
        var llayout_item_bookinfo_category_icon = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_category_icon)
        var llayout_item_bookinfo_writer_icon = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_writer_icon)
        var tview_item_bookinfo_writer = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_writer)
        var tview_item_bookinfo_book_intro = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_book_intro)
        var tview_item_bookinfo_cnt_page_read = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_cnt_page_read)
        var tview_item_bookinfo_cnt_recom = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_cnt_recom)
        var tview_item_bookinfo_cnt_favorite = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_cnt_favorite)
        var llayout_item_bookinfo_favorite = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_favorite)
        var iview_item_bookinfo_favorite = itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_favorite)

        var llayout_item_bookinfo_banbanmu_notice = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_banbanmu_notice)
        var tview_item_bookinfo_banbanmu_notice = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_banbanmu_notice)

        var llayout_festival_heart = itemView.findViewById<LinearLayout>(R.id.llayout_festival_heart)
        // 축제 하트
        var iview_festival_heart = itemView.findViewById<ImageView>(R.id.iview_festival_heart)

        val llayout_item_bookinfo_category_head_icon = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_category_head_icon)

        lateinit var cuBookCover: CUBookCover
        init {
            view.setOnClickListener(this)
            view.setOnLongClickListener(this)

            // Only the root container gets the touch listener here, so onTouch's scroll-view
            // branch never matches and touches go straight to the view.
            llayout_root_container.setOnTouchListener(this)
            llayout_item_bookinfo_favorite.setOnClickListener(this)
            llayout_festival_heart.setOnClickListener(this)

            cuBookCover = itemView.findViewById(R.id.cuBookCover)
            cuBookCover.getmBinding().moreButton.setOnClickListener(this)
        }

        // classname 클래스인 상위 뷰 중 viewTreeIndex번째에 터치 가로채기 금지 여부를 전달
        private fun setParentRequestDisallowInterceptTouchEvent(parent: ViewParent?, classname: String?, index: Int, viewTreeIndex: Int, isDisallow: Boolean) {
            // Same ancestor walk as in type A: it counts matching class names upward and stops at
            // null or at the viewTreeIndex-th match.
            if (parent == null) return
            if (parent.javaClass.simpleName == classname) {
                val tmpIndex = index + 1
                if (tmpIndex == viewTreeIndex) {
                    parent.requestDisallowInterceptTouchEvent(isDisallow)
                } else {
                    setParentRequestDisallowInterceptTouchEvent(parent.parent, classname, tmpIndex, viewTreeIndex, isDisallow)
                }
            } else setParentRequestDisallowInterceptTouchEvent(parent.parent, classname, index, viewTreeIndex, isDisallow)
        }

        /**
         * Handles the row tap, favorite, exclude and heart buttons exactly as type A does; there
         * is no intro-more branch.
         */
        override fun onClick(v: View) {
            val position = adapterPosition
            val resultBookInfo = getItem(position) ?: return
            if (v === view) {
                if (itemClick != null) itemClick!!.onItemClick(v, position)
            } else if (v === llayout_item_bookinfo_favorite) {//관심작품 등록
                // Forwards to the parent screen by type, trying BookFavoriteListener, then
                // ActivitySearch, then ActivityBookOther.
                if (AppUtil.orFalse(resultBookInfo.isFavorite)) {
                    if (mParent is BookFavoriteListener) {//관심작품 해지
                        (mParent as BookFavoriteListener).deleteFavorite(resultBookInfo.getBookCode(), position)
                    } else if (mParent is ActivitySearch) {
                        val activity = mParent
                        activity.showDeleteFavoriteDialog(resultBookInfo.getBookCode(), position)
                    } else if(mParent is ActivityBookOther){
                        val activity = mParent
                        activity.deleteFavorite(resultBookInfo.bookCode, position)
                    }
                } else {//관심작품 등록
                    if (mParent is BookFavoriteListener) (mParent as BookFavoriteListener).insertFavorite(resultBookInfo.getBookCode(), position) else if (mParent is ActivitySearch) {
                        val activity = mParent
                        activity.showInsertFavoriteDialog(resultBookInfo.getBookCode(), position)
                    } else if(mParent is ActivityBookOther){
                        val activity = mParent
                        activity.insertFavorite(resultBookInfo.bookCode, position)
                    }
                }
            } else if (v === cuBookCover.getmBinding().moreButton) {
                // Same confirm-then-exclude flow as type A: on a successful reply the row is found
                // again by bookCode, removed if still present, and its exclusion time stored.
                DialogHelper.showConfirm(mContext, "", mContext.resources.getString(R.string.recommend_service_popup_take_no_interest), { v1 ->
                    (v1.tag as CUDialog).dismiss()
                    BookApi.excludeBook(mContext, mLoaderManager, resultBookInfo.bookCode) { body ->
                        run {
                            if (BookApi.isSuccess(body, true)) {
                                Analytics.logEvent(mContext, resultBookInfo.bookCode, "버튼")

                                val index = mItemBookInfoList.indexOfFirst { it.bookCode == resultBookInfo.bookCode }
                                if (index >= 0) removeData(index)
                                PrefUtil.putValue(mContext, "json_rso_exclude_list", resultBookInfo.bookCode, AppUtil.getNowText())
                            }
                        }
                    }
                }, { v2 -> (v2.tag as CUDialog).dismiss() })
            } else if (v === llayout_festival_heart) {
                // Same heart rules as type A: "Y" only shows a message, "N" sends the request, and
                // other statuses do nothing.
                if (resultBookInfo.heartStatus == "Y") {
                    val str = PrefUtil.getString(mContext, "heart_message_off")
                    AppUtil.createToast(mContext, str, 0, mNetManager!!).show()
                } else if (resultBookInfo.heartStatus == "N") {
                    val api_url = PrefUtil.getString(mContext, "api_url")
                    BookApi.requestHeart(mContext, mLoaderManager, resultBookInfo.bookCode, {response ->
                        val str = PrefUtil.getString(mContext, "heart_message_on")
                        if (BookApi.isSuccess(response, true)) {
                            AppUtil.createToast(mContext, str, 0, mNetManager!!).show()
                            val index = mItemBookInfoList.indexOfFirst { it.bookCode == resultBookInfo.bookCode }
                            // Falls back to the captured row object when the book is no longer in
                            // the list, so the status update below still runs.
                            val info = if (index >= 0) mItemBookInfoList[index] else resultBookInfo
                            info.heartStatus = "Y"
                            if (index >= 0) notifyItemChanged(index)
                            BookStatusHelper.updateBookStatus(
                                mContext,
                                info.bookCode,
                                "heart_status",
                                info.heartStatus
                            )
                        }
                    }, api_url)
                }
            }
        }

        /**
         * The long press is always consumed, whether or not a listener is set.
         */
        override fun onLongClick(v: View): Boolean {
            val position = adapterPosition
            if (v === view) {
                if (itemLongClick != null) itemLongClick!!.onItemLongClick(v, position)
            }
            return true
        }

        /**
         * Kept identical to type A's onTouch; with only the root container registered, it just
         * passes the event to the view and consumes it.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            if (v.id == R.id.sview_item_bookinfo_child_intro) {
                if (action == MotionEvent.ACTION_DOWN) {
                    v.parent.requestDisallowInterceptTouchEvent(true) // 자식 ScrollView
                    if (mContext is ActivityViewerV2 && mListType == "type_recommend_service_list") {
                        setParentRequestDisallowInterceptTouchEvent(v.parent, "RecyclerView", 0, 2, true)
                    } else AppUtil.setParentIntercept(v.parent, false)
                } else if (action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    if (mContext is ActivityViewerV2 && mListType == "type_recommend_service_list") {
                        setParentRequestDisallowInterceptTouchEvent(v.parent, "RecyclerView", 0, 2, false)
                    } else AppUtil.setParentIntercept(v.parent, true)
                }
            }
            // The view processes its own event before the listener reports the touch as handled.
            v.onTouchEvent(event)
            return true
        }
    }
}
