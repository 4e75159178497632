/*
 * Renders one chapter as RecyclerView rows for the book viewer. The text pages come first, then
 * the optional sections one, two and three, and on the last chapter one extra row hosts a
 * recommendation list. getItemCount and getItemViewType set out that row order, onCreateViewHolder
 * inflates one of two layouts by view type, and onBindViewHolder maps each position back to the
 * list it belongs to and styles it from textOption and the saved viewer settings. The paging mode
 * is read from PrefsHelper on every bind and decides row heights and padding. PageViewHolder
 * handles taps on the purchase banner, and RecommendLayoutListener attaches the recommendation
 * fragment once its row is shown.
 */
package app.viewer.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CuDialogDismissListener
import app.analytics.AnalyticsLogger
import app.auth2.UserManager
import app.model.TextEntry
import app.model.TextStyle
import app.popup.DialogRegistry
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.ui.DialogClickListener
import app.util.AppUtils
import app.util.GlideUtils
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetailPurchase
import com.belnovex.mobile.cu.CUImageViewFitWidth
import com.belnovex.mobile.cu.CUTextViewer
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import com.belnovex.mobile.retrofit.requester.RetrofitBook
import com.belnovex.mobile.retrofit.requester.RetrofitPay
import com.belnovex.mobile.viewer.ActivityViewerV2
import com.belnovex.mobile.viewer.ViewerPageFragment

/**
 * The context passed in must be an ActivityViewerV2. Binding a text row casts it to read
 * bookDetail, and the holder's click handler casts it again to open the purchase screen, so any
 * other activity fails with a ClassCastException.
 */
class PageAdapter(
    context: FragmentActivity,
    fragment: Fragment,
    subTitle: String,
    pages: ArrayList<CharSequence>,
    itemPageTextOption: TextStyle,
    isLastChapter: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val context: Context
    val fragment: Fragment
    val isLastChapter: Boolean
    val textOption: TextStyle

    /**
     * subTitle is drawn as a bold heading above position 0 only, and only when it has text.
     */
    public var subTitle: String = ""
    /**
     * The row count and every bind read these lists directly. Replacing one changes what a
     * position maps to at once, so already bound rows go stale until they are bound again.
     */
    public var pages: List<CharSequence> = ArrayList()

    /**
     * A section list counts toward getItemCount only while its flag is true, but onBindViewHolder
     * picks a section by its size alone. A flag and its list should therefore be set together.
     */
    public var hasSectionOne: Boolean = false
    /**
     * Shown as the heading of the first sectionOne row only, and only when it has text.
     */
    public var sectionOneTitle: String? = null
    public var sectionOne: List<CharSequence> = ArrayList()
    public var hasSectionTwo: Boolean = false
    public var sectionTwo: List<CharSequence> = ArrayList()
    public var hasSectionThree: Boolean = false
    /**
     * In each entry, label is handed to Glide as the image source, value is the heading and text
     * is the body. Each part is shown only when it has text.
     */
    public var sectionThree: List<TextEntry> = ArrayList()


    init {
        this.context = context
        this.fragment = fragment
        this.subTitle = subTitle
        this.pages = pages
        this.isLastChapter = isLastChapter
        this.textOption = itemPageTextOption
    }


    /**
     * Sums the page count and each flagged section, plus one recommendation row on the last
     * chapter. Example: 3 pages, sectionOne of 2 with its flag on, sectionTwo of 4 with its flag
     * off, on the last chapter gives 3 + 2 + 1 = 6, and position 5 is the recommendation row.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (pages.size > 0) {
            count += pages.size
        }

        if (hasSectionOne) {
            count += sectionOne.size
        }

        if (hasSectionTwo) {
            count += sectionTwo.size
        }

        if (hasSectionThree) {
            count += sectionThree.size
        }

        if (isLastChapter) {
            count += 1
        }
        return count
    }

    // On the last chapter the final row hosts the recommendation list
    override fun getItemViewType(position: Int): Int {
        // Int.MAX_VALUE marks the recommendation row, and onCreateViewHolder checks for the same
        // value. Every other row keeps the base class's default type.
        return if (isLastChapter && position + 1 == itemCount) {
            Int.MAX_VALUE
        } else {
            super.getItemViewType(position)
        }
    }

    /**
     * Text rows and the recommendation row take separate branches, keyed on the view type the
     * holder was created with, because each kind looks up a different set of views.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as PageViewHolder
        if (holder.viewType != Int.MAX_VALUE) {
            val items: MutableList<ItemBookChapterInfo> = ArrayList()
            // Collects the chapters whose is_new_free and is_new_buy are both the string "FALSE".
            // Only how many there are matters: with none, the purchase banner stays hidden.
            for (info in (context as ActivityViewerV2).bookDetail.chapter.orEmpty()) {
                if (info.is_new_free == "FALSE" && info.is_new_buy == "FALSE") {
                    items.add(info)
                }
            }

            val size = items.size
            val layoutPurchaseBook = holder.purchaseLayout
            // The banner can appear only when all of these hold: at least one such chapter exists,
            // this is the last row, the stored member id differs from the book's writer_id, the
            // book is premium, either the book is not nobless or the nobless membership is not
            // active, and paging mode is 0.
            if (size > 0 && position == itemCount - 1 && context.bookDetail.writer_id != PrefsHelper.getString(
                    context,
                    "str_user_member_id"
                ) && context.bookDetail.is_premium && (!context.bookDetail.is_nobless || (context.bookDetail.is_nobless  && !UserManager.isNoblessActive(
                    context
                ))) && PrefsHelper.getInt(context, "int_viewer_setting_paging") == 0) {
                // Even then it stays hidden when premium_nopaydate or finish_nopaydate holds text
                // other than "FALSE".
                if (((context.bookDetail.premium_nopaydate != "FALSE") && AppUtils.hasText(context.bookDetail.premium_nopaydate)) || (((context.bookDetail.finish_nopaydate != "FALSE") && AppUtils.hasText(
                        context.bookDetail.finish_nopaydate
                    )))) {
                    layoutPurchaseBook?.visibility = View.GONE
                } else {
                    layoutPurchaseBook?.visibility = View.VISIBLE
                }
            } else {
                layoutPurchaseBook?.visibility = View.GONE
            }

            val viewerBackgroundColors: IntArray = BookViewerUtils.viewerBackgroundColors
            // The saved margin index falls back to 1 when it is negative or past the end of
            // marginValues. Example: a saved 7 with 4 margin values becomes index 1.
            var marginPos: Int = PrefsHelper.getInt(context, "int_viewer_setting_lr_margins")

            if ((marginPos < 0) || (BookViewerUtils.marginValues.size <= marginPos)) {
                marginPos = 1
            }

            val marginValues: IntArray = BookViewerUtils.marginValues
            // Top and bottom always stay 10 dp, and only left and right come from marginValues. If
            // marginValues has no entry at marginPos, all four stay 10 dp and the image and title
            // padding is not touched here.
            var marginLeft = 10
            var marginRight = 10
            var marginTop = 10
            var marginBottom = 10

            if (marginValues.size > marginPos) {
                marginLeft = marginValues[marginPos]
                marginRight = marginValues[marginPos]

                holder.image!!.setPadding(
                    AppUtils.dpToPx(context, marginLeft),
                    AppUtils.dpToPx(context, marginTop),
                    AppUtils.dpToPx(context, marginRight),
                    AppUtils.dpToPx(context, marginBottom)
                )
                holder.title!!.setPadding(
                    AppUtils.dpToPx(context, marginLeft),
                    AppUtils.dpToPx(context, marginTop),
                    AppUtils.dpToPx(context, marginRight),
                    AppUtils.dpToPx(context, marginBottom)
                )
            }

            val pagingMode = PrefsHelper.getInt(context, "int_viewer_setting_paging")

            if (pagingMode == 0) {
                // In mode 0 the last text row is stretched to the fragment's contentHeight. That
                // is the final row, or on the last chapter the row just before the recommendation
                // row. Every other row is reset to WRAP_CONTENT so that a recycled holder does not
                // keep a stretched height.
                if (itemCount == position + 1 || (isLastChapter && itemCount == position + 2)) {
                    if (fragment is ViewerPageFragment) {
                        val layoutParams = holder.contents!!.layoutParams
                        if (layoutParams is LinearLayout.LayoutParams) {
                            layoutParams.height =
                                fragment.contentHeight.toInt()
                            holder.contents!!.layoutParams = layoutParams
                        }
                    }
                } else {
                    if (fragment is ViewerPageFragment) {
                        val layoutParams = holder.contents!!.layoutParams
                        if (layoutParams is LinearLayout.LayoutParams) {
                            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                            holder.contents!!.layoutParams = layoutParams
                        }
                    }
                }
            } else {
                // In mode 2 each row's background takes a full page height, contentHeight plus
                // twice the top margin in pixels. Example: 10 dp at density 2 is 20 px, so a
                // contentHeight of 1000 gives 1040. Mode 1 leaves row heights unchanged.
                if (PrefsHelper.getInt(context, "int_viewer_setting_paging") == 2) {
                    if (fragment is ViewerPageFragment) {
                        val layoutParams = holder.backgroundLayout!!.layoutParams
                        if (layoutParams is RecyclerView.LayoutParams) {
                            val contentHeight = fragment.contentHeight
                            layoutParams.height =
                                (AppUtils.dpToPxFloat(context, marginTop) * 2 + contentHeight).toInt()
                            holder.backgroundLayout!!.layoutParams = layoutParams
                        }
                    }
                }
            }

            // Positions below pages.size show page text, and the image is always hidden on these
            // rows.
            if (pages.size > 0 && pages.size > position) {
                holder.image!!.visibility = View.GONE

                // sub title
                if (AppUtils.hasText(subTitle) && position == 0) {
                    holder.title!!.visibility = View.VISIBLE
                    holder.title!!.text = subTitle
                    // Every title and contents view in this method uses the same mapping from
                    // textOption: typeface as typeface, fontStyle as text color, letterSpacing as
                    // text size in pixels, textSize as the line spacing multiplier and textColor
                    // as gravity.
                    holder.title!!.typeface = textOption.typeface
                    val tviewSubTitle = holder.title
                    tviewSubTitle!!.paintFlags = tviewSubTitle.paintFlags or Paint.FAKE_BOLD_TEXT_FLAG
                    holder.title!!.setTextColor(textOption.fontStyle)
                    holder.title!!.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        textOption.letterSpacing
                    )
                    holder.title!!.setLineSpacing(0f, textOption.textSize)
                    holder.title!!.gravity = textOption.textColor

                    // The spacer above the first page appears only in mode 0. Every other text row
                    // hides it, so a recycled holder does not carry it over.
                    if (PrefsHelper.getInt(
                            context,
                            "int_viewer_setting_paging"
                        ) == 0
                    ) {
                        holder.topEmptyView!!.visibility = View.VISIBLE
                    } else {
                        holder.topEmptyView!!.visibility = View.GONE
                    }
                } else {
                    holder.topEmptyView!!.visibility = View.GONE
                    holder.title!!.visibility = View.GONE
                }

                holder.contents!!.visibility = View.VISIBLE

                holder.contents!!.text = pages[position]
                holder.contents!!.typeface = textOption.typeface
                holder.contents!!.setTextColor(textOption.fontStyle)
                holder.contents!!.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textOption.letterSpacing
                )
                holder.contents!!.setLineSpacing(0f, textOption.textSize)
                holder.contents!!.gravity = textOption.textColor

                // Modes 1 and 2 pad contents on all four sides. Mode 0 pads only left and right,
                // with zero top and bottom, so page text in consecutive rows has no vertical
                // padding between them.
                if ((PrefsHelper.getInt(
                        context,
                        "int_viewer_setting_paging"
                    ) == 1) || (PrefsHelper.getInt(
                        context,
                        "int_viewer_setting_paging"
                    ) == 2)
                ) {
                    holder.contents!!.setPadding(
                        AppUtils.dpToPx(context, marginLeft),
                        AppUtils.dpToPx(context, marginTop),
                        AppUtils.dpToPx(context, marginRight),
                        AppUtils.dpToPx(context, marginBottom)
                    )
                } else {
                    holder.contents!!.setPadding(
                        AppUtils.dpToPx(context, marginLeft),
                        0,
                        AppUtils.dpToPx(context, marginRight),
                        0
                    )
                }
            } else if (sectionOne.size > 0 && (pages.size + sectionOne.size) > position) {
                // sectionOne rows follow the pages, and bodyLocation is the offset into
                // sectionOne. Example: with 3 pages, position 3 is sectionOne[0]. It is the only
                // sectionOne row that can show sectionOneTitle.
                holder.image!!.visibility = View.GONE
                holder.topEmptyView!!.visibility = View.GONE
                val bodyLocation = position - pages.size

                if (pages.size == position) {
                    if (AppUtils.hasText(sectionOneTitle)) {
                        holder.title!!.visibility = View.VISIBLE
                        holder.title!!.text = sectionOneTitle
                        holder.title!!.typeface = textOption.typeface
                        val tviewSubTitle = holder.title
                        tviewSubTitle!!.paintFlags = tviewSubTitle.paintFlags or Paint.FAKE_BOLD_TEXT_FLAG
                        holder.title!!.setTextColor(textOption.fontStyle)
                        holder.title!!.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            textOption.letterSpacing
                        )
                        holder.title!!.setLineSpacing(0f, textOption.textSize)
                        holder.title!!.gravity = textOption.textColor
                    } else {
                        holder.title!!.visibility = View.GONE
                    }
                } else {
                    holder.title!!.visibility = View.GONE
                }

                holder.contents!!.visibility = View.VISIBLE

                holder.contents!!.text = sectionOne[bodyLocation]
                holder.contents!!.typeface = textOption.typeface
                holder.contents!!.setTextColor(textOption.fontStyle)
                holder.contents!!.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textOption.letterSpacing
                )
                holder.contents!!.setLineSpacing(0f, textOption.textSize)
                holder.contents!!.gravity = textOption.textColor

                if ((PrefsHelper.getInt(
                        context,
                        "int_viewer_setting_paging"
                    ) == 1) || (PrefsHelper.getInt(
                        context,
                        "int_viewer_setting_paging"
                    ) == 2)
                ) {
                    holder.contents!!.setPadding(
                        AppUtils.dpToPx(context, marginLeft),
                        AppUtils.dpToPx(context, marginTop),
                        AppUtils.dpToPx(context, marginRight),
                        AppUtils.dpToPx(context, marginBottom)
                    )
                } else {
                    holder.contents!!.setPadding(
                        AppUtils.dpToPx(context, marginLeft),
                        0,
                        AppUtils.dpToPx(context, marginRight),
                        0
                    )
                }
            } else if (sectionTwo.size > 0 && (pages.size + sectionOne.size + sectionTwo.size) > position) {
                // sectionTwo rows follow sectionOne. Example: 3 pages and 2 sectionOne rows put
                // sectionTwo[0] at position 5. That first row always gets the fixed episode
                // heading from resources, whatever the section holds.
                holder.image!!.visibility = View.GONE
                holder.topEmptyView!!.visibility = View.GONE
                val bodyLocation = position - (pages.size + sectionOne.size)

                if (pages.size + sectionOne.size == position) {
                    holder.title!!.visibility = View.VISIBLE
                    holder.title!!.text = context.resources.getString(R.string.viewer_book_episode_title)
                    holder.title!!.typeface = textOption.typeface
                    val tviewSubTitle = holder.title
                    tviewSubTitle!!.paintFlags = tviewSubTitle.paintFlags or Paint.FAKE_BOLD_TEXT_FLAG
                    holder.title!!.setTextColor(textOption.fontStyle)
                    holder.title!!.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        textOption.letterSpacing
                    )
                    holder.title!!.setLineSpacing(0f, textOption.textSize)
                    holder.title!!.gravity = textOption.textColor
                } else {
                    holder.title!!.visibility = View.GONE
                }

                holder.contents!!.visibility = View.VISIBLE

                holder.contents!!.text = sectionTwo[bodyLocation]
                holder.contents!!.typeface = textOption.typeface
                holder.contents!!.setTextColor(textOption.fontStyle)
                holder.contents!!.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textOption.letterSpacing
                )
                holder.contents!!.setLineSpacing(0f, textOption.textSize)
                holder.contents!!.gravity = textOption.textColor

                if ((PrefsHelper.getInt(
                        context,
                        "int_viewer_setting_paging"
                    ) == 1) || (PrefsHelper.getInt(
                        context,
                        "int_viewer_setting_paging"
                    ) == 2)
                ) {
                    holder.contents!!.setPadding(
                        AppUtils.dpToPx(context, marginLeft),
                        AppUtils.dpToPx(context, marginTop),
                        AppUtils.dpToPx(context, marginRight),
                        AppUtils.dpToPx(context, marginBottom)
                    )
                } else {
                    holder.contents!!.setPadding(
                        AppUtils.dpToPx(context, marginLeft),
                        0,
                        AppUtils.dpToPx(context, marginRight),
                        0
                    )
                }
            } else if (sectionThree.isNotEmpty() && (pages.size + sectionOne.size + sectionTwo.size + sectionThree.size) > position) {
                // sectionThree rows come last. They are the only text rows that can show an image,
                // and every earlier branch hides it so that recycled holders do not keep a loaded
                // picture.
                holder.topEmptyView!!.visibility = View.GONE
                val bodyLocation = position - (pages.size + sectionOne.size + sectionTwo.size)
                val entry = sectionThree[bodyLocation]

                // ISEXIST IMG, THEN SHOW
                if (AppUtils.hasText(entry.label)) {
                    holder.image!!.scaleType = ImageView.ScaleType.FIT_CENTER
                    // FIT_CENTER is set before the load so that the whole image fits inside the
                    // view.
                    GlideUtils.getGlideRequests(context).load(entry.label).into(holder.image!!)
                    holder.image!!.visibility = View.VISIBLE
                } else {
                    holder.image!!.visibility = View.GONE
                }

                // ISEXIST TITLE, THEN SHOW
                if (AppUtils.hasText(entry.value)) {
                    holder.title!!.visibility = View.VISIBLE
                    holder.title!!.text = entry.value
                    holder.title!!.typeface = textOption.typeface
                    val tviewSubTitle = holder.title
                    tviewSubTitle!!.paintFlags = tviewSubTitle.paintFlags or Paint.FAKE_BOLD_TEXT_FLAG
                    holder.title!!.setTextColor(textOption.fontStyle)
                    holder.title!!.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        textOption.letterSpacing
                    )
                    holder.title!!.setLineSpacing(0f, textOption.textSize)
                    holder.title!!.gravity = textOption.textColor
                } else {
                    holder.title!!.visibility = View.GONE
                }

                // ISEXIST CONTENTS, THEN SHOW
                if (AppUtils.hasText(entry.text.toString())) {
                    holder.contents!!.visibility = View.VISIBLE

                    holder.contents!!.text = entry.text
                    holder.contents!!.typeface = textOption.typeface
                    holder.contents!!.setTextColor(textOption.fontStyle)
                    holder.contents!!.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        textOption.letterSpacing
                    )
                    holder.contents!!.setLineSpacing(0f, textOption.textSize)
                    holder.contents!!.gravity = textOption.textColor

                    if ((PrefsHelper.getInt(
                            context,
                            "int_viewer_setting_paging"
                        ) == 1) || (PrefsHelper.getInt(
                            context,
                            "int_viewer_setting_paging"
                        ) == 2)
                    ) {
                        holder.contents!!.setPadding(
                            AppUtils.dpToPx(context, marginLeft),
                            AppUtils.dpToPx(context, marginTop),
                            AppUtils.dpToPx(context, marginRight),
                            AppUtils.dpToPx(context, marginBottom)
                        )
                    } else {
                        holder.contents!!.setPadding(
                            AppUtils.dpToPx(context, marginLeft),
                            0,
                            AppUtils.dpToPx(context, marginRight),
                            0
                        )
                    }
                } else {
                    holder.contents!!.visibility = View.GONE
                }
            }
        } else {
            // The listener is added only while the container has no children. After the
            // recommendation fragment is attached, a rebind adds nothing more.
            try {
                val layout = holder.recommendContainer
                if (layout!!.childCount <= 0) {
                    layout.viewTreeObserver.addOnGlobalLayoutListener(
                        RecommendLayoutListener(
                            holder,
                            this
                        )
                    )
                }
            } catch (e: IllegalArgumentException) {
                // An IllegalArgumentException here is logged, together with the stack frame at
                // index 2, rather than thrown. The row is then left without a listener.
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            }
        }
    }

    /**
     * The second parameter carries the view type from getItemViewType, not a position.
     * Int.MAX_VALUE inflates the recommendation layout, and every other value inflates the page
     * layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val view: View
        if (position == Int.MAX_VALUE) {
            view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.adapter_viewer_page_recommend_service, viewGroup, false)
        } else {
            view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.adapter_viewer_page, viewGroup, false)
        }

        // Each new holder replaces the previous one, so lastViewHolder refers only to the most
        // recently created holder, not the one most recently bound.
        lastViewHolder = PageViewHolder(context, fragment, view, position)
        return lastViewHolder!!
    }

    var lastViewHolder: PageViewHolder? = null

    /**
     * Inner, so that onClick can read the adapter's isLastChapter.
     */
    inner class PageViewHolder(
        context: Context,
        fragment: Fragment,
        root: View,
        viewType: Int
    ) :
        RecyclerView.ViewHolder(root), View.OnClickListener {
        val context: Context
        val root: View
        val viewType: Int

        var backgroundLayout: LinearLayout? = null
        var image: CUImageViewFitWidth? = null
        var title: CUTextViewer? = null
        var contents: CUTextViewer? = null
        var topEmptyView: View? = null

        public var recommendContainer: FrameLayout? = null
        public var purchaseLayout: LinearLayout? = null


        init {
            this.context = context
            this.root = root
            this.viewType = viewType

            // The views looked up depend on viewType. Text rows leave recommendContainer null, and
            // recommendation rows leave every other view reference null. This is why
            // onBindViewHolder branches on viewType before using !!.
            if (viewType != Int.MAX_VALUE) {
                backgroundLayout =
                    itemView.findViewById<View>(R.id.llayout_page_background) as LinearLayout
                image = itemView.findViewById<View>(R.id.iview_page_image) as CUImageViewFitWidth
                title = itemView.findViewById<View>(R.id.tview_page_title) as CUTextViewer
                contents = itemView.findViewById<View>(R.id.tview_page_contents) as CUTextViewer
                topEmptyView = itemView.findViewById(R.id.top_empty_view)
                purchaseLayout =
                    itemView.findViewById<View>(R.id.llayoutBookPurchase) as LinearLayout
                // The holder itself is the banner's click listener. No other view registers it.
                purchaseLayout!!.setOnClickListener(this)
            } else {
                recommendContainer =
                    itemView.findViewById<View>(R.id.viewer_container_recommend_service_list) as FrameLayout
            }
        }

        /**
         * Acts only on banner taps and only when this is not the last chapter. With a valid token
         * it logs the purchase event and opens ActivityBookDetailPurchase with the book code,
         * which is empty when bookDetail is null. FLAG_ACTIVITY_NO_HISTORY keeps that screen out
         * of the back stack once the user leaves it. Without a token it shows a login notice
         * confirm dialog.
         */
        override fun onClick(view: View) {
            val position: Int = adapterPosition
            if (view === purchaseLayout) {
                if (!isLastChapter) {
                    if (UserManager.hasValidToken(context)) {
                        val activity: AppCompatActivity = context as AppCompatActivity
                        RetrofitPay()
                        RetrofitRequester.getBaseParameter(activity)
                        RetrofitBook()
                        val logParams: Bundle = Bundle()
                        logParams.putString("type", "bookdetail_purchase")
                        logParams.putString("action", "joa-bookdetail-purchase-from-viewer")
                        AnalyticsLogger.INSTANCE.logBookPurchase(activity, logParams)
                        val intent: Intent =
                            Intent(activity, ActivityBookDetailPurchase::class.java)

                        val bookDetail: ItemBookDetailInfo? =
                            (activity as ActivityViewerV2).bookDetail
                        val bookCode: String = bookDetail?.book_code.orEmpty()
                        intent.putExtra("BookCode", bookCode)
                        intent.putExtra("from", "Viewer")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        activity.startActivity(intent)
                    } else {
                        DialogRegistry.INSTANCE.showConfirm(
                            context,
                            "",
                            context.resources.getString(R.string.login_notice_not_2),
                            DialogClickListener(this, 11),
                            CuDialogDismissListener(1)
                        )
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun previewText(text: String): String {
            var previewText: String = ""
            val texts = text.split("\n").toTypedArray()
            if (texts.isNotEmpty()) {
                for (string in texts) {
                    if (AppUtils.hasText(string) && (string.length >= 10)) {
                        previewText = string.substring(0, 10)
                        break
                    }
                }
            }

            return previewText
        }
    }
}
