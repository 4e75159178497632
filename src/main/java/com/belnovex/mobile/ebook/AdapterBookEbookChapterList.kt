/*
 * Shows a downloaded book's chapters as RecyclerView rows, each with a cover, genre, title with
 * volume number, size on disk and writer. Rows bind only when the parent is FragmentEbookOffline,
 * whose book details supply the genre and the writer. Each row's size is read from Room using the
 * member number saved in prefs, and it is formatted by the host activity. A tap is passed on as
 * the holder's adapter position through OnItemClickListener. Data comes in through the
 * constructor, setData, addData or replaceDataRow, and each of these fires its own change
 * notification.
 */
package com.belnovex.mobile.ebook

import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.belnovex.mobile.R
import com.belnovex.mobile.ebook.Room.DBEbookDownloadChapterList
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import app.ui.binding.EbookChapterListItemBinding
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.adapter.OnItemClickListener
import app.util.AppUtils
import app.util.GlideUtils

/**
 * The list passed in is used as it is, so addData and replaceDataRow also change the caller's
 * list.
 */
class AdapterBookEbookChapterList(
    private val context: Context,
    private val mParent: Any,
    private val bookTitle: String = "",
    private var itemBookChapterInfo: ArrayList<ItemBookChapterInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * While it is null, taps on rows do nothing.
     */
    private var itemClick: OnItemClickListener? = null

    inner class ViewHolderEbookChapterList(var binding: EbookChapterListItemBinding) : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // The position is read at tap time, so it follows inserts and removals made after the
            // row was bound.
            val pos = adapterPosition

            if (view === binding.root && itemClick != null) {
                itemClick!!.onItemClick(pos, view)
            }
        }
    }

    fun addData(list: List<ItemBookChapterInfo>) {
        // The old size is the index where the new rows start, and the range notify covers only
        // those rows.
        val start = itemBookChapterInfo.size
        itemBookChapterInfo.addAll(list)
        // 전체 reload는 별로 이므로, item을 추가할때! 소량만 갱신
        notifyItemRangeInserted(start, list.size)
    }

    fun getChapterPosition(cid: String): Int {
        var position: Int = -1
        if (itemBookChapterInfo.size > 0) {
            // The loop does not stop at a match, so a cid that occurs twice gives its last index;
            // with no match, or an empty list, -1 is returned.
            for (i in 0 until itemBookChapterInfo.size) {
                if (itemBookChapterInfo.get(i).cid == cid) {
                    position = i
                }
            }
        }

        return position
    }

    fun getItem(i: Int): ItemBookChapterInfo? {
        // Any index outside 0 until size gives null instead of an exception.
        return if (itemBookChapterInfo.size > i && i >= 0) {
            itemBookChapterInfo.get(i)
        } else {
            null
        }
    }

    override fun getItemCount() = itemBookChapterInfo.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item: ItemBookChapterInfo = getItem(position) ?: return
        // Rows bound for any other parent keep the inflated layout as it is.
        if (mParent is FragmentEbookOffline) {
            if (holder is ViewHolderEbookChapterList) {
                val bookDetailInfo = mParent.itemBookDetailInfo
                val viewBinding = holder.binding

                val img_url = item.ebook_chapter_img

                GlideUtils
                    .getGlideRequests(holder.itemView.context)
                    .load(img_url)
                    .fitCenter()
                    .placeholder(R.drawable.thumb_default_img)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .sizeOriginal()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewBinding.iviewCover)

                var category_name = ""
                // If the Korean category name is empty, the genre text is built from the category
                // field; otherwise it is built from the Korean name.
                if (AppUtils.isEmpty2(bookDetailInfo?.categoryKoName)) {
                    category_name = BookViewerUtils.joinGenreNames(bookDetailInfo?.category)
                } else {
                    category_name = BookViewerUtils.joinGenreCodes(bookDetailInfo?.categoryKoName)
                }

                var sub_subject = item.sub_subject
                // A non-blank subtitle is wrapped in parentheses, and a null or blank one becomes
                // empty, so the title never shows "null".
                if (sub_subject != null && !sub_subject.isBlank()) {
                    sub_subject = "(" + item.sub_subject + ")";
                } else {
                    sub_subject = ""
                }

                var title: String = ""
                // Sort number 0 is labelled as the trial edition; for any other number the volume
                // is shown, e.g. genre "A", book "B", sortno 3, subtitle "x" gives "A B 3권 (x)".
                if (item.sortno == 0) {
                    title = category_name + " " + bookTitle + " 체험판 " + sub_subject
                } else {
                    title =
                        category_name + " " + bookTitle + " " + item.sortno + "권 " + sub_subject
                }

                // 장르 표시
                viewBinding.tviewGenre.setText(category_name)

                // 도서명 + 회차 표시
                viewBinding.tviewTitle.setText(title)

                // 도서용량
                if (context is ActivityEbookOffline) {
                    // Looks up the downloaded chapter row for this cid and the current member, so
                    // each member's downloads are kept apart.
                    val dbChapterInfo: DBEbookDownloadChapterList? =
                        RoomHelper.getDBChapterInfo(
                            item.cid,
                            PrefsHelper.getString(context, "str_user_member_no")
                        )
                    // With no stored row the size is 0, which shows as "0KB".
                    val chapterSize = dbChapterInfo?.let { it.bookSize } ?: 0L
                    // The stored size is divided by 1024 before formatting: 3145728 becomes 3072,
                    // and 3072/1024 = 3 gives "3MB".
                    viewBinding.tviewSize.setText(context.sizeToStringWithUnit(chapterSize / 1024))
                } else if (context is ActivityEbookOfflineSearch) {
                    val dbChapterInfo: DBEbookDownloadChapterList? =
                        RoomHelper.getDBChapterInfo(
                            item.cid,
                            PrefsHelper.getString(context, "str_user_member_no")
                        )
                    val chapterSize = dbChapterInfo?.let { it.bookSize } ?: 0L
                    // Same lookup and formatting as above, using the search screen's formatter.
                    viewBinding.tviewSize.setText(context.sizeToStringWithUnit(chapterSize / 1024))
                }

                viewBinding.tviewWriter.setText(
                    bookDetailInfo?.let { it.writer_name }
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The row layout is inflated without attaching it, and its children are then found one by
        // one to build the binding.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.ddd_setting_category_offline_booklist_detail_adapter,
            parent,
            false
        )
        // 누락된 뷰가 있으면 해당 ID로 예외를 던진다
        var missingId = R.id.iviewCover
        val iviewCover = ViewBindings.findChildViewById<ImageView>(view, R.id.iviewCover)
        if (iviewCover != null) {
            missingId = R.id.tviewGenre
            val tviewGenre = ViewBindings.findChildViewById<TextView>(view, R.id.tviewGenre)
            if (tviewGenre != null) {
                missingId = R.id.tviewSize
                val tviewSize = ViewBindings.findChildViewById<TextView>(view, R.id.tviewSize)
                if (tviewSize != null) {
                    missingId = R.id.tviewTitle
                    val tviewTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tviewTitle)
                    if (tviewTitle != null) {
                        missingId = R.id.tviewWriter
                        val tviewWriter = ViewBindings.findChildViewById<TextView>(view, R.id.tviewWriter)
                        if (tviewWriter != null) {
                            return ViewHolderEbookChapterList(
                                EbookChapterListItemBinding(
                                    view as ConstraintLayout,
                                    iviewCover,
                                    tviewGenre,
                                    tviewSize,
                                    tviewTitle,
                                    tviewWriter
                                )
                            )
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Stops at once with the resource name of the absent view, instead of failing later during
        // binding.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    // region [ getter / setter ]
    fun setData(data: ArrayList<ItemBookChapterInfo>) {
        // The whole list reference is swapped, so every row is redrawn.
        itemBookChapterInfo = data
        notifyDataSetChanged()
    }

    fun replaceDataRow(pos: Int, item: ItemBookChapterInfo) {
        // An index outside the list makes ArrayList.set throw.
        itemBookChapterInfo[pos] = item
        notifyItemChanged(pos)
    }

    fun setItemClick(itemClick: OnItemClickListener?) {
        this.itemClick = itemClick
    }

    fun getChapterInfoList(): List<ItemBookChapterInfo> {
        // Returns the list itself and not a copy, so changes made through it reach the adapter
        // without any notification.
        return itemBookChapterInfo
    }
}
