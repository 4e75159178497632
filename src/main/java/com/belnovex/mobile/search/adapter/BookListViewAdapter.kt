/*
 * Shows search results as book-cover cards in a RecyclerView, with `items` as the single list that
 * every holder reads by its current adapter position. `setBook` and `clear` replace the whole
 * list. `checkBlock` and `updateVoting` change items in place and refresh only the rows they
 * touch. On each bind the holder first resets the recycled cover (badges and vote button), then
 * sets the vote, tag, badge and block views from the item. A tap on the card opens the book detail
 * screen or shows a notice, and a tap on the block overlay opens the unblock dialog.
 */
package com.belnovex.mobile.search.adapter

import app.analytics.AnalyticsLogger
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.auth2.UserManager
import app.block.BlockDialogs
import app.block.BookCodeSets
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.retrofit.model.Book
import app.ui.binding.BookCoverBinding
import app.parse.DensityUtils
import app.model.Book2
import app.model.PageConfig
import app.prefs.PrefsHelper
import app.util.AppUtils

class BookListViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holders index into this public list at bind and click time, so any outside change to it must
     * be followed by a notify call, or rows will show or act on the wrong book.
     */
    val items = ArrayList<Book>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The cast fails with ClassCastException when the holder is created if this layout's
        // generated binding is not a BookCoverBinding.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            inflater, R.layout.adapter_section_booklist_v, parent, false
        ) as BookCoverBinding

        return BookListHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BookListHolder) {
            holder.bind()
        }
    }

    override fun getItemCount(): Int = items.size

    fun setBook(books: List<Book>) {
        items.clear()
        items.addAll(books)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Only items whose flag disagrees with BookCodeSets are flipped and refreshed. For example, an
     * unblocked item whose code is now in the blocked set becomes blocked, and its rebind shows
     * `statsLayout`. Items that already agree cause no refresh.
     */
    fun checkBlock() {
        for ((index, element) in items.withIndex()) {
            if (!element.is_blocked_book && BookCodeSets.isBlockedBook(element.book_code)) {
                element.is_blocked_book = true
                notifyItemChanged(index)
            } else if (element.is_blocked_book && BookCodeSets.isUnblockedBook(element.book_code)) {
                element.is_blocked_book = false
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Only the first item with a matching code is updated, because the loop breaks there. The
     * value is kept as a string and read with `toBoolean()` in `bind`.
     */
    fun updateVoting(bookCode: String, isVoted: String) {
        for ((index, element) in items.withIndex()) {
            if (element.book_code == bookCode) {
                element.is_voted = isVoted
                notifyItemChanged(index)
                break
            }
        }
    }

    inner class BookListHolder(private val binding: BookCoverBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * One listener is made per holder and reused across binds, so it looks up the item at
         * click time rather than keeping the item from bind time.
         */
        val blockClick = View.OnClickListener {
            // -1 is RecyclerView.NO_POSITION, which the holder reports while it has no valid
            // adapter position; indexing `items` with it would throw.
            if(adapterPosition == -1) return@OnClickListener

            val item = items[adapterPosition]
            val context = binding.root.context

            // When the unblock is confirmed, the item's flag is cleared and the overlay is hidden
            // directly without a notify call. Later rebinds still keep it hidden because they read
            // the cleared flag.
            BlockDialogs.showUnblockBookDialog(context, item.book_code, item.subject, {
                item.is_blocked_book = false
                binding.statsLayout.visibility = View.GONE
            }, false)
        }

        /**
         * The cover size (96×150 dp) is set once per holder, since it does not depend on the item.
         */
        init {
            binding.cover.layoutParams.width = DensityUtils.dpToPx(96f).toInt()
            binding.cover.layoutParams.height = DensityUtils.dpToPx(150f).toInt()
        }

        fun bind() {
            if(adapterPosition == -1) return

            val context: Context = binding.root.context

            val item = items[adapterPosition]

            // A fresh wrap-content params object with an 8 dp left margin replaces the extra-info
            // root's params on every bind.
            binding.extraInfo.root.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = DensityUtils.dpToPx(8f).toInt()
            }

            // Holders are recycled, so every badge is hidden first; otherwise a badge shown for
            // the previous book would stay visible.
            with(binding.cover) {
                getmBinding().rankBadge.visibility = View.GONE
                getmBinding().newBadge.visibility = View.GONE
                getmBinding().eventBadge.visibility = View.GONE
                getmBinding().freeBadge.visibility = View.GONE
                getmBinding().upBadge.visibility = View.GONE
                getmBinding().completeBadge.visibility = View.GONE
                getmBinding().timeBadge.visibility = View.GONE
                getmBinding().saleBadge.visibility = View.GONE
            }

            binding.cover.loadCover(item.book_img, item.is_adult)
            binding.cover.setTitleBadge(item.is_buff, item.is_classic)

            with(binding.cover) {
                val bookCode = item.book_code
                val isAward = item.is_award
                val isVoted = item.is_voted
                // Visibility, listener and tag are reset before the checks below, so a recycled
                // row never keeps the previous book's vote button. The tag carries this row's book
                // code.
                getmBinding().voteLayout.visibility = View.GONE
                getmBinding().voteLayout.setOnClickListener(null)
                getmBinding().voteLayout.tag = bookCode
                val awardInfo = PrefsHelper.getString(context, "sp_key_app_info_award")
                // The vote button is shown only for a signed-in user when award info is stored,
                // both strings are non-empty, and `is_award` reads as "true" in any letter case. A
                // value such as "1" is treated as false.
                if (UserManager.hasValidToken(context)
                    && AppUtils.hasText(awardInfo)
                    && AppUtils.hasText(isAward)
                    && AppUtils.hasText(isVoted)
                    && isAward.toBoolean()
                ) {
                    getmBinding().voteLayout.visibility = View.VISIBLE
                    // A voted book gets the voted image and no click listener, so only unvoted
                    // rows can be tapped to vote. Inside ActivityBookDetail the large artwork is
                    // used, elsewhere the small `_s_` variant.
                    if (isVoted.toBoolean()) {
                        if (context is ActivityBookDetail) {
                            getmBinding().voteImage.setImageResource(R.drawable.award_mobile_vote_d)
                        } else {
                            getmBinding().voteImage.setImageResource(R.drawable.award_mobile_vote_s_d)
                        }
                    } else {
                        if (context is ActivityBookDetail) {
                            getmBinding().voteImage.setImageResource(R.drawable.award_mobile_vote_n)
                        } else {
                            getmBinding().voteImage.setImageResource(R.drawable.award_mobile_vote_s_n)
                        }
                        getmBinding().voteLayout.setOnClickListener(voteClickListener)
                    }
                }
            }

            binding.cover.setThumb_border("#00000000")
            binding.cover.getmBinding().topShadow.visibility = View.GONE
            binding.cover.getmBinding().bottomShadow.visibility = View.GONE
            binding.setBookInfo(Book2().apply {
                subject = item.subject
                pageReadCount = item.cnt_page_read
                writerName = item.writer_name
            })

            binding.setBook(PageConfig().apply {
                colors = this.ColorTheme().apply {
                    titleColor = "#333333"
                    bgColor = "#efefef"
                    fontColor = "#333333"
                    subFontColor = "#898989"
                    subFontHighlightColor = "#4386dc"
                    highlightColor = ""
                    sectionBorder = ""
                    sectionBgUrl = ""
                    textDivider = "#898989"
                    textDividerHighlight = "#4386dc"
                    thumbBorder = "#e6e6e6"
                    sectionBorderHeight = "0"
                }
            })

            // Nobless or premium books hide the plain badge and show only the first icon URL in
            // `tagsLayout`, or no tags if the list is empty. All other books show the plain badge
            // and no tags.
            if (item.is_nobless || item.is_premium) {
                binding.badge.visibility = View.GONE
                if (item.new_icon_url.isNotEmpty()) {
                    AppUtils.loadImageIntoLayout(context, binding.tagsLayout, item.new_icon_url[0], 9)
                    binding.tagsLayout.visibility = View.VISIBLE
                } else {
                    binding.tagsLayout.visibility = View.GONE
                }
            } else {
                binding.badge.visibility = View.VISIBLE
                binding.tagsLayout.visibility = View.GONE
            }

            if (item.is_blocked_book) {
                binding.statsLayout.visibility = View.VISIBLE
            } else {
                binding.statsLayout.visibility = View.GONE
            }

            // If `is_nobleFreechapter` is not a whole number, `toInt()` throws
            // NumberFormatException and the badge is set to "false" instead.
            if (item.is_nobleEvent) {
                try {
                    binding.cover.setBadgeVisibility(item.is_nobleEvent.toString())
                    binding.cover.setVoteCount(item.is_nobleFreechapter.toInt(), item.cnt_chapter)
                } catch (e: NumberFormatException) {
                    binding.cover.setBadgeVisibility("false")
                }
            }


            // Both listeners are set again on every bind; they find their item by position when
            // clicked.
            binding.statsLayout.setOnClickListener(blockClick)

            binding.root.setOnClickListener {
                startBookDetail()
            }
        }

        /**
         * Study books only show a notice dialog. Other books open ActivityBookDetail on its
         * chapter tab with the book code and a referrer. This requires the view's context to be an
         * Activity, because of the cast used for the slide animation.
         */
        private fun startBookDetail() {
            if(adapterPosition == -1) return

            val item = items[adapterPosition]
            val context = binding.root.context

            if (item.is_study) {
                val message = context.resources.getString(R.string.list_basic_notice_is_study)
                BelnovexAlertDialog.showDialog(context, message = message, secondBtnAction = {})
            } else {
                val referrerRoot = AnalyticsLogger.buildEventName(context, "")

                val intent = Intent(context, ActivityBookDetail::class.java)
                intent.putExtra("referrer_root", referrerRoot)
                intent.putExtra("book_code", item.book_code)
                intent.putExtra("detail_tab_type", "chapter")
                context.startActivity(intent)
                AppUtils.overrideLeftSlideAnimation(context as Activity)
            }
        }
    }
}
