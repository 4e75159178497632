/*
 * Lists the chapters of jvmReader's book in the reader's side menu. Each row shows the chapter's
 * sort number and subtitle, and an icon derived from its payment flags. The row matching the
 * chapter currently held in jeChapterLiveData gets the highlight background. Row taps go through
 * handleChapterClick to onClickChapter with the chapter's cid and sortno, and the default callback
 * ignores them.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webnovel

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEBookChapter
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import app.ui.binding.ListItemBinding

class ReaderLeftMenuChapterListAdapter(
    private val activity: Activity?,
    private val jvmReader: JVMReader,
    private val onClickChapter: (cid: String, sortno: Int) -> Unit = { _, _ -> }
) : RecyclerView.Adapter<ReaderLeftMenuChapterListAdapter.ViewHolder>() {
    // The chapter list is read once when the adapter is built. The item count and every bind use
    // this reference, not a fresh read of jvmReader.book.
    private val chapterList = jvmReader.book.chapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_viewer_chapter_list, parent, false)
        // Binds the child views by hand; a missing one is reported by its resource name.
        var missingId = R.id.iview_viewer_chapter_lock
        val lockImage = ViewBindings.findChildViewById<ImageView>(view, R.id.iview_viewer_chapter_lock)
        if (lockImage != null) {
            val layout = view as LinearLayout
            missingId = R.id.tview_viewer_chapter_sortno
            val sortnoView = ViewBindings.findChildViewById<TextView>(view, R.id.tview_viewer_chapter_sortno)
            if (sortnoView != null) {
                // For example, if the lock image and sort number view are found but the title view
                // is not, missingId names the title id in the exception.
                missingId = R.id.tview_viewer_chapter_title
                val titleView = ViewBindings.findChildViewById<TextView>(view, R.id.tview_viewer_chapter_title)
                if (titleView != null) {
                    // The root LinearLayout fills two binding slots, so layoutC, which gets the
                    // highlight and the click listener, is the whole row.
                    return ViewHolder(ListItemBinding(layout, lockImage, layout, sortnoView, titleView))
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getItemCount() = chapterList.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position = position)
    }

    inner class ViewHolder(private val binding: ListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) = binding.run {
            // The selected chapter is read at bind time, so the highlight only moves when rows are
            // bound again.
            val selectedChapter = jvmReader.jeChapterLiveData.value

            val chapter = chapterList[position]
            textD.text = chapter.sortno.toString()
            textE.text = chapter._subSubject

            val isBuy = chapter.isBuy
            val isPay = chapter.isPay

            // If either isBuy or isPay is set, the lock icon shows only for the voucher or
            // individual paid values and is hidden otherwise. If neither flag is set, the stop
            // icon shows. For example, isBuy false, isPay true and any other paidValue gives no
            // icon.
            if (isBuy || isPay) {
                when (chapter.paidValue) {
                    JEBookChapter.PaidValue.IsPaidBookResultVoucher,
                    JEBookChapter.PaidValue.IsPaidBookResultIndividual -> {
                        imageView.setImageResource(R.drawable.ddd_lock_icon)
                        imageView.visibility = View.VISIBLE
                    }
                    else -> {
                        imageView.visibility = View.GONE
                    }
                }
            } else {
                imageView.setImageResource(R.drawable.stop_icon)
                imageView.visibility = View.VISIBLE
            }

            // Chapters are matched by sortno rather than cid. A null selection highlights no row,
            // and chapters sharing a sortno would all be highlighted.
            val isChapterSelected =
                selectedChapter != null && selectedChapter.sortno == chapter.sortno
            if (isChapterSelected) {
                // With a null activity, neither branch sets a background colour.
                activity?.let {
                    layoutC.setBackgroundColor(
                        ContextCompat.getColor(
                            it, R.color.ddd_cm_hex_F4F4F4_262628
                        )
                    )
                }
            } else {
                activity?.let {
                    layoutC.setBackgroundColor(
                        ContextCompat.getColor(
                            it, R.color.ddd_cm_background
                        )
                    )
                }
            }

            // The listener captures this bind's chapter, so a recycled row reports the chapter it
            // was last bound to.
            layoutC.setOnClickListener { handleChapterClick(this@ReaderLeftMenuChapterListAdapter, chapter, it) }
        }
    }

    // The static form the merged click dispatcher calls; the row listener goes through it too.
    companion object {
        @JvmStatic
        fun handleChapterClick(adapter: ReaderLeftMenuChapterListAdapter, chapter: JEBookChapter, v: View?) {
            adapter.onClickChapter(
                chapter.cid, chapter.sortno
            )
        }
    }
}
