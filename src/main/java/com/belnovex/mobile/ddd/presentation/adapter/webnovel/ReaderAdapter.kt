/*
 * Feeds a RecyclerView of reader pages, one item per page of the current chapter's text, and
 * appends a recommendation item when the chapter's nextCid is the string FALSE. The caller pushes
 * pages and settings in through setPageList and recommended books through setRecommendBookList,
 * and each call rebuilds every item. The view model jvmReader is shared state that is read on
 * every bind: chapter data, TTS position, auto-scroll state, text colour LiveData and book
 * purchase flags. ViewHolder.bind picks the layout by view type, styles the title and body views,
 * places the TTS highlight and decides whether a purchase button shows. The companion functions do
 * the work behind the image viewer, the TTS scroll and the purchase clicks.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webnovel

import app.analytics.AnalyticsLogger
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetailPurchase
import app.ui.binding.ReaderContentBinding
import com.belnovex.mobile.databinding.RecommendBookViewBinding
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.domain.entity.JEBestBook
import com.belnovex.mobile.ddd.domain.entity.JEBookSetting
import com.belnovex.mobile.ddd.domain.entity.JEReaderSettings
import com.belnovex.mobile.ddd.domain.entity.TTSState
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.ReaderContentTextView
import com.belnovex.mobile.ddd.presentation.util.dpToPx
import com.belnovex.mobile.ddd.presentation.util.isValidGlideContext
import com.belnovex.mobile.ddd.presentation.view.webnovel.JAReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import app.text.BlurTransformation
import app.auth2.UserManager
import app.prefs.PrefsHelper
import app.util.AppUtils
import kotlin.jvm.internal.Ref

/**
 * Item positions run 0 to pageList.size - 1 for text pages, and the last position is the
 * recommendation item only when nextCid equals FALSE.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class ReaderAdapter(
    private val activity: Activity?,
    private val jvmReader: JVMReader
) : RecyclerView.Adapter<ReaderAdapter.ViewHolder>() {
    /**
     * Passed by copy to a new ReaderRecommendBookListAdapter each time the recommendation item is
     * bound, so a later setRecommendBookList reaches the screen only through the
     * notifyDataSetChanged it triggers.
     */
    private var recommendBookList: List<JEBestBook> = ArrayList()
    private var pageList: List<CharSequence> = emptyList()
    /**
     * Taken from the chapter LiveData inside setPageList, so it matches the chapter that was
     * current when the pages were last set, not necessarily the chapter current at bind time.
     */
    private var bookSettingList: List<JEBookSetting>? = emptyList()
    /**
     * Starts as the view model's settings and is replaced on every setPageList; bind draws nothing
     * while it is null.
     */
    private var settings: JEReaderSettings? = jvmReader.settings

    /**
     * Leaves the reader through exitReader before the recommendation link opens.
     */
    fun onRecommendServiceClick(v: View?) {
        jvmReader.exitReader()
        BelnovexRegisterPageMoveByJoaralink.openJoaralink(
            BelnovexRegisterPageMoveByJoaralink.LinkType.RECOMMENTSERVICE
        )
    }

    override fun getItemCount(): Int {
        // The extra item appears only for the literal nextCid value FALSE; a null chapter or any
        // other value gives exactly one item per page. For example, 12 pages with nextCid FALSE
        // give 13 items.
        return (if (jvmReader.jeChapterLiveData.value?.nextCid == "FALSE") pageList.size + 1 else pageList.size)
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Int.MAX_VALUE marks the recommendation item, and onCreateViewHolder and bind both
            // switch on this value. Every other position gets the default type from super.
            jvmReader.jeChapterLiveData.value?.nextCid == "FALSE" && position + 1 == itemCount -> Int.MAX_VALUE
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The holder keeps the binding as the general ViewBinding type, and bind casts it back
        // based on the stored viewType. The two must stay paired, or the cast fails.
        val binding: ViewBinding = if (viewType == Int.MAX_VALUE) {
            RecommendBookViewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.reader_adapter_item, parent, false)
            // The page binding is built by hand from the inflated layout, so each view id it looks
            // up must exist in reader_adapter_item. The root must also be a LinearLayout, or the
            // cast fails.
            ReaderContentBinding(
                view as LinearLayout, view.findViewById(R.id.book_setting_img), view.findViewById(R.id.choose_purchase_btn),
                view.findViewById(R.id.choose_purchase_btn_scroll), view.findViewById(R.id.page_container),
                view.findViewById(R.id.tview_page_contents), view.findViewById(R.id.tview_page_title)
            )
        }

        return ViewHolder(binding, viewType)
    }

    /**
     * Pages are expected to be already split for the current font, margin and view mode. The
     * settings passed here are the ones bind uses to draw them.
     */
    fun setPageList(pageList: List<CharSequence>, settings: JEReaderSettings) {
        this.pageList = pageList
        this.settings = settings

        val value = jvmReader.jeChapterLiveData.value
        this.bookSettingList = value?.bookSetting
        // Publishes the page count before notifying, so the count excludes the recommendation
        // item.
        jvmReader.totalPageLiveData.value = pageList.size

        notifyDataSetChanged()
    }

    fun setRecommendBookList(bookList: List<JEBestBook>) {
        this.recommendBookList = bookList
        notifyDataSetChanged()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * One holder serves either layout for its whole life, because viewType is fixed at creation.
     */
    inner class ViewHolder(
        private val binding: ViewBinding,
        private val viewType: Int
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holds the last observer this holder attached to textColor, so a rebind can remove it
         * before attaching a new one. Without this, each recycle would add another observer that
         * writes into the same view.
         */
        private var titleColorObserver: Observer<Int>? = null
        private var contentColorObserver: Observer<Int>? = null

        private fun applyTitleStyle(
            position: Int,
            page: CharSequence,
            text: String,
            showTitle: Boolean
        ): Spannable {
            val spannableString = SpannableString(page)
            if (position != 0 && !showTitle) {
                return spannableString
            }
            if (text.isEmpty()) {
                return spannableString
            }
            if (page.split("\n").isNotEmpty()) {
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    page.split("\n")[0].length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return spannableString
        }

        // Strips the title line from the first page or from a book setting page
        private fun removeTitle(
            position: Int,
            showTitle: Boolean,
            page: CharSequence,
            text: String,
            isIndent: Boolean
        ): CharSequence {
            if (position != 0 && !showTitle) {
                return page
            }
            if (text.isNotEmpty()) {
                return page.toString().removePrefix(if (isIndent) " $text\n" else "$text\n")
            }
            return page
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun bind(position: Int) {

            // If the chapter LiveData or settings is null, nothing is bound and the recycled view
            // keeps whatever it showed before.
            jvmReader.jeChapterLiveData.value?.let { now ->
                settings?.let { settings ->

                    when (viewType) {
                        Int.MAX_VALUE -> {
                            val currentBinding = (binding as RecommendBookViewBinding)

                            activity?.let {
                                currentBinding.root.setBackgroundColor(
                                    ContextCompat.getColor(it, R.color.ddd_primary_20)
                                )
                                currentBinding.tviewRecommendServiceTitle.setTextColor(
                                    ContextCompat.getColor(it, R.color.ddd_primary_90)
                                )
                                currentBinding.tviewRecommendServiceContents.setTextColor(
                                    ContextCompat.getColor(it, R.color.ddd_primary_60)
                                )
                                currentBinding.tviewRecommendServiceMore.setTextColor(
                                    ContextCompat.getColor(it, R.color.ddd_primary_70)
                                )
                            }
                            currentBinding.tviewRecommendServiceMore.setOnClickListener { onRecommendServiceClick(it) }
                            // The nested recommendation list is registered with the reader's
                            // recycler before its layout manager and adapter are set.
                            jvmReader.readerRecyclerView.setChildRecyclerView(currentBinding.recommendBookListReview)
                            currentBinding.recommendBookListReview.layoutManager =
                                LinearLayoutManager(activity)
                            currentBinding.recommendBookListReview.adapter = ReaderRecommendBookListAdapter(
                                activity,
                                jvmReader,
                                recommendBookList.toMutableList()
                            )
                        }
                        else -> {
                            // The recommendation position never reaches this branch, so this index
                            // stays within pageList.
                            var page: CharSequence = pageList[position]
                            var text: String = now._subTitle

                            val currentBinding = (binding as ReaderContentBinding)

                            // In paged modes each page is forced to fill the pager. In scroll mode
                            // the inflated layout params are left alone so pages stack at their
                            // own height.
                            if (settings.viewType != JEReaderSettings.ViewType.Scroll) {
                                currentBinding.root.layoutParams =
                                    LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT
                                    )
                            }

                            // The image and body views are cleared first because holders are
                            // recycled, so an image from an earlier book-setting page must not
                            // stay on a plain page.
                            currentBinding.imageView.visibility = View.GONE
                            currentBinding.imageView.setImageDrawable(null)
                            currentBinding.contentOne.visibility = View.GONE
                            currentBinding.contentOne.text = null

                            // Set to true for a book-setting page so that page shows its setting's
                            // title like the first page does.
                            var showTitle = false

                            // A BOOK_SETTING marker in the page refers to one of the chapter's book settings
                            if (page.contains("BOOK_SETTING")) {
                                bookSettingList?.let { list ->
                                    if (list.isNotEmpty()) {
                                        // The marker is BOOK_SETTING followed by the setting's
                                        // image value. When several settings match, the last one
                                        // in the list wins because forEach keeps overwriting
                                        // bookSetting.
                                        var bookSetting: JEBookSetting? = null
                                        list.forEach {
                                            if (page.contains("BOOK_SETTING" + it?.image)) {
                                                bookSetting = it
                                            }
                                        }
                                        // The chapter subtitle is replaced by the setting's title,
                                        // or by an empty string when no setting matched. An empty
                                        // text hides the title view further down.
                                        text = bookSetting?.title ?: ""
                                        val imageUrl: String?
                                        if (page.contains("BOOK_SETTING" + bookSetting?.image + "_NONE")) {
                                            page = page.removePrefix("BOOK_SETTING" + bookSetting?.image + "_NONE")
                                            bookSetting = null
                                            imageUrl = bookSetting?.image
                                        } else {
                                            imageUrl = bookSetting?.image
                                            page = page.removePrefix("BOOK_SETTING" + bookSetting?.image)
                                        }
                                        val hasImage: Boolean = imageUrl?.isNotEmpty() == true
                                        if (hasImage) {
                                            currentBinding.imageView.visibility = View.VISIBLE
                                            activity?.let {
                                                // Glide is only started on an activity that
                                                // isValidGlideContext accepts.
                                                if (it.isValidGlideContext()) {
                                                    Glide.with(it)
                                                        .load(bookSetting?.image)
                                                        .fitCenter()
                                                        .into(currentBinding.imageView)
                                                }
                                            }

                                            (jvmReader.readerViewPager.parent as? ViewGroup)?.apply {

                                                val imageViewerContainer =
                                                    findViewById<FrameLayout>(R.id.image_viewer_container)
                                                val imageViewerImage =
                                                    findViewById<PhotoView>(R.id.image_viewer_image)
                                                val imageViewerBg =
                                                    findViewById<ImageView>(R.id.image_viewer_bg)

                                                // The chosen setting is captured in a holder object
                                                // that the companion handler reads when the image is
                                                // tapped.
                                                currentBinding.imageView.setOnClickListener { onBookSettingImageClick(this@ReaderAdapter, imageViewerContainer, Ref.ObjectRef<JEBookSetting?>().apply { element = bookSetting }, imageViewerImage, imageViewerBg, it) }

                                                // Tapping either the viewer backdrop or the zoomed
                                                // image closes the viewer.
                                                imageViewerContainer.setOnClickListener { onImageViewerHideClick(imageViewerContainer, this@ReaderAdapter, it) }

                                                imageViewerImage.setOnClickListener { onImageViewerHideClick(imageViewerContainer, this@ReaderAdapter, it) }
                                            }
                                        }
                                        // This is set whenever the list is non-empty and the page
                                        // has the marker, even when no setting matched. In that
                                        // case text is empty, and the title view stays hidden.
                                        showTitle = true
                                    }
                                }
                            }

                            val contentTwo = currentBinding.contentTwo
                            // The hover listener reports every hover event as handled.
                            contentTwo.setOnHoverListener { _, _ -> true }

                            // contentTwo is the title view. It shows on the first page, or on a
                            // book-setting page, whenever there is title text to show.
                            if ((position == 0 || showTitle) && text.isNotEmpty()) {
                                contentTwo.visibility = View.VISIBLE
                                // The page margin is given in dp and applied to both sides, so a
                                // marginForView of 16 becomes 48 px at density 3. The top gap is
                                // 44 dp on the first page and 20 dp on a book-setting page.
                                val padding = contentTwo.context.dpToPx(settings.marginForView.toFloat())
                                if (position == 0) {
                                    contentTwo.setPadding(
                                        padding,
                                        contentTwo.context.dpToPx(44f),
                                        padding,
                                        0
                                    )
                                } else {
                                    contentTwo.setPadding(
                                        padding,
                                        contentTwo.context.dpToPx(20f),
                                        padding,
                                        0
                                    )
                                }
                                // lineHeightForView is a percentage turned into a spacing
                                // multiplier, so a value of 160 gives 1.6.
                                contentTwo.setLineSpacing(
                                    0f,
                                    settings.lineHeightForView / 100.toFloat()
                                )

                                if (jvmReader.ttsState.value != TTSState.CLOSED) {
                                    val tts = jvmReader.tts
                                    if (tts != null) {
                                        if (tts.currentPageLineIndex == 0) {
                                            contentTwo.addHighLightParagraphIndex(0)
                                        } else {
                                            contentTwo.addHighLightParagraphIndex(-1)
                                        }
                                    }
                                } else {
                                    contentTwo.addHighLightParagraphIndex(-1)
                                }

                                contentTwo.text = text
                                // The title uses the reader's chosen font in bold. The size is
                                // converted from dp to pixels and set in pixels, so it matches the
                                // body text.
                                contentTwo.typeface = Typeface.create(settings.fontTypeface, Typeface.BOLD)
                                contentTwo.setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    AppUtils.dpToPxFloat(contentTwo.context, settings.fontSizeForView)
                                )

                                // Observing uses the activity as lifecycle owner, and only happens
                                // when the activity is a JAReader. Any other host keeps the text
                                // view's current colour.
                                if (activity is JAReader) {
                                    titleColorObserver?.let { jvmReader.textColor.removeObserver(it) }
                                    val observer = Observer<Int> {
                                        contentTwo.setTextColor(
                                            it
                                        )
                                    }
                                    titleColorObserver = observer
                                    jvmReader.textColor.observe(
                                        activity,
                                        observer
                                    )
                                }
                            } else {
                                contentTwo.visibility = View.GONE
                            }

                            val contentOne = currentBinding.contentOne
                            contentOne.visibility = View.VISIBLE
                            contentOne.setOnHoverListener { _, _ -> true }

                            // Body padding depends on the page, the title and the mode. When a
                            // title is shown above the body, it already carries the top gap, so
                            // the body's top padding is 0. Paged modes add a 20 dp bottom gap, and
                            // scroll mode has no bottom gap so pages join seamlessly.
                            val padding = contentOne.context.dpToPx(settings.marginForView.toFloat())
                            if (position == 0) {
                                // On a first page with no title, the body takes the 44 dp top gap
                                // itself.
                                if (text.isEmpty()) {
                                    if (settings.viewType != JEReaderSettings.ViewType.Scroll) {
                                        contentOne.setPadding(
                                            padding,
                                            contentOne.context.dpToPx(44f),
                                            padding,
                                            contentOne.context.dpToPx(20f)
                                        )
                                    } else {
                                        contentOne.setPadding(
                                            padding,
                                            contentOne.context.dpToPx(44f),
                                            padding,
                                            0
                                        )
                                    }
                                } else if (settings.viewType != JEReaderSettings.ViewType.Scroll) {
                                    contentOne.setPadding(
                                        padding,
                                        0,
                                        padding,
                                        contentOne.context.dpToPx(20f)
                                    )
                                } else {
                                    contentOne.setPadding(padding, 0, padding, 0)
                                }
                            } else if (settings.viewType != JEReaderSettings.ViewType.Scroll) {
                                // A book-setting page with a title gets no top padding, because
                                // the title view above already holds the 20 dp gap.
                                if (showTitle) {
                                    contentOne.setPadding(
                                        padding,
                                        0,
                                        padding,
                                        contentOne.context.dpToPx(20f)
                                    )
                                } else {
                                    contentOne.setPadding(
                                        padding,
                                        contentOne.context.dpToPx(20f),
                                        padding,
                                        contentOne.context.dpToPx(20f)
                                    )
                                }
                            } else {
                                contentOne.setPadding(padding, 0, padding, 0)
                            }
                            contentOne.setLineSpacing(
                                0f,
                                settings.lineHeightForView / 100.toFloat()
                            )

                            // Highlighting depends on where TTS is reading. On page 0 with a
                            // title, the TTS line index is shifted down by one because the title
                            // took index 0. For example, line index 3 highlights body paragraph 2.
                            if (jvmReader.ttsState.value != TTSState.CLOSED) {
                                val tts = jvmReader.tts
                                if (tts != null) {
                                    if (position == tts.currentPage) {
                                        if (position == 0) {
                                            if (text.isNotEmpty()) {
                                                contentOne.addHighLightParagraphIndex(tts.currentPageLineIndex - 1)
                                            } else {
                                                contentOne.addHighLightParagraphIndex(tts.currentPageLineIndex)
                                            }
                                        } else {
                                            contentOne.addHighLightParagraphIndex(tts.currentPageLineIndex)
                                        }
                                    } else if (position == tts.currentPage + 1 && tts.isLastLineReading()) {
                                        contentOne.addHighLightParagraphIndex(0)
                                    } else {
                                        contentOne.addHighLightParagraphIndex(-1)
                                    }
                                    if (settings.viewType == JEReaderSettings.ViewType.Scroll && tts.currentPage == position) {
                                        // Posting waits until the text is laid out, so
                                        // highlightedLineHeight reflects the new text and
                                        // highlight before the scroll offset is worked out.
                                        contentOne.post { scrollToHighlightedLine(this@ReaderAdapter, contentOne) }
                                    }
                                }
                            } else {
                                contentOne.addHighLightParagraphIndex(-1)
                            }

                            // Removing the title happens after the highlight index is set. Page 0
                            // uses the chapter subtitle, and a book-setting page uses the
                            // setting's title.
                            contentOne.text = removeTitle(position, showTitle, page, text, settings.isIndent)
                            contentOne.typeface = settings.fontTypeface
                            contentOne.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                AppUtils.dpToPxFloat(contentOne.context, settings.fontSizeForView)
                            )

                            if (activity is JAReader) {
                                contentColorObserver?.let { jvmReader.textColor.removeObserver(it) }
                                val observer = Observer<Int> {
                                    contentOne.setTextColor(
                                        it
                                    )
                                }
                                contentColorObserver = observer
                                jvmReader.textColor.observe(
                                    activity,
                                    observer
                                )
                            }

                            val book = jvmReader.book
                            val choosePurchaseBtnScroll = currentBinding.layoutTwo
                            // The scroll-mode purchase button shows only when all of these hold:
                            // the mode is scroll, this is the last position, there are purchasable
                            // chapters, the reader is not the book's writer, a next chapter
                            // exists, the book is premium, and there is no active Nobless pass for
                            // a Nobless book. Because nextCid must not be FALSE, there is no
                            // recommendation item here, so the last position is the last page.
                            if (settings.viewType == JEReaderSettings.ViewType.Scroll &&
                                book.purchasableChapterCount() > 0 &&
                                position == itemCount - 1 &&
                                book.writerId != PrefsHelper.getString(choosePurchaseBtnScroll.context, "str_user_member_id") &&
                                now.nextCid != "FALSE" &&
                                book.isPremium &&
                                (!book.isNobless || book.isNobless && !UserManager.isNoblessActive(choosePurchaseBtnScroll.context))
                            ) {
                                // Both no-pay dates must be empty or FALSE for the button to show.
                                // A null date fails both tests, so the button stays hidden.
                                if (book.premiumNoPayDate?.isEmpty() == true || book.premiumNoPayDate == "FALSE") {
                                    if (book.finishNoPayDate?.isEmpty() == true || book.finishNoPayDate == "FALSE") {
                                        choosePurchaseBtnScroll.visibility = View.VISIBLE
                                    } else {
                                        choosePurchaseBtnScroll.visibility = View.GONE
                                    }
                                } else {
                                    choosePurchaseBtnScroll.visibility = View.GONE
                                }
                            } else {
                                choosePurchaseBtnScroll.visibility = View.GONE
                            }
                            // The listener is attached on every bind, even while the button is
                            // hidden.
                            choosePurchaseBtnScroll.setOnClickListener {
                                val isMemberVerified = PrefsHelper.getString(choosePurchaseBtnScroll.context, "str_user_is_member_verify").uppercase()

                                // Only the value Y, compared after uppercasing, counts as
                                // verified. Anything else, including an empty preference, opens
                                // the verification dialog instead of the purchase screen.
                                if (isMemberVerified != "Y") {
                                    BelnovexAlertDialog.verifyDialog(
                                        choosePurchaseBtnScroll.context,
                                        returnPage = jvmReader.getReturnPage(result = true)
                                    )
                                } else {
                                    val intent =
                                        Intent(
                                            choosePurchaseBtnScroll.context,
                                            ActivityBookDetailPurchase::class.java
                                        )
                                    intent.putExtra("BookCode", jvmReader.book.bookCode)
                                    intent.putExtra("from", "Viewer")
                                    // The purchase screen is kept out of the back stack.
                                    // isExitingNormally is set before the launch so the reader can
                                    // tell this exit apart from other ways of leaving.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                    jvmReader.isExitingNormally = true
                                    choosePurchaseBtnScroll.context.startActivity(intent)

                                    val params = Bundle()
                                    params.putString("type", "bookdetail_purchase")
                                    params.putString("action", "joa-bookdetail-purchase-from-viewer")

                                    if (choosePurchaseBtnScroll.context != null) {
                                        AnalyticsLogger.INSTANCE.logBookPurchase(
                                            choosePurchaseBtnScroll.context,
                                            params
                                        )
                                    }
                                }
                            }

                            val book1 = jvmReader.book
                            val choosePurchaseBtn = currentBinding.layoutOne
                            // Same conditions as the scroll button, but for paged modes. Its click
                            // goes through onPurchaseClick, which skips the member-verification
                            // check.
                            if (settings.viewType != JEReaderSettings.ViewType.Scroll &&
                                book1.purchasableChapterCount() > 0 &&
                                position == itemCount - 1 &&
                                book1.writerId != PrefsHelper.getString(choosePurchaseBtn.context, "str_user_member_id") &&
                                now.nextCid != "FALSE" &&
                                book1.isPremium &&
                                (!book1.isNobless || book1.isNobless && !UserManager.isNoblessActive(choosePurchaseBtn.context))
                            ) {
                                if (book1.premiumNoPayDate?.isEmpty() == true || book1.premiumNoPayDate == "FALSE") {
                                    if (book1.finishNoPayDate?.isEmpty() == true || book1.finishNoPayDate == "FALSE") {
                                        choosePurchaseBtn.visibility = View.VISIBLE
                                    } else {
                                        choosePurchaseBtn.visibility = View.GONE
                                    }
                                } else {
                                    choosePurchaseBtn.visibility = View.GONE
                                }
                            } else {
                                choosePurchaseBtn.visibility = View.GONE
                            }

                            // The cast assumes the button's parent is a FrameLayout. An empty page
                            // puts the button at the top of the page, and a page with text keeps
                            // it at the bottom below the text.
                            val params = choosePurchaseBtn.layoutParams as FrameLayout.LayoutParams
                            if (page.isEmpty()) {
                                params.gravity = Gravity.TOP
                                choosePurchaseBtn.layoutParams = params
                            } else {
                                params.gravity = Gravity.BOTTOM
                                choosePurchaseBtn.layoutParams = params
                            }
                            choosePurchaseBtn.setOnClickListener { onPurchaseClick(choosePurchaseBtn, this@ReaderAdapter, it) }
                        }
                    }
                }
            }
        }
    }

    // The static forms the merged click dispatchers call; the listeners above go through them too.
    companion object {
        /**
         * Before opening the viewer, auto-scroll is paused. If both menus are already hidden it
         * pauses at once. Otherwise the toolbar is animated and the pause runs 400 ms later on the
         * main thread.
         */
        fun onBookSettingImageClick(adapter: ReaderAdapter, imageViewerContainer: FrameLayout, bookSettingRef: Ref.ObjectRef<*>, imageViewerImage: PhotoView, imageViewerBg: ImageView, v: View?) {
            with(adapter) {
                val bookSetting = bookSettingRef.element as JEBookSetting?
                val toolbarHidden =
                    jvmReader.topMenu.isToolbarHidden
                if (toolbarHidden && jvmReader.bottomMenu.isToolbarHidden) {
                    jvmReader.pauseAutoScroll()
                } else {
                    jvmReader.animateToolbar()
                    val handler =
                        Handler(Looper.getMainLooper())
                    handler.postDelayed({ onAdapterPosted(this) }, 400)
                }

                // The same image loads twice: fitted into the zoomable PhotoView, and
                // centre-cropped and blurred into the backdrop behind it.
                imageViewerContainer.visibility =
                    View.VISIBLE
                activity?.let {
                    if (it.isValidGlideContext()) {
                        Glide.with(it)
                            .load(bookSetting?.image)
                            .fitCenter()
                            .into(imageViewerImage)
                    }
                }
                activity?.let {
                    if (it.isValidGlideContext()) {
                        Glide.with(it)
                            .load(bookSetting?.image)
                            .centerCrop()
                            .transform(
                                BlurTransformation(it, 0)
                            )
                            .into(imageViewerBg)
                    }
                }
            }
        }

        fun onAdapterPosted(adapter: ReaderAdapter) {
            with(adapter) {
                jvmReader.pauseAutoScroll()
            }
        }

        /**
         * Auto-scroll restarts only if it is paused when the viewer closes. Any other state is
         * left unchanged.
         */
        fun onImageViewerHideClick(imageViewerContainer: FrameLayout, adapter: ReaderAdapter, v: View?) {
            with(adapter) {
                imageViewerContainer.visibility = View.GONE
                if (jvmReader.autoScrollStateLiveData.value == AutoScrollState.PAUSE) {
                    jvmReader.startAutoScroll()
                }
            }
        }

        /**
         * Sets the TTS scroll target to the highlighted line's offset minus the 44 dp top gap and
         * one line height, so the line lands just below the top. For example, an offset of 900 px,
         * 132 px for 44 dp at density 3 and a line height of 60 px give 708.
         */
        fun scrollToHighlightedLine(adapter: ReaderAdapter, contentOne: ReaderContentTextView) {
            with(adapter) {
                jvmReader.ttsScrollY.value =
                    contentOne.highLightedLineHeight -
                        (contentOne.context.dpToPx(44f) + contentOne.lineHeight)
            }
        }

        /**
         * Launches the purchase screen without history, marks the exit as normal and logs the
         * purchase event. Unlike the scroll-mode button, it does not check member verification
         * first.
         */
        fun onPurchaseClick(choosePurchaseBtn: LinearLayout, adapter: ReaderAdapter, v: View?) {
            with(adapter) {
                val intent = Intent(
                    choosePurchaseBtn.context,
                    ActivityBookDetailPurchase::class.java
                )
                intent.putExtra("BookCode", jvmReader.book.bookCode)
                intent.putExtra("from", "Viewer")

                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                jvmReader.isExitingNormally = true
                choosePurchaseBtn.context.startActivity(intent)

                val bundle = Bundle()
                bundle.putString("type", "bookdetail_purchase")
                bundle.putString("action", "joa-bookdetail-purchase-from-viewer")

                if (choosePurchaseBtn.context != null) {
                    AnalyticsLogger.INSTANCE.logBookPurchase(
                        choosePurchaseBtn.context,
                        bundle
                    )
                }
            }
        }
    }
}
