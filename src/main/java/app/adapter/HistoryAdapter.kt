/*
 * Shows a list of books from the reading history in a RecyclerView, with one of two row layouts
 * chosen by a stored preference. On construction it drops saved continue-reading preference keys
 * for books that are not in the list. Binding fills each row from its `Book2`. While binding it
 * also copies a newer heart status, reading position or favorite flag from preferences or local
 * storage into the shared `items` list. Each holder handles its own taps: the read buttons either
 * send a chapter-id request through the activity's network queue or open the viewer through a
 * bookmark request, the favorite button goes to the hosting fragment, and the chapter number opens
 * a number picker. The expanded layout can also show one book's intro at a time through
 * `expandedPosition`. `items`, `expandedPosition`, the listeners and the image loader are shared
 * by the adapter and both holder types.
 */
package app.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belnovex.mobile.R
import com.belnovex.mobile.cu.CUBookCover
import app.auth.ViewInflater
import app.base.BaseActivity
import app.booklist.BookListDatabase
import app.booklist2.HistoryListFragment
import kotlin.jvm.functions.Function0 as Callback
import app.model.Book2
import app.model.OptionItem
import app.net.HttpResponse2
import app.net.ImageLoader
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.popup.DialogRegistry
import app.popup.PopupDialog
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.util.AppUtils
import app.util.ApiRequests
import app.util.RequestCounter
import org.json.JSONException
import app.util.StringHelpers

/**
 * `items` is stored by reference, so the caller's list and the adapter see the same entries and
 * the same in-place edits to books. `favoriteHost` is used only when it is a
 * `HistoryListFragment`. `loaderManager` goes to the image loader and to the network helpers.
 */
class HistoryAdapter(
    context: FragmentActivity,
    private val favoriteHost: Any?,
    private val loaderManager: LoaderManager?,
    items: ArrayList<Book2?>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Static helpers that both holder types call for the read and read-next buttons, one for
     * e-books and one for other books.
     */
    companion object {
        /**
         * Queues a request for the chapter ids of `book` at `chapterNo` on the hosting activity's
         * network manager. `ChapterDownloadCallback` receives the result. The adapter's `context`
         * must be a `BaseActivity`, or the cast below throws `ClassCastException`.
         */
        @JvmStatic
        fun requestContinueRead(
            adapter: HistoryAdapter,
            book: Book2,
            chapterNo: String
        ) {
            val bookCode = book.bookCode
            val context = adapter.context
            // This `ApiRequests` is the one under `app.prefs`, not the `app.util` one imported at
            // the top of the file.
            val request = app.prefs.ApiRequests.getBookChapterIds(context, bookCode, chapterNo)
            // The request code is a fixed base plus the counter's next number: if the counter
            // returns 7, the code is 4000007.
            val code = 4000000 + RequestCounter.INSTANCE.getNumber()
            // The callback keeps both the adapter and the book, so the response can be handled for
            // this row.
            val callback = ChapterDownloadCallback(adapter, book)

            (context as BaseActivity).netManager.enqueue(code, request, callback, true)
        }

        /**
         * Opens a non-e-book at `chapterNo` by copying the book's fields into an `OptionItem` and
         * passing it to the bookmark request. `chapterNo` may be null and is stored as the item's
         * label unchanged.
         */
        @JvmStatic
        fun openViewer(
            adapter: HistoryAdapter,
            book: Book2,
            chapterNo: String?
        ) {
            // Every field is copied straight across without conversion. The selected, enabled and
            // hidden flags are fixed constants, not taken from the book.
            val bookInfo = OptionItem()
            bookInfo.key = book.bookCode
            bookInfo.label = chapterNo
            bookInfo.selected = false
            bookInfo.enabled = false
            bookInfo.hidden = true
            bookInfo.locked = book.isPremium
            bookInfo.color = book.premiumPrice
            bookInfo.pinned = book.isFinish
            bookInfo.iconUrl = book.finishPrice
            bookInfo.archived = book.isPreview
            bookInfo.startDate = book.previewPrice
            bookInfo.endDate = book.premiumChangeDate
            bookInfo.count = book.chapterCount

            // The "History" string tells the bookmark request which list the request came from.
            ApiRequests.requestBookmark(adapter.context, adapter.loaderManager, bookInfo, "History")
        }
    }

    /**
     * The activity given to the constructor, kept as a `Context`. It is used for preferences,
     * resources, dialogs and toasts. `requestContinueRead` casts it back to `BaseActivity`.
     */
    val context: Context
    /**
     * A single image loader obtained at construction. It is shared by `loadImage`, every cover
     * view and the image toasts.
     */
    private val netManager: ImageLoader
    /**
     * Called with the position and the view when a row's root layout is tapped.
     */
    @JvmField var itemClickListener: OnItemClickListener? = null
    /**
     * Called after the intro toggle with the new `expandedPosition`, which is -1 when a row was
     * collapsed.
     */
    @JvmField var expandListener: OnItemClickListener? = null
    /**
     * Called with the adapter position on a long press of a row's root layout.
     */
    @JvmField var itemLongClickListener: OnPositionSelectedListener? = null
    /**
     * The adapter position whose intro is open, or -1 for none. Since it is a single value, at
     * most one row shows its intro after the next bind.
     */
    var expandedPosition: Int = -1
    /**
     * Entries may be null: `getItem` returns them as null and binding then skips the row. The
     * constructor's scan dereferences every entry, so it needs all of them to be non-null.
     */
    @JvmField var items: MutableList<Book2?>
    var pendingCallback: Callback<Void?>? = null

    /**
     * Sets the context, obtains the image loader, stores the list, then deletes leftover
     * continue-reading preferences.
     */
    init {
        this.context = context
        this.netManager = ImageLoader.obtain(context, loaderManager)
        this.items = items

        // Drop saved reading positions of books that are no longer in the history list
        if (getItemCount() > 0) {
            // The stored JSON object's keys are book codes. The `!!` makes a null object throw
            // here.
            val savedJson = PrefsHelper.getJsonObject(this.context, "json_history_continuing_read_list")
            if ((savedJson!!.length()) > 0) {
                val bookIds = savedJson.names()
                if ((bookIds!!.length()) > 0) {
                    // Each saved book code is looked up by a linear search over `items`, so the
                    // cost grows with saved keys times list size.
                    for (i in 0 until bookIds.length()) {
                        try {
                            val bookId = bookIds.getString(i)

                            var found = false
                            for (j in items.indices) {
                                if (bookId == items.get(j)!!.bookCode) {
                                    found = true
                                    break
                                }
                            }
                            // A book code with no matching list entry loses its four per-book
                            // keys: chapter id, sort number, paging, and paging value. Each key is
                            // built as prefix plus book code.
                            if (!found) {
                                val keyPrefix = "str_history_continuing_read_cid_prefix_"
                                PrefsHelper.remove(this.context, keyPrefix + bookId)

                                val keyPrefix2 = "int_history_continuing_read_sortno_prefix_"
                                PrefsHelper.remove(this.context, keyPrefix2 + bookId)

                                val keyPrefix3 = "int_history_continuing_read_paging_prefix_"
                                PrefsHelper.remove(this.context, keyPrefix3 + bookId)

                                val keyPrefix4 = "int_history_continuing_read_paging_value_prefix_"
                                PrefsHelper.remove(this.context, keyPrefix4 + bookId)
                            }
                        } catch (e: JSONException) {
                            // A key that cannot be read is logged, and the loop goes on with the
                            // next key.
                            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for any index outside the list, including -1. `getAdapterPosition` yields -1
     * for a holder that is no longer in the adapter, so the click handlers return early instead of
     * throwing.
     */
    fun getItem(position: Int): Book2? {
        if (items.size > position && position >= 0) {
            return items.get(position)
        }
        return null
    }

    /**
     * Skips the load when the view's tag already equals `imgUrl`, so rebinding a row does not
     * reload the same icon.
     */
    fun loadImage(iv: ImageView, imgUrl: String) {
        val viewUrl = iv.getTag() as String?
        if ((viewUrl ?: "") != imgUrl) {
            val argument = Bundle()
            argument.putString("", imgUrl)
            // The saved file name comes from the URL, and the image is requested as PNG with
            // center-crop scaling and a loading image.
            argument.putString("savename", StringHelpers.fileNameOfUrl(imgUrl))
            argument.putInt("inSampleSize", 0)
            argument.putSerializable("imgFormat", Bitmap.CompressFormat.PNG)
            argument.putSerializable("scaleType", ImageView.ScaleType.CENTER_CROP)
            argument.putBoolean("loadingImg", true)
            this.netManager.loadImage(iv, argument)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every row gets the same type, read from preferences on each call. A negative stored value
     * falls back to the default type, 0. `onCreateViewHolder` maps 1 to the compact layout and any
     * other value to the expanded one, so a stored 1 makes every row compact.
     */
    override fun getItemViewType(position: Int): Int {
        val type = PrefsHelper.getInt(this.context, "int_book_list_view_type")
        if (type >= 0) {
            return type
        }
        return super.getItemViewType(position)
    }

    /**
     * Fills the row at `position` from its book, using the branch for the holder's type. Before
     * drawing, it updates the book and its `items` entry with a newer heart status, reading
     * position and favorite flag. It writes the views in place and never calls notify, so it does
     * not trigger rebinds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var i: Int
        val itemView = holder.itemView

        // A null or out-of-range entry leaves the recycled row showing its previous content.
        val book = getItem(position) ?: return

        // The block overlay is optional in the layout, so a missing view is ignored. A blocked
        // book shows the overlay, which takes taps and passes them to a dialog listener.
        val blockView = itemView.findViewById<View?>(R.id.view_block_view)
        if (blockView != null) {
            if (book.isBlockedBook) {
                blockView.visibility = View.VISIBLE
                blockView.setOnClickListener(DialogClickListener2(0, this, book))
            } else {
                blockView.visibility = View.GONE
            }
        }

        // Any holder that is not an `ExpandedHolder` is cast to `CompactHolder`. This matches the
        // two types `onCreateViewHolder` creates.
        val isLong = holder is ExpandedHolder
        val mContext = this.context
        val netManager = this.netManager

        if (isLong) {
            val expandedHolder = holder as ExpandedHolder

            val introScrollView = expandedHolder.introScrollView
            // The intro is hidden first and shown again further down only when this row is
            // `expandedPosition`. A recycled view therefore never keeps another book's open intro.
            introScrollView.visibility = View.GONE

            val cover = expandedHolder.cover
            cover.setNetManager(netManager)
            cover.setBookImage(book.bookImg, book.isAdult)
            cover.setAdInfo(book.adUrl, book.isAd)
            cover.setBookBadges(book.bookCode, book.isAward, book.isVoted)

            // The category label comes from `categoryKoName` when `AppUtils.isEmpty2` reports it
            // non-empty. Otherwise it comes from the `category` codes.
            if (AppUtils.isEmpty2(book.categoryKoName)) {
                expandedHolder.categoryText.text = BookViewerUtils.toBracketedGenreNames(book.category)
            } else {
                expandedHolder.categoryText.text = BookViewerUtils.toBracketedCodes(book.categoryKoName)
            }

            expandedHolder.titleText.text = book.subject
            AppUtils.showFullContentPopup(mContext, expandedHolder.titleText, book.subject)

            val categoryIcons = book.newIconUrls
            val categoryIconLayout = expandedHolder.categoryIconLayout
            // Each icon row is filled and shown only when its URL list is non-null and non-empty.
            // Otherwise it is hidden.
            if (categoryIcons != null && categoryIcons.size > 0) {
                AppUtils.loadImageListIntoLayout(mContext, categoryIconLayout, categoryIcons)
                categoryIconLayout.visibility = View.VISIBLE
            } else {
                categoryIconLayout.visibility = View.GONE
            }

            val headIcons = book.newHeadIconUrls
            val headIconLayout = expandedHolder.headIconLayout
            if (headIcons != null && headIcons.size > 0) {
                AppUtils.loadImageListIntoLayout(mContext, headIconLayout, headIcons)
                headIconLayout.visibility = View.VISIBLE
            } else {
                headIconLayout.visibility = View.GONE
            }

            if (AppUtils.hasText(book.writerLevelIconUrl)) {
                // The writer-level icon is loaded with Glide, not with the adapter's image loader,
                // and is hidden when there is no URL.
                Glide.with(mContext).load(book.writerLevelIconUrl).into(expandedHolder.writerIcon)
                expandedHolder.writerIcon.visibility = View.VISIBLE
            } else {
                expandedHolder.writerIcon.visibility = View.GONE
            }
            expandedHolder.writerText.text = book.writerName

            // `AppUtils.buildHeartStatusMap` may report a different heart status for this book.
            // The book is updated only when the map has both keys and its status differs. The
            // change then goes into `items` and into the local book database, so later binds and
            // list reloads agree. The `!!` makes a null map throw.
            var heartResult = AppUtils.buildHeartStatusMap(
                mContext, book.bookCode, book.heartStatus, book.heartLastSendDate
            )
            if ((heartResult!!.size) > 0 && heartResult.containsKey(
                    "heart_status") && heartResult.containsKey(
                    "heart_last_send_date") && book.heartStatus != heartResult.get(
                    "heart_status")) {
                book.heartStatus = heartResult.get("heart_status")
                book.heartLastSendDate = heartResult.get("heart_last_send_date")
                // `book` is the same object `getItem` returned, so this `set` puts the same
                // reference back in the list.
                items.set(position, book)

                BookListDatabase.updateBookField(
                    mContext, items.get(position)!!.bookCode, "heart_status", items.get(
                        position)!!.heartStatus
                )
            }

            // When the status is reported empty, the heart area is hidden and its click is
            // cleared. Otherwise the holder handles taps on it.
            if (AppUtils.isEmpty2(book.heartStatus)) {
                val heartLayout = expandedHolder.heartLayout
                heartLayout.visibility = View.GONE
                heartLayout.setOnClickListener(null)
            } else {
                expandedHolder.heartLayout.visibility = View.VISIBLE
                expandedHolder.heartLayout.setOnClickListener(expandedHolder)
                val isOn = book.heartStatus == ""
                val heartIcon = expandedHolder.heartIcon
                if (isOn) {
                    loadImage(heartIcon, PrefsHelper.getString(mContext, "icon_img_url_on"))
                } else if (book.heartStatus == "" || book.heartStatus == "") {
                    loadImage(heartIcon, PrefsHelper.getString(mContext, "icon_img_url_off"))
                }
            }

            // Each label is a resource string with its `$1` placeholder replaced by the formatted
            // chapter count or modification time.
            val chapterText = mContext.resources.getString(R.string.item_bookinfo_cnt_chapter).replace(
                "$1", AppUtils.formatNumber(book.chapterCount)
            )
            val createdText = mContext.resources.getString(R.string.item_bookinfo_created_date).replace(
                "$1", AppUtils.formatDateString(book.modified, "yyyy.MM.dd HH:mm")
            )
            expandedHolder.chapterCountText.text = chapterText
            expandedHolder.createdDateText.text = createdText

            // A positive `historySortNo` means the book has a reading position, so the read button
            // and chapter number are shown.
            i = book.historySortNo
            val readButton = expandedHolder.readButton
            val chapterNoText = expandedHolder.chapterNumberText
            val readNextButton = expandedHolder.readNextButton
            if (i > 0) {
                readButton.visibility = View.VISIBLE
                chapterNoText.visibility = View.VISIBLE
                // A positive stored sort number for this book overrides the book's value when they
                // differ. The position saved by the viewer therefore wins over the list data.
                var j = PrefsHelper.getInt(
                    mContext, "int_history_continuing_read_sortno_prefix_" + book.bookCode
                )
                if (PrefsHelper.getInt(
                        mContext, "int_history_continuing_read_sortno_prefix_" + book.bookCode
                    ) != book.historySortNo && j > 0) {
                    book.historySortNo = j
                    items.set(position, book)
                }
                j = book.historySortNo
                // The shown chapter is clamped: with 10 chapters, a stored 12 shows 1 and a stored
                // 4 shows 4.
                if (j <= 0 || j > book.chapterCount) j = 1
                chapterNoText.text = j.toString()
                // The number just written is read back. Read-next is hidden when it is at or past
                // the last chapter: 10 of 10 hides it, 4 of 10 shows it, and a tap then reads
                // chapter 5.
                if (((chapterNoText.text.toString()).toInt()) >= book.chapterCount) {
                    readNextButton.visibility = View.GONE
                    readNextButton.setOnClickListener(null)
                } else {
                    readNextButton.visibility = View.VISIBLE
                    // Read-next gets its listener only here and in the chapter picker. The
                    // holder's constructor never registers it.
                    readNextButton.setOnClickListener(expandedHolder)
                }
            } else {
                readButton.visibility = View.GONE
                readNextButton.visibility = View.GONE
                chapterNoText.visibility = View.GONE
            }

            // The locally saved favorite map overrides `book.isFavorite` when it holds this book's
            // code. `Boolean.parseBoolean` returns true only for "true" in any letter case, so
            // "TRUE" is favorite and "yes" is not.
            if ((PrefsHelper.getJsonLength(
                    mContext, "str_user_local_reg_favorite") > 0) && PrefsHelper.hasJsonKey(
                    mContext, "str_user_local_reg_favorite", book.bookCode)) {
                val isFavoriteStr = PrefsHelper.getJsonString(mContext, "str_user_local_reg_favorite", book.bookCode)
                if (book.isFavorite != java.lang.Boolean.parseBoolean(isFavoriteStr)) {
                    book.isFavorite = java.lang.Boolean.parseBoolean(isFavoriteStr)
                    items.set(position, book)
                }
            }

            val isFavorite = book.isFavorite
            val favoriteText = expandedHolder.favoriteText
            val favoriteIcon = expandedHolder.favoriteIcon
            if (isFavorite) {
                favoriteIcon.setImageResource(R.drawable.ic_list_star_pressed_24)
                favoriteText.text = mContext.resources.getString(R.string.item_bookinfo_btn_cancel_favorite)
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_list_star_normal_24)
                favoriteText.text = mContext.resources.getString(R.string.item_bookinfo_btn_reg_favorite)
            }

            // Only the row at `expandedPosition` shows its intro text and the collapse icon. Every
            // other row shows the expand icon.
            i = this.expandedPosition
            val introMoreIcon = expandedHolder.introMoreIcon
            if (position == i) {
                introMoreIcon.setImageResource(R.drawable.ic_list_subtract_round_gr_24)
                introScrollView.visibility = View.VISIBLE
                expandedHolder.introText.text = book.intro
            } else {
                introMoreIcon.setImageResource(R.drawable.ic_list_add_round_gr_24)
                introScrollView.visibility = View.GONE
            }

            // The cover's event flags are set last. `setNobleFreeChapter` gets the chapter count
            // along with the flag.
            cover.setNobleEvent(book.isNobleEvent)
            cover.setNobleFreeChapter(book.isNobleFreeChapter, book.chapterCount)
        } else {
            // The compact branch repeats the expanded steps. It has no favorite caption and no
            // intro, and uses the 28-size star icons.
            val compactHolder = holder as CompactHolder
            val cover = compactHolder.cover
            cover.setNetManager(netManager)
            cover.setBookImage(book.bookImg, book.isAdult)
            cover.setAdInfo(book.adUrl, book.isAd)
            cover.setBookBadges(book.bookCode, book.isAward, book.isVoted)

            if (AppUtils.isEmpty2(book.categoryKoName)) {
                compactHolder.categoryText.text = BookViewerUtils.toBracketedGenreNames(book.category)
            } else {
                compactHolder.categoryText.text = BookViewerUtils.toBracketedCodes(book.categoryKoName)
            }

            compactHolder.titleText.text = book.subject
            AppUtils.showFullContentPopup(mContext, compactHolder.titleText, book.subject)

            val categoryIcons = book.newIconUrls
            val categoryIconLayout = compactHolder.categoryIconLayout
            if (categoryIcons != null && categoryIcons.size > 0) {
                AppUtils.loadImageListIntoLayout(mContext, categoryIconLayout, categoryIcons)
                categoryIconLayout.visibility = View.VISIBLE
            } else {
                categoryIconLayout.visibility = View.GONE
            }

            val headIcons = book.newHeadIconUrls
            val headIconLayout = compactHolder.headIconLayout
            if (headIcons != null && headIcons.size > 0) {
                AppUtils.loadImageListIntoLayout(mContext, headIconLayout, headIcons)
                headIconLayout.visibility = View.VISIBLE
            } else {
                headIconLayout.visibility = View.GONE
            }

            if (AppUtils.hasText(book.writerLevelIconUrl)) {
                Glide.with(mContext).load(book.writerLevelIconUrl).into(compactHolder.writerIcon)
                compactHolder.writerIcon.visibility = View.VISIBLE
            } else {
                compactHolder.writerIcon.visibility = View.GONE
            }
            compactHolder.writerText.text = book.writerName

            val compactHeartResult = AppUtils.buildHeartStatusMap(
                mContext, book.bookCode, book.heartStatus, book.heartLastSendDate
            )
            if ((compactHeartResult!!.size) > 0 && compactHeartResult.containsKey(
                    "heart_status") && compactHeartResult.containsKey(
                    "heart_last_send_date") && book.heartStatus != compactHeartResult.get(
                    "heart_status")) {
                book.heartStatus = compactHeartResult.get("heart_status")
                book.heartLastSendDate = compactHeartResult.get("heart_last_send_date")
                items.set(position, book)

                BookListDatabase.updateBookField(
                    mContext, items.get(position)!!.bookCode, "heart_status", items.get(
                        position)!!.heartStatus
                )
            }

            if (AppUtils.isEmpty2(book.heartStatus)) {
                val heartLayout = compactHolder.heartLayout
                heartLayout.visibility = View.GONE
                heartLayout.setOnClickListener(null)
            } else {
                compactHolder.heartLayout.visibility = View.VISIBLE
                compactHolder.heartLayout.setOnClickListener(compactHolder)
                val isOn = book.heartStatus == ""
                val heartIcon = compactHolder.heartIcon
                if (isOn) {
                    loadImage(heartIcon, PrefsHelper.getString(mContext, "icon_img_url_on"))
                } else if (book.heartStatus == "" || book.heartStatus == "") {
                    loadImage(heartIcon, PrefsHelper.getString(mContext, "icon_img_url_off"))
                }
            }

            val chapterText = this.context.resources.getString(R.string.item_bookinfo_cnt_chapter).replace(
                "$1", AppUtils.formatNumber(book.chapterCount)
            )
            val createdText = this.context.resources.getString(R.string.item_bookinfo_created_date).replace(
                "$1", AppUtils.formatDateString(book.modified, "yyyy.MM.dd HH:mm")
            )
            compactHolder.chapterCountText.text = chapterText
            compactHolder.createdDateText.text = createdText

            val historySortNo = book.historySortNo
            val readButton2 = compactHolder.readButton
            val chapterNoText2 = compactHolder.chapterNumberText
            val readNextButton2 = compactHolder.readNextButton
            if (historySortNo > 0) {
                readButton2.visibility = View.VISIBLE
                chapterNoText2.visibility = View.VISIBLE
                // Same override and clamping as the expanded branch: a positive stored sort number
                // that differs replaces `historySortNo`. Then a value outside 1..chapterCount is
                // shown as 1.
                var storedSortNo = PrefsHelper.getInt(
                    this.context, "int_history_continuing_read_sortno_prefix_" + book.bookCode
                )
                if (PrefsHelper.getInt(
                        this.context, "int_history_continuing_read_sortno_prefix_" + book.bookCode
                    ) != book.historySortNo && storedSortNo > 0) {
                    book.historySortNo = storedSortNo
                    items.set(position, book)
                }
                storedSortNo = book.historySortNo
                if (storedSortNo <= 0 || storedSortNo > book.chapterCount) storedSortNo = 1
                chapterNoText2.text = storedSortNo.toString()
                if (((chapterNoText2.text.toString()).toInt()) >= book.chapterCount) {
                    readNextButton2.visibility = View.GONE
                    readNextButton2.setOnClickListener(null)
                } else {
                    readNextButton2.visibility = View.VISIBLE
                    readNextButton2.setOnClickListener(compactHolder)
                }
            } else {
                readButton2.visibility = View.GONE
                readNextButton2.visibility = View.GONE
                chapterNoText2.visibility = View.GONE
            }

            if ((PrefsHelper.getJsonLength(
                    this.context, "str_user_local_reg_favorite") > 0 && PrefsHelper.hasJsonKey(
                    this.context, "str_user_local_reg_favorite", book.bookCode))) {
                val isFavoriteStr = PrefsHelper.getJsonString(this.context, "str_user_local_reg_favorite", book.bookCode)
                if (book.isFavorite != java.lang.Boolean.parseBoolean(isFavoriteStr)) {
                    book.isFavorite = java.lang.Boolean.parseBoolean(isFavoriteStr)
                    items.set(position, book)
                }
            }

            if (book.isFavorite) {
                compactHolder.favoriteIcon.setImageResource(R.drawable.ic_list_star_pressed_28)
            } else {
                compactHolder.favoriteIcon.setImageResource(R.drawable.ic_list_star_normal_28)
            }

            cover.setNobleEvent(book.isNobleEvent)
            cover.setNobleFreeChapter(book.isNobleFreeChapter, book.chapterCount)
        }
    }

    /**
     * View type 1 creates the compact "type_b" row. Every other value, including the default 0,
     * creates the expanded row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val listLayout: Int
        val view: View
        if (viewType != 1) {
            listLayout = R.layout.adapter_item_historyinfo
            view = ViewInflater.inflate(parent, listLayout, parent, false)
            return ExpandedHolder(view)
        }
        listLayout = R.layout.adapter_item_historyinfo_type_b
        view = ViewInflater.inflate(parent, listLayout, parent, false)
        return CompactHolder(view)
    }

    /**
     * Row holder for the compact layout. Its constructor registers the holder itself for clicks on
     * the root, read, chapter number, favorite and heart views, and for long presses on the root.
     * Read-next is registered during binding instead.
     */
    inner class CompactHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
        View.OnLongClickListener {
        val categoryText: TextView
        val chapterCountText: TextView
        val createdDateText: TextView
        val cover: CUBookCover
        val favoriteIcon: ImageView
        val favoriteLayout: LinearLayout
        val headIconLayout: LinearLayout
        val heartIcon: ImageView
        val heartLayout: LinearLayout
        val readButton: TextView
        val readNextButton: TextView
        val rootLayout: LinearLayout
        val titleText: TextView
        val writerIcon: ImageView
        val writerText: TextView
        val categoryIconLayout: LinearLayout
        val chapterNumberText: TextView

        init {
            this.rootLayout = itemView.findViewById<LinearLayout>(R.id.llayout_root_container)
            this.categoryText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_category)
            titleText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_title)
            writerIcon = itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_writer_icon)
            writerText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_writer)
            chapterCountText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_cnt_chapter)
            createdDateText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_created_date)
            readButton = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_read)
            readNextButton = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_read_next)
            this.favoriteLayout = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_favorite)
            favoriteIcon = itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_favorite)
            heartLayout = itemView.findViewById<LinearLayout>(R.id.llayout_festival_heart)
            heartIcon = itemView.findViewById<ImageView>(R.id.iview_festival_heart)
            categoryIconLayout = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_category_icon)
            headIconLayout = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_category_head_icon)
            chapterNumberText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_chapter_list)
            cover = itemView.findViewById<CUBookCover>(R.id.cuBookCover)
            this.rootLayout.setOnClickListener(this)
            this.rootLayout.setOnLongClickListener(this)
            this.readButton.setOnClickListener(this)
            this.chapterNumberText.setOnClickListener(this)
            this.favoriteLayout.setOnClickListener(this)
            this.heartLayout.setOnClickListener(this)
        }

        /**
         * Finds the book from the current adapter position. A holder that has been removed gets
         * -1, `getItem` returns null, and the tap is ignored. The tapped view is then matched by
         * identity against the holder's own views.
         */
        override fun onClick(v: View) {
            val position = this.getAdapterPosition()
            val book = getItem(position) ?: return

            if (v === this.rootLayout) {
                if (itemClickListener != null) itemClickListener!!.onItemClick(position, v)
            } else if (v === this.readButton) {
                // For e-books the shown chapter text is parsed to an integer and turned back into
                // text. Text that is not an integer throws `NumberFormatException`.
                if (book.isEbook) {
                    requestContinueRead(
                        this@HistoryAdapter, book, ((this.chapterNumberText.text.toString()).toInt()).toString())
                } else {
                    openViewer(this@HistoryAdapter, book, this.chapterNumberText.text.toString())
                }
            } else if (v === this.readNextButton) {
                // Read-next uses the shown chapter plus one: showing 4 requests "5". Binding hides
                // this button at the last chapter.
                if (book.isEbook) {
                    requestContinueRead(
                        this@HistoryAdapter, book, (((this.chapterNumberText.text.toString()).toInt()) + 1).toString())
                } else {
                    openViewer(
                        this@HistoryAdapter, book, (((this.chapterNumberText.text.toString()).toInt()) + 1).toString())
                }
            } else if (v === this.favoriteLayout) {
                // Favorite taps only start the fragment's loader with the position and book code.
                // Any other host ignores them.
                if (favoriteHost is HistoryListFragment) {
                    favoriteHost.startLoader(position, book.bookCode)
                }
            } else if (v === this.chapterNumberText) {
                // The picker gets the title, the chapter count as its limit, the shown chapter as
                // its start value, and confirm and cancel listeners.
                DialogRegistry.INSTANCE.showChapterPicker(
                    context,
                    context.getString(R.string.dialog_number_picker_title),
                    book.chapterCount,
                    ((this.chapterNumberText.text.toString()).toInt()),
                    object : View.OnClickListener {
                        override fun onClick(popupButton: View?) {
                            // The popup button's tag holds its `PopupDialog`, whose message is the
                            // entered text. This local `position` shadows the adapter position and
                            // holds the chosen chapter.
                            val message = (popupButton!!.tag as PopupDialog).message
                            var position: Int = 0

                            try {
                                // A parse failure leaves 0. The range check below rejects 0 and
                                // shows the no-data toast.
                                position = java.lang.Integer.parseInt(message)
                            } catch (e: Exception) {
                            }

                            // Only 1..chapterCount is accepted: with 20 chapters, 25 shows the
                            // toast and 3 is applied.
                            if (((position >= 1)) && (book.chapterCount >= position)) {
                                chapterNumberText.setText(position.toString())

                                if (position >= book.chapterCount) {
                                    readNextButton.setVisibility(View.GONE)
                                    readNextButton.setOnClickListener(null)
                                } else {
                                    readNextButton.setVisibility(View.VISIBLE)
                                    // The holder's own listener reads the next chapter, as an e-book or in the viewer.
                                    readNextButton.setOnClickListener(this@CompactHolder)
                                }

                                (popupButton.tag as PopupDialog).dismiss()
                                // The chapter text is set before this call, so the read path opens
                                // the chosen chapter right away.
                                this@CompactHolder.onClick(readButton)
                            } else {
                                Toast.makeText(
                                    context, context.getString(R.string.dialog_number_picker_no_data), Toast.LENGTH_SHORT).show()
                            }
                        }
                    },
                    object : View.OnClickListener {
                        override fun onClick(popupButton: View?) {
                            (popupButton!!.tag as PopupDialog).dismiss()
                        }
                    })
            } else if (v === this.heartLayout) {
                if (book.heartStatus == "") {
                    AppUtils.makeImageToast(
                        context, PrefsHelper.getString(context, "heart_message_off"), netManager).show()
                } else if (book.heartStatus == "") {
                    // Sends the book action to the stored API URL. On a successful response, the
                    // listener shows the stored message and updates the list entry at the position
                    // captured when the row was tapped. It stamps the send time as now, rebinds
                    // that row and saves the status to the local book database.
                    val url = PrefsHelper.getString(context, "api_url")
                    val listener = object : ResponseListener {
                        override fun OnNetDataComplete(res: HttpResponse2?) {
                            val message = PrefsHelper.getString(context, "heart_message_on")
                            if (ResponseHandler2.handleResponse(res, true, true)) {
                                AppUtils.makeImageToast(context, message, netManager).show()
                                items.get(position)!!.heartStatus = ""
                                items.get(position)!!.heartLastSendDate = AppUtils.getNowDateTime()
                                notifyItemChanged(position)
                                BookListDatabase.updateBookField(
                                    context, items.get(position)!!.bookCode, "heart_status", items.get(
                                        position)!!.heartStatus)
                            }
                        }
                    }
                    ApiRequests.requestBookAction(context, loaderManager, book.bookCode, listener, url)
                }
            }
        }

        /**
         * Always returns true, so the long press is consumed even when no listener is set, and no
         * click follows it.
         */
        override fun onLongClick(v: View): Boolean {
            val position = this.getAdapterPosition()
            if (v === this.rootLayout && itemLongClickListener != null) {
                itemLongClickListener!!.onPositionSelected(position)
            }
            return true
        }
    }

    /**
     * Row holder for the expanded layout. It adds a favorite caption, an intro that can be
     * toggled, and touch handling that lets the intro scroll inside the list. Click routing is the
     * same as in `CompactHolder`.
     */
    inner class ExpandedHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
        View.OnTouchListener, View.OnLongClickListener {
        val categoryText: TextView
        val chapterCountText: TextView
        val createdDateText: TextView
        val cover: CUBookCover
        val favoriteIcon: ImageView
        val favoriteLayout: LinearLayout
        val favoriteText: TextView
        val headIconLayout: LinearLayout
        val heartIcon: ImageView
        val heartLayout: LinearLayout
        val introMoreIcon: ImageView
        val introMoreLayout: LinearLayout
        val introScrollView: ScrollView
        val introText: TextView
        val readButton: TextView
        val readNextButton: TextView
        val rootLayout: LinearLayout
        val titleText: TextView
        val writerIcon: ImageView
        val writerText: TextView
        val categoryIconLayout: LinearLayout
        val chapterNumberText: TextView

        init {
            this.rootLayout = itemView.findViewById<LinearLayout>(R.id.llayout_root_container)
            this.categoryText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_category)
            titleText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_title)
            writerIcon = itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_writer_icon)
            writerText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_writer)
            chapterCountText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_cnt_chapter)
            createdDateText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_created_date)
            readButton = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_read)
            readNextButton = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_read_next)
            this.favoriteLayout = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_favorite)
            favoriteIcon = itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_favorite)
            favoriteText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_favorite)
            introMoreLayout = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_intro_more)
            introMoreIcon = itemView.findViewById<ImageView>(R.id.iview_item_bookinfo_intro_more)
            introScrollView = itemView.findViewById<ScrollView>(R.id.sview_item_bookinfo_child_intro)
            introText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_child_intro)
            heartLayout = itemView.findViewById<LinearLayout>(R.id.llayout_festival_heart)
            heartIcon = itemView.findViewById<ImageView>(R.id.iview_festival_heart)
            categoryIconLayout = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_category_icon)
            headIconLayout = itemView.findViewById<LinearLayout>(R.id.llayout_item_bookinfo_category_head_icon)
            chapterNumberText = itemView.findViewById<TextView>(R.id.tview_item_bookinfo_chapter_list)
            cover = itemView.findViewById<CUBookCover>(R.id.cuBookCover)
            this.rootLayout.setOnClickListener(this)
            this.rootLayout.setOnLongClickListener(this)
            this.readButton.setOnClickListener(this)
            this.chapterNumberText.setOnClickListener(this)
            this.favoriteLayout.setOnClickListener(this)
            this.rootLayout.setOnTouchListener(this)
            this.introMoreLayout.setOnClickListener(this)
            this.introScrollView.setOnTouchListener(this)
            this.heartLayout.setOnClickListener(this)
        }

        /**
         * Same routing as the compact holder, plus the intro toggle. This read button passes the
         * chapter text unchanged instead of parsing it.
         */
        override fun onClick(v: View) {
            val position = this.getAdapterPosition()
            val book = getItem(position) ?: return

            if (v === this.rootLayout) {
                if (itemClickListener != null) itemClickListener!!.onItemClick(position, v)
            } else if (v === this.readButton) {
                if (book.isEbook) {
                    requestContinueRead(
                        this@HistoryAdapter, book, this.chapterNumberText.text.toString())
                } else {
                    openViewer(this@HistoryAdapter, book, this.chapterNumberText.text.toString())
                }
            } else if (v === this.readNextButton) {
                if (book.isEbook) {
                    requestContinueRead(
                        this@HistoryAdapter, book, (((this.chapterNumberText.text.toString()).toInt()) + 1).toString())
                } else {
                    openViewer(
                        this@HistoryAdapter, book, (((this.chapterNumberText.text.toString()).toInt()) + 1).toString())
                }
            } else if (v === this.favoriteLayout) {
                if (favoriteHost is HistoryListFragment) {
                    favoriteHost.startLoader(position, book.bookCode)
                }
            } else if (v === this.introMoreLayout) {
                // The intro's current visibility decides the new value. A hidden intro makes this
                // row `expandedPosition`, and a visible one resets it to -1. Nothing is notified
                // here, so the change appears when rows are bound again, and then any previously
                // open row closes.
                if (this.introScrollView.getVisibility() == View.GONE) {
                    expandedPosition = position
                } else if (introScrollView.getVisibility() == View.VISIBLE) {
                    expandedPosition = -1
                }
                if (expandListener != null) expandListener!!.onItemClick(expandedPosition, v)
            } else if (v === this.chapterNumberText) {
                DialogRegistry.INSTANCE.showChapterPicker(
                    context,
                    context.getString(R.string.dialog_number_picker_title),
                    book.chapterCount,
                    ((this.chapterNumberText.text.toString()).toInt()),
                    object : View.OnClickListener {
                        override fun onClick(popupButton: View?) {
                            // The entered text is parsed the same way as in the compact holder.
                            // Anything that is not a chapter number in range shows the toast and
                            // keeps the dialog open.
                            val message = (popupButton!!.tag as PopupDialog).message
                            var position: Int = 0

                            try {
                                position = java.lang.Integer.parseInt(message)
                            } catch (e: Exception) {
                            }
                            if (((position >= 1)) && (book.chapterCount >= position)) {
                                chapterNumberText.setText(position.toString())

                                if (position >= book.chapterCount) {
                                    readNextButton.setVisibility(View.GONE)
                                    readNextButton.setOnClickListener(null)
                                } else {
                                    readNextButton.setVisibility(View.VISIBLE)
                                    // The holder's own listener reads the next chapter, as an e-book or in the viewer.
                                    readNextButton.setOnClickListener(this@ExpandedHolder)
                                }

                                (popupButton.tag as PopupDialog).dismiss()
                                // The chapter text is set first, so the read path opens the
                                // chapter just picked.
                                this@ExpandedHolder.onClick(readButton)
                            } else {
                                Toast.makeText(
                                    context, context.getString(R.string.dialog_number_picker_no_data), Toast.LENGTH_SHORT).show()
                            }
                        }
                    },
                    object : View.OnClickListener {
                        override fun onClick(popupButton: View?) {
                            (popupButton!!.tag as PopupDialog).dismiss()
                        }
                    })
            } else if (v === this.heartLayout) {
                if (book.heartStatus == "") {
                    AppUtils.makeImageToast(
                        context, PrefsHelper.getString(context, "heart_message_off"), netManager).show()
                } else if (book.heartStatus == "") {
                    // A successful response marks the entry at the position captured when tapped,
                    // stamps the send time, rebinds the row and saves the status to the local book
                    // database.
                    val url = PrefsHelper.getString(context, "api_url")
                    val listener = object : ResponseListener {
                        override fun OnNetDataComplete(res: HttpResponse2?) {
                            val message = PrefsHelper.getString(context, "heart_message_on")
                            if (ResponseHandler2.handleResponse(res, true, true)) {
                                AppUtils.makeImageToast(context, message, netManager).show()
                                items.get(position)!!.heartStatus = ""
                                items.get(position)!!.heartLastSendDate = AppUtils.getNowDateTime()
                                notifyItemChanged(position)
                                BookListDatabase.updateBookField(
                                    context, items.get(position)!!.bookCode, "heart_status", items.get(
                                        position)!!.heartStatus)
                            }
                        }
                    }
                    ApiRequests.requestBookAction(context, loaderManager, book.bookCode, listener, url)
                }
            }
        }

        /**
         * Consumes every long press on this holder's views. The listener is called only for the
         * root layout.
         */
        override fun onLongClick(v: View): Boolean {
            val position = this.getAdapterPosition()
            if (v === this.rootLayout) {
                if (itemLongClickListener != null) itemLongClickListener!!.onPositionSelected(position)
            }
            return true
        }

        /**
         * Handles touches on both the root layout and the intro scroll view. Because it returns
         * true, the framework skips the view's own `onTouchEvent`, so the event is forwarded by
         * hand below.
         */
        override fun onTouch(v: View, ev: MotionEvent): Boolean {
            val action: Int = ev.getAction()

            // Keep the intro scroll view from handing its drag to the parent list
            if (v.getId() == R.id.sview_item_bookinfo_child_intro) {
                // On a press inside the intro, the parent list is told not to intercept, and
                // pull-to-refresh is turned off through the parent. Both are restored on release,
                // so the list scrolls and refreshes again afterwards.
                if (action == MotionEvent.ACTION_DOWN) {
                    // The request to stop intercepting passes up through each ancestor, not only
                    // the direct parent.
                    v.getParent().requestDisallowInterceptTouchEvent(true)
                    AppUtils.setSwipeRefreshEnabled(
                        v.getParent(), false)
                } else if (action == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false)
                    AppUtils.setSwipeRefreshEnabled(
                        v.getParent(), true)
                }
            }

            // Forwarding the event keeps the view's own handling working: the intro still scrolls,
            // and the root still gets its click and long-press callbacks.
            v.onTouchEvent(ev)
            return true
        }
    }
}
