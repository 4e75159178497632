/*
 * Shows one row per chapter entry in a RecyclerView: a section header on chosen positions, the
 * sort number, size in kilobytes, creation date, a recency badge and a purchase or rental status
 * label. Rows are created by looking up each child view by id and wrapping them in
 * ItemBookdetailListBinding, then filled in onBindViewHolder from the adapter's own mutable list.
 * Binding and checkValidItems read shared state from the hosting ActivityBookDetail (rent coupon
 * data, header positions, book detail info), so the context passed in must be that activity. Row
 * taps go through the inner ViewHolder to whatever listener setItemClick last stored.
 */
package com.belnovex.mobile.bookdetail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.ItemBookdetailListBinding
import app.adapter.OnItemClickListener
import app.util.AppUtils
import com.belnovex.mobile.R
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import java.text.DecimalFormat
import java.text.SimpleDateFormat

/**
 * The items list is kept by reference, so setData and addData change the same list object the
 * caller passed in.
 */
class AdapterBookDetailList(private var context: Context, private val bookInfo: ItemBookDetailInfo, private var items: MutableList<ItemBookChapterInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read on each tap rather than captured when a holder is made, so a listener set after rows
     * are bound still receives clicks.
     */
    private var itemClick: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bookdetail_list, parent, false)
        // Looks up every required child view; the id of the first missing one is reported
        var missingId = R.id.iviewChapterNew
        val iviewChapterNew = ViewBindings.findChildViewById<ImageView>(view, R.id.iviewChapterNew)
        if (iviewChapterNew != null) {
            missingId = R.id.llayoutChapter
            // llayoutChapter is only checked for presence; it is not handed to the binding
            // constructor.
            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutChapter) != null) {
                missingId = R.id.llayoutSubject
                val llayoutSubject = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutSubject)
                if (llayoutSubject != null) {
                    missingId = R.id.tviewChapterByte
                    val tviewChapterByte = ViewBindings.findChildViewById<TextView>(view, R.id.tviewChapterByte)
                    if (tviewChapterByte != null) {
                        missingId = R.id.tviewChapterDate
                        val tviewChapterDate = ViewBindings.findChildViewById<TextView>(view, R.id.tviewChapterDate)
                        if (tviewChapterDate != null) {
                            missingId = R.id.tviewSortno
                            val tviewSortno = ViewBindings.findChildViewById<TextView>(view, R.id.tviewSortno)
                            if (tviewSortno != null) {
                                missingId = R.id.tviewStatus
                                val tviewStatus = ViewBindings.findChildViewById<TextView>(view, R.id.tviewStatus)
                                if (tviewStatus != null) {
                                    missingId = R.id.tviewStatusDetail
                                    val tviewStatusDetail = ViewBindings.findChildViewById<TextView>(view, R.id.tviewStatusDetail)
                                    if (tviewStatusDetail != null) {
                                        missingId = R.id.tviewSubject
                                        val tviewSubject = ViewBindings.findChildViewById<TextView>(view, R.id.tviewSubject)
                                        if (tviewSubject != null) {
                                            // The cast requires the layout's root to be a
                                            // LinearLayout; any other root type throws
                                            // ClassCastException here.
                                            val itemLayoutBinding = ItemBookdetailListBinding(view as LinearLayout, iviewChapterNew, llayoutSubject,
                                                tviewChapterByte, tviewChapterDate, tviewSortno, tviewStatus, tviewStatusDetail, tviewSubject)
                                            return ViewHolder(itemLayoutBinding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the id into its full
        // resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewHolder) {
            val item = items[position]
            with(holder.binding) {
                // Every visual property is set on both branches because holders are recycled;
                // leaving the header visible in the else branch would show a stale header on a
                // reused row.
                if(isBookChapterSubjectPosition(position)) {
                    tviewSubject.text = item.sub_subject
                    tviewSubject.isSelected = true
                    llayoutSubject.visibility = View.VISIBLE
                    // Clears any click listener on the header so a tap there is not handled as a
                    // header action.
                    llayoutSubject.setOnClickListener(null)
                }
                else {
                    llayoutSubject.visibility = View.GONE
                }

                tviewSortno.text = "${item.sortno}화"

                val strByte = context.resources.getString(R.string.item_bookchapterinfo_byte)
                val str = "0.0"
                val bytes = item.bytes.toInt()
                // With the "0.0" pattern one decimal is kept, e.g. 1536 bytes gives 1536 / 1024.0
                // = 1.5 and the text "1.5"; the literal "$1" in the string resource is then
                // replaced with that number.
                val bytesKb: String = DecimalFormat(str).format(bytes / 1024.0)
                val chapterByte = strByte.replace("$1", bytesKb)
                tviewChapterByte.text = chapterByte

                val chapterDate = AppUtils.formatDateString(item.created, "yyyy-MM-dd")
                tviewChapterDate.text = chapterDate

                // Keeps only the first eight characters of created and appends six zeros, so both
                // timestamps compare at the start of their day; a created value shorter than eight
                // characters throws StringIndexOutOfBoundsException.
                val da = item.created.substring(0, 8) + "000000"
                val nowDate = AppUtils.getNowDateTime()
                val tmpDatetime = nowDate.substring(0, 8) + "000000"
                val df = AppUtils.getTimeDifference(4, da, tmpDatetime)
                // The badge shows when getTimeDifference, called with mode 4 on the two truncated
                // timestamps, returns less than 3, and is hidden otherwise.
                if(df < 3) {
                    iviewChapterNew.visibility = View.VISIBLE
                }
                else {
                    iviewChapterNew.visibility = View.GONE
                }

                // Only entries flagged is_buy or is_pay are passed to BookDetailModule for a
                // detailed status; all others get the red unavailable label directly.
                if(item.is_buy || item.is_pay) {
                    val checkChapterStatus: Int = BookDetailModule.isCheckChapterStatus(
                        context, bookInfo, item, (context as ActivityBookDetail).rentCouponData)
                    if(checkChapterStatus == BookDetailModule.STATUS_FREE) {
                        tviewStatus.text = "무료"
                        tviewStatus.setTextColor(Color.parseColor("#B6B6B6"))
                        tviewStatusDetail.text = ""
                    }
                    else if(checkChapterStatus == BookDetailModule.STATUS_FREE_TIME) {
                        tviewStatus.text = "무료"
                        // is_new_event_enddate is first converted from the dashed format to the
                        // compact yyyyMMddHHmmss form that formatDateString takes, and is then
                        // formatted twice, once for the month and once for the day.
                        val month = AppUtils.formatDateString(
                            AppUtils.reformatDate(item.is_new_event_enddate, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"), "MM월")
                        val day = AppUtils.formatDateString(
                            AppUtils.reformatDate(item.is_new_event_enddate, "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss"), "dd일까지")
                        tviewStatus.setTextColor(Color.parseColor("#B6B6B6"))
                        tviewStatusDetail.text = "$month $day"
                    }
                    else if(checkChapterStatus == BookDetailModule.STATUS_VOUCHER) {
                        tviewStatus.text = "구매"
                        tviewStatus.setTextColor(Color.parseColor("#333333"))
                        tviewStatusDetail.text = ""
                    }
                    else if(checkChapterStatus == BookDetailModule.STATUS_VOUCHER_RENT_DONE) {
                        tviewStatus.text = "구매"
                        tviewStatus.setTextColor(Color.parseColor("#333333"))
                        tviewStatusDetail.text = "대여기간 만료"
                    }
                    else if(checkChapterStatus == BookDetailModule.STATUS_VOUCHER_RENT_DISABLE) {
                        tviewStatus.text = "구매"
                        tviewStatus.setTextColor(Color.parseColor("#333333"))
                        tviewStatusDetail.text = "대여권 사용불가"
                    }
                    else if(checkChapterStatus == BookDetailModule.STATUS_OWNED) {
                        tviewStatus.text = "소장"
                        tviewStatus.setTextColor(Color.parseColor("#4386DC"))
                        tviewStatusDetail.text = ""
                    }
                    else if(checkChapterStatus == BookDetailModule.STATUS_RENT) {
                        tviewStatus.text = "대여중"
                        tviewStatus.setTextColor(Color.parseColor("#4386DC"))

                        val now = AppUtils.formatNow("yyyy-MM-dd HH:mm:ss")
                        val nowTs = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(now)
                        val rentTs = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.is_new_rent_exp)

                        // Remaining rental time in milliseconds, split into whole days and
                        // leftover hours; for example 104,400,000 ms gives 104,400 s, so day = 1
                        // and hour = 29 % 24 = 5.
                        val mSec = rentTs.time - nowTs.time
                        val hour = mSec / 1000 / 60 / 60 % 24
                        val day = (mSec / 1000) / 86400
                        tviewStatusDetail.text = "${day}일 ${hour}시간 남음"
                    }
                    else if(checkChapterStatus == BookDetailModule.STATUS_DISABLE) {
                        tviewStatus.text = "구매 불가"
                        tviewStatus.setTextColor(Color.parseColor("#D63A3D"))
                        tviewStatusDetail.text = ""
                    }
                    else if(checkChapterStatus == BookDetailModule.STATUS_FREE_USING_VOUCHER) {
                        tviewStatus.text = "보기"
                        tviewStatus.setTextColor(Color.parseColor("#333333"))
                        tviewStatusDetail.text = ""
                    }
                    else if(checkChapterStatus == BookDetailModule.STATUS_FREE_VIEW) {
                        tviewStatus.text = "보기"
                        tviewStatus.setTextColor(Color.parseColor("#333333"))
                        tviewStatusDetail.text = ""
                    }
                    else if(checkChapterStatus == BookDetailModule.STATUS_OWNER) {
                        // The owner status and any status not matched above both end with empty
                        // texts and the same grey color.
                        tviewStatus.text = ""
                        tviewStatus.setTextColor(Color.parseColor("#B6B6B6"))
                        tviewStatusDetail.text = ""
                    }
                    else {
                        tviewStatus.text = ""
                        tviewStatus.setTextColor(Color.parseColor("#B6B6B6"))
                        tviewStatusDetail.text = ""
                    }
                }
                else {
                    // The color is set on this branch too, so a recycled row does not keep the
                    // color of an earlier status.
                    tviewStatus.text = "구매 불가"
                    tviewStatusDetail.text = ""
                    tviewStatus.setTextColor(Color.parseColor("#D63A3D"))
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setData(items: List<ItemBookChapterInfo>) {
        // If the argument is the adapter's own list object, clear() empties it before addAll runs,
        // and the adapter ends up with no items.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun addData(items: List<ItemBookChapterInfo>, isNotifiy: Boolean) {
        this.items.addAll(items)
        // When isNotifiy is false the new rows are not shown until the caller triggers a notify
        // itself.
        if(isNotifiy) notifyDataSetChanged()
    }

    /**
     * Counts entries in the activity's book detail info, not in this adapter's list, whose
     * is_new_free and is_new_buy are both the string "FALSE"; returns 0 when the info or its
     * chapter list is null.
     */
    fun checkValidItems(): Int {
        var freeChapters = mutableListOf<ItemBookChapterInfo>()
        (context as ActivityBookDetail).getBookDetailInfo()?.chapter?.let {chapters ->
            chapters.forEach {
                if(it.is_new_free == "FALSE" && it.is_new_buy == "FALSE") {
                    freeChapters.add(it)
                }
            }
        }
        return freeChapters.size
    }

    fun setItemClick(listener: OnItemClickListener?) {
        itemClick = listener
    }

    /**
     * The bounds-checked accessor: any index outside 0 until size gives null instead of throwing.
     */
    fun getItem(position: Int): ItemBookChapterInfo? =  if(this.items.size > position && position >= 0) {
        this.items[position]
    }
    else {
        null
    }

    /**
     * Not bounds-checked, unlike getItem; an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    fun getBookCid(position: Int): String {
        val item = items[position]
        return item.cid
    }

    fun getBookSortNo(position: Int): Int {
        val item = items[position]
        return item.sortno
    }

    /**
     * Does a linear scan of the activity's header positions, skipping null entries; returns false
     * when the context is not ActivityBookDetail or the list is null or empty.
     */
    private fun isBookChapterSubjectPosition(position: Int): Boolean {
        if(context is ActivityBookDetail) {
            val positions = (context as ActivityBookDetail).getBookChapterSubjectPosition()
            if(positions != null && positions.size > 0) {
                (0 ..positions.size-1).forEach { idx ->
                    val chapterPosition = positions[idx]
                    if(chapterPosition != null && chapterPosition == position) {
                        return true
                    }
                }
            }
        }
        return false
    }

    inner class ViewHolder(val binding: ItemBookdetailListBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // -1 is RecyclerView.NO_POSITION, seen when the holder is being removed or is waiting
            // for a layout pass; such taps are ignored.
            if (adapterPosition == -1) return
            val position = adapterPosition
            // Only taps on the row root are forwarded, and only when a listener is set; the
            // position is read at tap time so it matches the current data.
            if (v === binding.root && itemClick != null) {
                itemClick!!.onItemClick(position, v)
            }
        }
    }

}
