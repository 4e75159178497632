/*
 * Shows ebook detail items as RecyclerView rows for ActivityEbookOffline or
 * ActivityEbookOfflineSearch, and reads either activity through its context. onCreateViewHolder
 * inflates a row and builds an EbookListItemBinding by hand. onBindViewHolder fills that binding
 * with the cover, adult badge, genre and text, plus two figures taken from Room: a downloaded
 * chapter count and a total file size. Searching never removes items: search stores a keyword, and
 * binding collapses the rows whose subject lacks it. Taps go from each ViewHolderEbookList to the
 * listener set through setItemClick.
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
import app.adapter.OnItemClickListener
import app.prefs.BookViewerUtils
import app.ui.binding.EbookListItemBinding
import app.util.AppUtils
import app.util.GlideUtils
import com.belnovex.mobile.R
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Gets the context, the backing list and the member number once, in the constructor; the member
 * number scopes both Room queries made while binding.
 */
class AdapterBookEbookList : RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private var itemClick: OnItemClickListener? = null
    /**
     * Row count handed to the host activity's setListSize when search gets an empty word; the
     * adapter itself never changes it.
     */
    var itemDefaultNum = 0
    private val context:Context
    /**
     * Held by reference as passed, so replaceDataRow and addData also change the caller's list,
     * and setData swaps in a new list without copying it.
     */
    private var itemBookDetailInfo: MutableList<ItemBookDetailInfo>
    private var memberNum:String
    /**
     * Empty means no filter; only search sets it.
     */
    private var keyword: String = ""
    constructor(context: Context, itemBookDetailInfo: MutableList<ItemBookDetailInfo>, memberNum:String) {
        this.context = context
        this.itemBookDetailInfo = itemBookDetailInfo
        this.memberNum = memberNum
    }
    override fun getItemCount(): Int {
        return itemBookDetailInfo.size
    }

    fun getmItemBookInfoList(): List<ItemBookDetailInfo> {
        return itemBookDetailInfo
    }

    fun setItemClick(itemClick: OnItemClickListener?) {
        this.itemClick = itemClick
    }

    /**
     * Lets outside code fire the same listener a row tap would; does nothing while no listener is
     * set.
     */
    fun performItemClick(position: Int, view: View) = itemClick?.onItemClick(position, view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem returns null for an out-of-range position, and the holder is then left as it
        // was.
        val item = getItem(position) ?: return
        if (holder is ViewHolderEbookList) {
            val viewHolder = (holder)
            val ebookListItemBinding: EbookListItemBinding = viewHolder.binding
            // Rows whose subject fails the contains check against the keyword stay in the adapter but
            // are collapsed to 0x0 and GONE. Matching rows get full width and wrap height back,
            // because a recycled holder may still carry 0x0 params.
            if(keyword.isNotEmpty()){
                // The match is case-sensitive because ignoreCase is false, so the keyword "abc"
                // hides a subject that contains only "ABC".
                if(item.subject.contains(keyword, false)){
                    holder.itemView.visibility = View.VISIBLE
                    holder.itemView.layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }else{
                    holder.itemView.visibility = View.GONE
                    holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                }
            }else{
                holder.itemView.visibility = View.VISIBLE
                holder.itemView.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
            // The placeholder shows until the cover loads; sizeOriginal loads the image at its own
            // size, and ALL caches both the source and the transformed data on disk.
            GlideUtils.getGlideRequests(holder.itemView.context)
                    .load(item.book_img)
                    .fitCenter()
                    .placeholder(R.drawable.thumb_default_img)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .sizeOriginal()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ebookListItemBinding.iviewCover)
            val isAdult = item.is_adult // 19금인지 여부 
            val isAdultImageView = ebookListItemBinding.crlayoutAdult

            if (isAdult) {
                isAdultImageView.visibility = View.VISIBLE
            } else {
                isAdultImageView.visibility = View.GONE
            }
            // When categoryKoName is empty the genre text comes from category through
            // joinGenreNames; otherwise it comes from categoryKoName through joinGenreCodes.
            val genre: String = if(AppUtils.isEmpty(item.categoryKoName)){
                BookViewerUtils.joinGenreNames(item.category)
            }else{
                BookViewerUtils.joinGenreCodes(item.categoryKoName)
            }
            ebookListItemBinding.tviewGenre.text = genre
            ebookListItemBinding.tviewTitle.text = item.subject

            ebookListItemBinding.tviewWriter.text = item.writer_name

            ebookListItemBinding.tviewIntro.text = item.intro
            // The count comes from a Room query that runs each time the row binds, scoped to the
            // book code and memberNum with an empty second argument; a result list of 3 puts 3
            // into the text.
            val recommendCount : String = "총 "+RoomHelper.selectEbookChapterDownloadListWithoutSample(item.book_code, "", memberNum).size+"권"
            ebookListItemBinding.tviewView.text = recommendCount
            // The summed size is divided by 1024 with integer division before formatting, so 5000
            // becomes 4, and a null sum counts as 0; only these two host activities get this line.
            if(context is ActivityEbookOffline){
                // 회차 파일 크기 합계(KB)
                ebookListItemBinding.tviewRecommend.text = "총 용량 : " + context
                        .sizeToStringWithUnit((RoomHelper.getAllFileSizeFromChapter(item.book_code, memberNum)
                                ?: 0L) / 1024)
            }else if(context is ActivityEbookOfflineSearch){
                // Same size text as the branch above, for when the search activity is the host.
                ebookListItemBinding.tviewRecommend.text = "총 용량 : " + context
                        .sizeToStringWithUnit((RoomHelper.getAllFileSizeFromChapter(item.book_code, memberNum)
                                ?: 0L) / 1024)
            }

        }
    }

    /**
     * viewId moves forward before each lookup, so when a child is missing the thrown message names
     * the first missing ID; the layout root must be a ConstraintLayout or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.ddd_setting_category_offline_booklist_adapter, parent, false)
        var viewId = R.id.crlayoutAdult
        val crlayoutAdult = ViewBindings.findChildViewById<ImageView>(view, R.id.crlayoutAdult)
        if (crlayoutAdult != null) {
            viewId = R.id.iviewCover
            val iviewCover = ViewBindings.findChildViewById<ImageView>(view, R.id.iviewCover)
            if (iviewCover != null) {
                viewId = R.id.tviewGenre
                val tviewGenre = ViewBindings.findChildViewById<TextView>(view, R.id.tviewGenre)
                if (tviewGenre != null) {
                    viewId = R.id.tviewIntro
                    val tviewIntro = ViewBindings.findChildViewById<TextView>(view, R.id.tviewIntro)
                    if (tviewIntro != null) {
                        viewId = R.id.tviewRecommend
                        val tviewRecommend = ViewBindings.findChildViewById<TextView>(view, R.id.tviewRecommend)
                        if (tviewRecommend != null) {
                            viewId = R.id.tviewTitle
                            val tviewTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tviewTitle)
                            if (tviewTitle != null) {
                                viewId = R.id.tviewView
                                val tviewView = ViewBindings.findChildViewById<TextView>(view, R.id.tviewView)
                                if (tviewView != null) {
                                    viewId = R.id.tviewWriter
                                    val tviewWriter = ViewBindings.findChildViewById<TextView>(view, R.id.tviewWriter)
                                    if (tviewWriter != null) {
                                        val binding = EbookListItemBinding(view as ConstraintLayout, crlayoutAdult,
                                                iviewCover, tviewGenre, tviewIntro, tviewRecommend, tviewTitle,
                                                tviewView, tviewWriter)
                                        return ViewHolderEbookList(binding)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * position must be a valid index of the current list or the assignment throws; only that row
     * is rebound.
     */
    fun replaceDataRow(position: Int, info: ItemBookDetailInfo) {
        itemBookDetailInfo[position] = info
        notifyItemChanged(position)
    }

    /**
     * A non-empty word triggers a full rebind, and keyword is assigned before that rebind runs
     * because notifyDataSetChanged only schedules it. An empty word notifies nothing here and only
     * calls setListSize with itemDefaultNum on whichever of the two activities is the context.
     */
    fun search(searchWord: String){
        if(searchWord.isNotEmpty()){
            notifyDataSetChanged()
        }else{
            if(context is ActivityEbookOffline){
                context.setListSize(itemDefaultNum)
            }else if(context is ActivityEbookOfflineSearch){
                context.setListSize(itemDefaultNum)
            }
        }
        keyword = searchWord
    }

    fun setData(list: MutableList<ItemBookDetailInfo>) {
        this.itemBookDetailInfo = list
        notifyDataSetChanged()
    }

    /**
     * Bounds-checked access: returns null for any position below 0 or at or past the size, such as
     * -1 or size.
     */
    fun getItem(position: Int): ItemBookDetailInfo? {
        return if (itemBookDetailInfo.size > position && position >= 0) itemBookDetailInfo[position] else null
    }

    /**
     * curPos is read before appending, so the inserted range starts at the old end; 10 items plus
     * 5 new ones notifies positions 10 through 14.
     */
    fun addData(list: List<ItemBookDetailInfo>) {
        val curPos = this.itemBookDetailInfo.size
        this.itemBookDetailInfo.addAll(list)
        notifyItemRangeInserted(curPos, list.size)
    }

    /**
     * Inner so that onClick can read the adapter's itemClick; the whole row root is the click
     * target.
     */
    inner class ViewHolderEbookList(var binding: EbookListItemBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        init {
            binding.root.setOnClickListener(this)
        }
        override fun onClick(view: View) {
            // Read at click time, so the position reflects any moves since the row was bound.
            val position = adapterPosition
            if (view === binding.root && itemClick != null) {
                itemClick?.onItemClick(position, view)
            }
        }
    }
}
