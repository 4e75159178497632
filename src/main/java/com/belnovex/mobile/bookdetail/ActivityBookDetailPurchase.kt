/*
 * Lists a book's paid chapters that are neither newly free nor already bought, lets the reader
 * tick some of them, and sends the ticked set as one purchase. onCreate wires the list and buttons
 * and asks for the book detail. setBookDetail fills the adapter and the rent coupon state. Every
 * change of ticks runs onCheckedChanged, which recounts the selection and splits it into coupon
 * rentals and cash buys with checkSortNo. purchase rebuilds requestParam from the adapter's
 * checkboxList, which is the selection all of these read, and asks for confirmation;
 * postPremiumJoa posts that same requestParam.
 */
package com.belnovex.mobile.bookdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.BookDetailRentCouponData
import com.belnovex.mobile.retrofit.model.BookDetailResult
import com.belnovex.mobile.retrofit.model.CheckGroup
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import com.belnovex.mobile.retrofit.model.SortGroup
import com.belnovex.mobile.retrofit.requester.RetrofitBook
import com.belnovex.mobile.retrofit.requester.RetrofitPay
import app.analytics.AnalyticsLogger
import app.base.BaseActivity
import app.ui.binding.BookDetailBinding
import app.util.AppUtils
import org.json.JSONObject

/**
 * Chapter selection purchase: lists the paid, unbought chapters of a book (extra "BookCode"),
 * lets the user tick them one by one, all at once or as a range (BottomBookPurchase), and buys
 * them with cash and rent coupons through v1/pay/premium.joa.
 */
class ActivityBookDetailPurchase : BaseActivity() {

    /**
     * Set in onCreate after setContentView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: BookDetailBinding

    /**
     * Created with the activity; its items and checkboxList stay empty until the book detail
     * arrives.
     */
    val adapter = PurchaseChapterAdapter()

    /** Parameters of the purchase request; "cid" holds the chosen chapter ids. */
    val requestParam: MutableMap<String, String> by lazy { RetrofitRequester.getBaseParameter(this) }

    /**
     * Stays "" when the intent has no "BookCode" extra, and the detail request is still sent with
     * that value.
     */
    var bookCode: String = ""
    /**
     * Null until the detail request succeeds; purchase returns early while it is null.
     */
    var bookDetailInfo: ItemBookDetailInfo? = null
    /**
     * Replaced in setBookDetail with a flat object whose missing coupon fields are ""; checkSortNo
     * and onCheckedChanged read is_rent_coupon_recieved from it.
     */
    var rentCouponData: JSONObject = JSONObject()

    /**
     * Number of ticked chapters, recomputed by onCheckedChanged.
     */
    var chapterCnt = 0
    /**
     * Last split of the ticked chapters into rentals and cash buys.
     */
    var sortGroup = SortGroup()
    /**
     * First sortno that a coupon cannot rent; only chapters below it are rentable.
     */
    var denyChapterSortNo = 0
    /**
     * Coupons still unused, for example 10 received minus 3 used leaves 7.
     */
    var remainChapterCnt = 0

    /** Which chapters the range sheet offered (analytics id). */
    var includeState: String = ""

    /** True once the range sheet was confirmed. */
    var fromQuickBuy: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookdetail_purchase)
        // Wraps the content view, so it has to come after setContentView.
        binding = BookDetailBinding(findViewById(android.R.id.content))
        setTitle("선택 구매")

        bookCode = intent.getStringExtra("BookCode") ?: ""

        binding.chapterList.layoutManager = LinearLayoutManager(this)
        binding.chapterList.adapter = adapter
        // The click has already toggled the box, so isChecked is its new state. setAllChecked does
        // not recount, so onCheckedChanged must follow it.
        binding.selectAllCheck.setOnClickListener {
            adapter.setAllChecked(binding.selectAllCheck.isChecked)
            onCheckedChanged()
        }
        binding.quickButton.setOnClickListener { showQuickPurchase() }
        binding.buyButton.setOnClickListener { purchase() }

        // Until this answers, the list is empty and purchase does nothing.
        requestBookDetail()
    }

    private fun requestBookDetail() {
        // Uses a fresh map instead of requestParam, so the detail request's book_code never enters
        // the purchase parameters.
        val params = RetrofitRequester.getBaseParameter(this)
        params["book_code"] = bookCode
        // Only onSuccess is overridden here.
        RetrofitBook().getBookDetail(params, object : RetrofitDataListener<BookDetailResult> {
            override fun onSuccess(t: BookDetailResult) {
                setBookDetail(t)
            }
        })
    }

    private fun setBookDetail(result: BookDetailResult) {
        val book = result.book
        bookDetailInfo = book
        // A book without a rent coupon event may come without coupon_rent_data.
        val coupon: BookDetailRentCouponData? = result.coupon_rent_data
        // Turning the coupon data into a JSONObject lets the optIntSafe and optStringSafe helpers
        // read it whether or not coupon data came.
        rentCouponData = JSONObject()
            .put("rent_id", coupon?.rent_id ?: "")
            .put("rent_chapter_cnt", coupon?.rent_chapter_cnt ?: "")
            .put("rent_use_cnt", coupon?.rent_use_cnt ?: "")
            .put("deny_chapter_cnt", coupon?.deny_chapter_cnt ?: "")
            .put("is_rent_coupon_recieved", coupon?.is_rent_coupon_recieved ?: "")

        // Rentable chapters end before the last deny_chapter_cnt chapters; e.g. 100 chapters with
        // 10 denied leaves chapters below 91 rentable.
        denyChapterSortNo = book.cnt_chapter - AppUtils.optIntSafe("deny_chapter_cnt", rentCouponData) + 1
        // Leftover coupons; the rent split in checkSortNo never goes past this count.
        remainChapterCnt = AppUtils.optIntSafe("rent_chapter_cnt", rentCouponData) - AppUtils.optIntSafe("rent_use_cnt", rentCouponData)

        setTitle(book.subject)
        // is_new_free and is_new_buy are compared as the string "FALSE". Sorting by sortno lists
        // chapters 3, 1, 2 as 1, 2, 3.
        val items = book.chapter.filter { it.is_new_free == "FALSE" && it.is_new_buy == "FALSE" && it.is_pay }
            .sortedBy { it.sortno }
        // setData also clears any ticks from an earlier load.
        adapter.setData(items)
        binding.emptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        binding.quickButton.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        // With no ticks left, this sets the count to 0, hides the purchase bar and unticks
        // select-all.
        onCheckedChanged()
    }

    fun showQuickPurchase() {
        // An empty list gives the range sheet nothing to offer.
        if (adapter.items.isEmpty()) return
        // The sheet gets a copy of the list, so it cannot change the adapter's items.
        val sheet = BottomBookPurchase(ArrayList(adapter.items), true, true, false)
        // The listener receives this activity and the binding, which it needs to apply the range
        // the sheet hands back.
        sheet.getCheckBoxList(BookDetailCheckGroupListener(this, binding))
        sheet.show(supportFragmentManager, "BottomBookPurchase")
    }

    /**
     * Recounts the ticked chapters and shows or hides the purchase bar.
     */
    fun onCheckedChanged() {
        chapterCnt = adapter.checkboxList.size
        // For example, 3 ticked chapters show "3화".
        binding.chapterCountText.text = chapterCnt.toString() + "화"
        sortGroup = adapter.checkSortNo(denyChapterSortNo, remainChapterCnt)
        // The coupon area shows only when a coupon was received ("Y") and at least one ticked
        // chapter is rented with it.
        if (AppUtils.optStringSafe("is_rent_coupon_recieved", rentCouponData) == "Y" && sortGroup.rentChapterCnt > 0) {
            binding.rentCouponLayout.visibility = View.VISIBLE
            // Shows the coupons still held, not the number this purchase would use.
            binding.couponCountText.text = "보유:" + remainChapterCnt + "장"
        } else {
            binding.rentCouponLayout.visibility = View.GONE
        }
        binding.purchaseBar.visibility = if (chapterCnt > 0) View.VISIBLE else View.GONE
        checkSelectAll()
    }

    /**
     * Ticks the select-all box when every listed chapter is ticked.
     */
    fun checkSelectAll() {
        // Ticked only when the two sizes match and the list is not empty. For example, 5 of 5
        // ticks it, 4 of 5 does not, and 0 listed chapters leaves it unticked even though both
        // sizes are 0.
        binding.selectAllCheck.isChecked = adapter.items.isNotEmpty() && adapter.checkboxList.size == adapter.items.size
    }

    /**
     * Builds the request for the ticked chapters and asks for confirmation: coupons first, the
     * rest with cash.
     */
    fun purchase() {
        val book = bookDetailInfo ?: return
        if (adapter.checkboxList.isEmpty()) return
        // Splits the current ticks again, so the counts in the dialog match what is sent.
        sortGroup = adapter.checkSortNo(denyChapterSortNo, remainChapterCnt)
        val rentCnt = sortGroup.rentChapterCnt
        // Chapters paid in cash; together with rentCnt they add up to the ticked count.
        val buyCnt = sortGroup.denyRentChapterCnt

        requestParam["book_code"] = book.book_code
        // Chapter ids in tick order, for example "11, 12".
        requestParam["cid"] = adapter.checkboxList.joinToString(", ") { it.cid }
        requestParam["policy_ver"] = "1"
        // requestParam lives as long as the screen, so the rent fields are reset each time.
        // Without this, a cash-only purchase after a rental would still carry the earlier rent_id
        // and rent_cnt.
        requestParam["rent_flag"] = "N"
        requestParam.remove("rent_id")
        requestParam.remove("rent_cnt")
        if (rentCnt > 0) {
            requestParam["rent_id"] = AppUtils.optStringSafe("rent_id", rentCouponData)
            requestParam["rent_cnt"] = rentCnt.toString()
            requestParam["rent_flag"] = "Y"
        }

        // Cash price for buyCnt chapters at the book's premium_price.
        val price = AppUtils.formatPriceWithUnit(this, buyCnt, book.premium_price)
        // Mixed purchase: some chapters are rented with coupons and the rest bought with cash.
        if (buyCnt > 0 && rentCnt > 0) {
            BelnovexAlertDialog.showDialog(
                this,
                message = "대여권 사용: ${rentCnt}장 \n딱지구매: ${price}\n진행하시겠습니까?",
                firstBtnText = "취소", secondBtnText = "확인",
                firstBtnAction = NoOpRentBuyCallback, secondBtnAction = PostPremiumRentBuyCallback(this)
            )
        } else if (rentCnt > 0) {
            // Coupons cover every ticked chapter.
            BelnovexAlertDialog.showDialog(
                this,
                message = "대여권 ${rentCnt}장으로 대여하시겠습니까?",
                firstBtnText = "취소", secondBtnText = "확인",
                firstBtnAction = NoOpRentCallback, secondBtnAction = PostPremiumRentCallback(this)
            )
        } else {
            // rentCnt is 0 here and at least one chapter is ticked, so everything is paid in cash.
            BelnovexAlertDialog.showDialog(
                this,
                message = "딱지 ${price}으로 구매하시겠습니까?",
                firstBtnText = "취소", secondBtnText = "확인",
                firstBtnAction = NoOpBuyCallback, secondBtnAction = PostPremiumBuyCallback(this)
            )
        }
    }

    /**
     * Sends the purchase ("buy", "rent" or "rentbuy") and, on success, offers to open the first
     * bought chapter or to close this screen.
     */
    fun postPremiumJoa(type: String) {
        // Analytics fields, completed once the server answers.
        val loggerParcel = Bundle()
        loggerParcel.putString("type", "bookdetail_purchase")
        RetrofitPay().postPremiumJoa(requestParam, object : RetrofitDataListener<BaseResponse> {
            override fun onSuccess(t: BaseResponse) {
                // Any status other than 1 ends here, without a message or analytics.
                if (t.status != 1) return
                // type picks the message and the test id. Any value other than "buy" or "rent" is
                // treated as "rentbuy".
                val message = when (type) {
                    "buy" -> {
                        loggerParcel.putString("data_testid", "joa-bookdetail-purchase-select-buy")
                        "구매가 완료되었습니다."
                    }
                    "rent" -> {
                        loggerParcel.putString("data_testid", "joa-bookdetail-purchase-select-rent")
                        "대여가 완료되었습니다."
                    }
                    else -> {
                        loggerParcel.putString("data_testid", "joa-bookdetail-purchase-select-rentbuy")
                        "대여 및 구매가 완료되었습니다."
                    }
                }
                // includeState is "" unless the range sheet set it.
                loggerParcel.putString("action", includeState)
                AnalyticsLogger.INSTANCE.logBookPurchase(this@ActivityBookDetailPurchase, loggerParcel)
                // Each button callback receives this activity.
                BelnovexAlertDialog.showDialog(
                    this@ActivityBookDetailPurchase,
                    message = message,
                    firstBtnText = "닫기", secondBtnText = "바로보기",
                    firstBtnAction = OnSuccessFinish(this@ActivityBookDetailPurchase),
                    secondBtnAction = OnSuccessOpenViewer(this@ActivityBookDetailPurchase)
                )
            }
        })
    }

    /**
     * The purchasable chapters with a check box each. checkGroup is the last range handed back by
     * the range sheet (same order as items).
     */
    inner class PurchaseChapterAdapter : RecyclerView.Adapter<PurchaseChapterAdapter.ViewHolder>() {
        /**
         * The listed chapters in sortno order; replaced only by setData.
         */
        val items = ArrayList<ItemBookChapterInfo>()
        /**
         * Read-only view of items.
         */
        val varChapterList: List<ItemBookChapterInfo> get() = items
        /**
         * The ticked chapters in the order they were ticked. checkSortNo hands out coupons in this
         * order.
         */
        val checkboxList = ArrayList<ItemBookChapterInfo>()
        var checkGroup = ArrayList<CheckGroup>()

        /**
         * Clears the ticks as well, so no tick can point at a chapter that is no longer listed.
         */
        fun setData(list: List<ItemBookChapterInfo>) {
            items.clear()
            items.addAll(list)
            checkboxList.clear()
            notifyDataSetChanged()
        }

        /**
         * Unticking clears everything; ticking adds every listed chapter.
         */
        fun setAllChecked(checked: Boolean) {
            checkboxList.clear()
            if (checked) checkboxList.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * Splits the ticked chapters into coupon rentals and cash purchases. A chapter is rented
         * when a coupon was received, it lies below denyChapterSortNo, is not free, is not rented
         * already and coupons remain.
         */
        fun checkSortNo(denyChapterSortNo: Int, remainChapterCnt: Int): SortGroup {
            // Example: coupon received, denyChapterSortNo 91 and 2 coupons left, with sortno 89,
            // 90 and 95 ticked (none free or rented). 89 and 90 are rented and 95 is bought,
            // giving 2 rented and 1 bought. With 1 coupon left, only 89 is rented, because 1 > 1
            // fails for 90.
            val group = SortGroup()
            // The coupon check does not change during the loop, so it is read once.
            val couponReceived = AppUtils.optStringSafe("is_rent_coupon_recieved", rentCouponData) == "Y"
            for (chapter in checkboxList) {
                if (couponReceived && chapter.sortno < denyChapterSortNo && !chapter.is_free
                    && remainChapterCnt > group.rentChapterCnt && chapter.is_new_rent == "FALSE") {
                    group.rentChapterCnt += 1
                } else {
                    group.denyRentChapterCnt += 1
                }
            }
            return group
        }

        /**
         * Inflates a row; rows are reused as the list scrolls.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bookdetail_purchase, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.sortnoText.text = item.sortno.toString() + "화"
            holder.subjectText.text = item.sub_subject
            // Rows are reused, so the tick state comes from checkboxList on every bind, not from
            // the view.
            holder.checkBox.isChecked = checkboxList.contains(item)
            // The listener is set again on each bind, so it always acts on the chapter now in this
            // row.
            holder.itemView.setOnClickListener {
                if (checkboxList.contains(item)) checkboxList.remove(item) else checkboxList.add(item)
                // Uses the holder's current position, which stays right if rows move after
                // binding.
                notifyItemChanged(holder.adapterPosition)
                // Each single tick refreshes the count, the coupon area, the purchase bar and
                // select-all.
                onCheckedChanged()
            }
        }

        /**
         * Matches items, so ticks never add rows.
         */
        override fun getItemCount(): Int = items.size

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val checkBox: CheckBox = view.findViewById(R.id.cbox_purchase_chapter)
            val sortnoText: TextView = view.findViewById(R.id.tview_purchase_chapter_sortno)
            val subjectText: TextView = view.findViewById(R.id.tview_purchase_chapter_subject)
        }
    }
}
