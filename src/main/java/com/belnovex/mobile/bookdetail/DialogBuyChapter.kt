/*
 * Shows a dialog where the user picks a contiguous run of purchasable chapters with a two-thumb
 * range slider, then turns that run into purchase request parameters. onCreate filters and sorts
 * the chapters, maps slider positions to indices in filteredItemList, and keeps checkboxList,
 * checkedNum and the min/max labels in step through checkPurchaseQuick. The llayoutBtn click runs
 * checkSortNo, which splits the selection into rent-coupon and non-rent chapters using the
 * fragment's rentCouponData and fills requestParam. dismiss then reports the result and the counts
 * to the registered DialogBuyChapterListener.
 */
package com.belnovex.mobile.bookdetail

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.google.android.material.slider.RangeSlider
import com.belnovex.mobile.R
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import app.ui.binding.BuyChapterTarget
import app.parse.DensityUtils
import app.util.AppUtils
import java.text.NumberFormat
import java.util.Collections

/**
 * itemList is reordered in place by onCreate; fragment supplies book details and rent coupon data;
 * mOrderBy picks the comparator.
 */
class DialogBuyChapter(
    context: Context,
    private val itemList: List<ItemBookChapterInfo>,
    private val fragment : FragmentMainBookDetailList,
    private val mOrderBy: String = "last"


    ) :
    Dialog(context) {


    private lateinit var binding: BuyChapterTarget

    /**
     * Chapters inside the current slider range, rebuilt by checkPurchaseQuick on every range
     * change.
     */
    var checkboxList = ArrayList<ItemBookChapterInfo>()

    /**
     * Purchasable chapters in ascending sortno order; slider positions are indices into this list.
     */
    val filteredItemList = ArrayList<ItemBookChapterInfo>()

    var dialogBuyChapterLIstener: DialogBuyChapterListener? = null

    /**
     * Set only by checkSortNo, so dismiss reports true only after the user confirms.
     */
    var isChanged: Boolean = false


    var checkedNum = 0
    /**
     * Base request parameters that checkSortNo fills in and dismiss hands to the listener.
     */
    val requestParam = RetrofitRequester.getBaseParameter(context)


    var cntChapter = 0

    var denyChapterCnt = 0

    /**
     * First sortno that cannot use a rent coupon, computed in checkSortNo.
     */
    var denyChapterSortNo = 0

    /**
     * Chapters that will be rented with a coupon; checkSortNo adds to it and never resets it.
     */
    var rentChapterCnt = 0

    var denyRentChapterCnt = 0

    /**
     * rangeLeft and rangeRight are slider indices into filteredItemList; MinVal and MaxVal are the
     * sortno values at those indices.
     */
    var rangeLeft= 0

    var rangeRight = 0

    var MinVal = 0

    var MaxVal = 0



    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val params = WindowManager.LayoutParams()
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.8f

        // Replaces the window attributes with fresh params whose only setting is a 0.8 dim behind
        // the dialog.
        window!!.attributes = params


        val view = layoutInflater.inflate(R.layout.dialog_buy_chapter, null, false)

        // Every child view of the layout is required; the first missing one aborts with its resource name.
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        // Only checks that the button exists; the returned view is not kept.
        findRequiredView<Button>(R.id.button)

        binding = BuyChapterTarget(
            view as LinearLayout,

            lBtnMinus = findRequiredView<LinearLayout>(R.id.lBtnMinus),

            lBtnMinusOut = findRequiredView<LinearLayout>(R.id.lBtnMinusOut),

            lBtnPlus = findRequiredView<LinearLayout>(R.id.lBtnPlus),

            lBtnPlusOut = findRequiredView<LinearLayout>(R.id.lBtnPlusOut),

            llayoutBtn = findRequiredView<LinearLayout>(R.id.llayoutBtn),

            rBtnMinus = findRequiredView<LinearLayout>(R.id.rBtnMinus),

            rBtnMinusOut = findRequiredView<LinearLayout>(R.id.rBtnMinusOut),

            rBtnPlus = findRequiredView<LinearLayout>(R.id.rBtnPlus),

            rBtnPlusOut = findRequiredView<LinearLayout>(R.id.rBtnPlusOut),

            rSlider = findRequiredView<RangeSlider>(R.id.rSlider),

            tviewCount = findRequiredView<TextView>(R.id.tviewCount),

            tviewMax = findRequiredView<TextView>(R.id.tviewMax),

            tviewMin = findRequiredView<TextView>(R.id.tviewMin),

            tviewwave = findRequiredView<TextView>(R.id.tviewwave)
        )
        setContentView(binding.root)




        // Both comparators order by ascending sortno, so either branch leaves itemList ascending.
        if (mOrderBy == "last")
            Collections.sort(itemList) { first, second -> compareChapterSortNo(first, second) }
        else
            Collections.sort(itemList) { first, second -> compareChapterSortNoSecond(first, second) }


        for (i in itemList.indices) {


            // A chapter is offered only if it is paid and both new-free and new-buy flags are the
            // string "FALSE".
            if (itemList[i].is_new_free == "FALSE" &&
                itemList[i].is_new_buy == "FALSE" &&
                itemList[i].is_pay
            ) {
                filteredItemList.add(itemList[i])
            }

        }

        for (i in filteredItemList.indices) {
            filteredItemList[i].checked = false

        }


        // Sorting again keeps slider index i matched to the i-th smallest sortno, which every
        // range handler relies on.
        filteredItemList.sortWith(Comparator
        { first, second ->
            return@Comparator compareChapterSortNo(first, second)
        })


        // Indexing the first and last entries needs at least one chapter to pass the filter.
        MaxVal = filteredItemList[filteredItemList.size - 1].sortno
        MinVal = filteredItemList[0].sortno

        var mutableListOf = mutableListOf<Float>()
        mutableListOf.add(0f)

        rangeLeft = 0
        // With a single chapter the slider still needs two distinct values, so it is given 0..1
        // and the range label and separator are hidden.
        if (filteredItemList.size - 1 <= 0) {
            binding.tviewwave.visibility = View.GONE
            binding.tviewMax.visibility = View.GONE
            mutableListOf.add(1f)
            rangeRight = 1

        } else{
            mutableListOf.add((filteredItemList.size - 1).toFloat())
            rangeRight = filteredItemList.size - 1
        }

        val rSlider = binding.rSlider

        // The one-step adjust buttons appear only when more than 9 chapters are offered.
        if (filteredItemList.size > 9){
            binding.lBtnPlusOut.visibility = View.VISIBLE
            binding.lBtnMinusOut.visibility = View.VISIBLE

            binding.rBtnPlusOut.visibility = View.VISIBLE
            binding.rBtnMinusOut.visibility = View.VISIBLE
        }
        else{
            binding.lBtnPlusOut.visibility = View.GONE
            binding.lBtnMinusOut.visibility = View.GONE

            binding.rBtnPlusOut.visibility = View.GONE
            binding.rBtnMinusOut.visibility = View.GONE
        }


        rSlider.values = mutableListOf

        binding.tviewMin.text = MinVal.toString()
        binding.tviewMax.text = MaxVal.toString()

        rSlider.valueFrom = 0f
        if (filteredItemList.size - 1 <= 0) {
            rSlider.valueTo =1f
        } else {
            rSlider.valueTo = (filteredItemList.size - 1).toFloat()
        }

        // Starts with every offered chapter selected; for one chapter, checkPurchaseQuick(0, 0)
        // selects just that one.
        checkPurchaseQuick(0, filteredItemList.size - 1)

        binding.tviewCount.text = "${filteredItemList.size}화"

        // The thumb label shows the slider index, not the sortno.
        rSlider.setLabelFormatter { value -> formatNumber(value) }

        if (filteredItemList.size - 1 <= 0) {
            rSlider.isEnabled = false
        }

        else{
            // Each thumb move recomputes the selection. For example, with sortnos [3, 4, 7] and
            // thumbs at 1 and 2, the labels read 4 and 7 and the count is 2.
            rSlider.addOnChangeListener(RangeSlider.OnChangeListener { slider, value, fromUser ->

                //fromUser (user : true, code : false)

                rangeLeft = slider.values[0].toInt()
                rangeRight = slider.values[1].toInt()

                MinVal = filteredItemList[rangeLeft].sortno
                MaxVal = filteredItemList[rangeRight].sortno

                binding.tviewMin.text = MinVal.toString()
                binding.tviewMax.text = MaxVal.toString()

                // Equal ends mean a single chapter, so the separator and upper label are hidden.
                if (MinVal == MaxVal) {
                    binding.tviewwave.visibility = View.GONE
                    binding.tviewMax.visibility = View.GONE
                } else {
                    binding.tviewwave.visibility = View.VISIBLE
                    binding.tviewMax.visibility = View.VISIBLE
                }

                checkPurchaseQuick(slider.values[0].toInt(), slider.values[1].toInt())


                binding.tviewCount.text = "${checkedNum}화"
            })
        }

        binding.llayoutBtn.setOnClickListener {
            checkSortNo()
        }


        // One rounded, light-grey, stroked background is shared by the four inner buttons.
        val mDrawable = GradientDrawable()
        mDrawable.setColor(Color.parseColor("#F7F7F7"))
        mDrawable.shape = GradientDrawable.RECTANGLE
        mDrawable.cornerRadius = DensityUtils.dpToPx(1f)

        mDrawable.setStroke(1, Color.parseColor("#E6E6E6"))


        binding.lBtnPlus.background = mDrawable
        binding.lBtnMinus.background = mDrawable
        binding.rBtnPlus.background = mDrawable
        binding.rBtnMinus.background = mDrawable


        // Moves the left end one chapter right, but never past the right end. setValues then fires
        // the change listener, which refreshes the selection and count.
        binding.lBtnPlusOut.setOnClickListener {

            if (rangeRight > rangeLeft && MinVal < MaxVal) {

                ++rangeLeft
                MinVal = filteredItemList[rangeLeft].sortno
                binding.tviewMin.text = MinVal.toString()
                binding.rSlider.setValues(rangeLeft.toFloat(), rangeRight.toFloat())
            }

        }

        // Moves the left end one chapter left while it is above the first offered chapter.
        binding.lBtnMinusOut.setOnClickListener {
            if (MinVal > filteredItemList[0].sortno && MinVal <= MaxVal) {
                --rangeLeft
                MinVal = filteredItemList[rangeLeft].sortno
                binding.tviewMin.text = MinVal.toString()
                binding.rSlider.setValues(rangeLeft.toFloat(), rangeRight.toFloat())
            }
        }
        // Moves the right end one chapter right while it is below the last offered chapter.
        binding.rBtnPlusOut.setOnClickListener {
            if (MaxVal < filteredItemList[filteredItemList.size - 1].sortno && MinVal <= MaxVal) {

                ++rangeRight
                MaxVal = filteredItemList[rangeRight].sortno

                binding.tviewMax.text = MaxVal.toString()

                binding.rSlider.setValues(rangeLeft.toFloat(), rangeRight.toFloat())
            }


        }

        // Moves the right end one chapter left, but never below the left end.
        binding.rBtnMinusOut.setOnClickListener {
            if (rangeLeft < rangeRight && MinVal < MaxVal) {


                --rangeRight
                MaxVal = filteredItemList[rangeRight].sortno

                binding.tviewMax.text = MaxVal.toString()

                binding.rSlider.setValues(rangeLeft.toFloat(), rangeRight.toFloat())
            }


        }


    }


    /**
     * The range is inclusive, so (2, 5) selects indices 2 to 5 and sets checkedNum to 4.
     */
    fun checkPurchaseQuick(from: Int, to: Int) {

        checkedNum = 0
        checkboxList.clear()

        for (i in from..to) {

            checkboxList.add(filteredItemList[i])
            ++checkedNum

        }
    }

    /**
     * Reads the book's chapter count and the coupon data from the fragment, counts rentable and
     * non-rentable chapters in checkboxList, builds the purchase parameters, then closes the
     * dialog.
     */
    fun checkSortNo() {

        if (fragment.itemBookDetailInfo.cnt_chapter.toString().isNotEmpty()) {
            cntChapter = fragment.itemBookDetailInfo.cnt_chapter
        }
        if (
            AppUtils.isNotEmpty(
                AppUtils.optIntSafe(
                    "deny_chapter_cnt",
                    fragment.rentCouponData
                ).toString()
            )
        ) {
            denyChapterCnt = AppUtils.optIntSafe("deny_chapter_cnt", fragment.rentCouponData)
        }

        var rent_chapter_cnt = if (
            AppUtils.isNotEmpty(
                AppUtils.optIntSafe(
                    "rent_chapter_cnt",
                    fragment.rentCouponData
                ).toString()
            )
        ) {
            AppUtils.optIntSafe("rent_chapter_cnt", fragment.rentCouponData)
        } else {
            0
        }

        var rent_use_cnt = if (
            AppUtils.isNotEmpty(
                AppUtils.optIntSafe("rent_use_cnt", fragment.rentCouponData).toString()
            )
        ) {
            AppUtils.optIntSafe("rent_use_cnt", fragment.rentCouponData)
        } else {
            0
        }
        // Remaining coupons are the received count minus the used count, so 5 received and 2 used
        // leaves 3.
        rent_chapter_cnt -= rent_use_cnt
        // The last denyChapterCnt chapters are excluded from renting. With 100 chapters and 5
        // denied, sortno 96 and above cannot be rented.
        denyChapterSortNo = cntChapter - denyChapterCnt + 1

        val isRentCouponUsed =
            AppUtils.getJSONObjStringValue("is_rent_coupon_recieved", fragment.rentCouponData)

        // Coupons go to eligible chapters in ascending order until they run out. With 3 coupons
        // and 5 eligible chapters, rentChapterCnt is 3 and denyRentChapterCnt is 2. Without the
        // "Y" flag, every chapter counts as denied.
        for (i in checkboxList.indices) {
            if (isRentCouponUsed.equals("Y")) {
                if (checkboxList[i].sortno < denyChapterSortNo &&
                    !checkboxList[i].is_free &&
                    rent_chapter_cnt > rentChapterCnt &&
                    checkboxList[i].is_new_rent == "FALSE"
                ) {
                    rentChapterCnt += 1
                } else {
                    denyRentChapterCnt += 1
                }
            } else denyRentChapterCnt += 1
        }

        val cids = ArrayList<Any?>()

        for (i in checkboxList.indices) {
            cids.add(checkboxList[i].cid)
        }




        requestParam["book_code"] = fragment.itemBookDetailInfo?.book_code ?: ""
        // The list's text form has its brackets removed, so cids 11 and 12 become "11, 12".
        requestParam["cid"] = cids.toString().replace("[", "").replace("]", "")
        requestParam["policy_ver"] = "1"
        requestParam["rent_flag"] = "N"
        // rent_id, rent_cnt and rent_flag "Y" are sent only when at least one chapter uses a
        // coupon.
        if (rentChapterCnt > 0) {
            requestParam["policy_ver"] = "1"
            requestParam["rent_id"] =
                AppUtils.getJSONObjStringValue("rent_id", fragment.rentCouponData)
            requestParam["rent_cnt"] = rentChapterCnt.toString()
            requestParam["rent_flag"] = "Y"
        }

        // Premium books also carry fields of fragment.mItemBookList, with an empty string when it
        // is null.
        if (fragment.itemBookDetailInfo?.is_premium == true) {
            requestParam["recommend_algorithm"] =
                fragment.mItemBookList?.sortOrder ?: ""
            requestParam["recommendationPublicId"] =
                fragment.mItemBookList?.searchKeyword ?: ""
            requestParam["recommend_location"] =
                fragment.mItemBookList?.errorMessage ?: ""
            requestParam["recommend_model_type"] =
                fragment.mItemBookList?.lastCursor ?: ""
            requestParam["recommend_version"] =
                fragment.mItemBookList?.nextCursor ?: ""
        }

        isChanged = true
        dismiss()
    }

    /**
     * Every close, including cancel, reports to the listener first; only a confirmed selection
     * passes true.
     */
    override fun dismiss() {
        if (isChanged) {
            dialogBuyChapterLIstener?.getChapterResult(
                true,
                requestParam,
                denyRentChapterCnt,
                rentChapterCnt,
                cntChapter
            )
            super.dismiss()
        } else {
            dialogBuyChapterLIstener?.getChapterResult(
                false,
                requestParam,
                denyRentChapterCnt,
                rentChapterCnt,
                cntChapter
            )
            super.dismiss()
        }
    }

    /**
     * Has the same effect as assigning dialogBuyChapterLIstener directly.
     */
    fun setChapterResult(listener: DialogBuyChapterListener) {
        this.dialogBuyChapterLIstener = listener
    }


    companion object {
        /**
         * Orders chapters by ascending sortno, returning -1, 0 or 1.
         */
        private fun compareChapterSortNo(
            first: ItemBookChapterInfo,
            second: ItemBookChapterInfo
        ): Int {
            if (first.sortno > second.sortno) {
                return 1
            }
            if (first.sortno == second.sortno) {
                return 0
            }
            return -1
        }

        /**
         * Uses the default locale's grouping and rounds to a whole number, so 1234f shows as
         * "1,234" in an English locale.
         */
        private fun formatNumber(startNumber: Float): String {
            val formatter = NumberFormat.getInstance()
            formatter.maximumFractionDigits = 0
            return formatter.format(startNumber)
        }

        /**
         * Uses the same ascending sortno order as compareChapterSortNo.
         */
        private fun compareChapterSortNoSecond(
            first: ItemBookChapterInfo,
            second: ItemBookChapterInfo
        ): Int {
            if (first.sortno > second.sortno) {
                return 1
            }
            if (first.sortno == second.sortno) {
                return 0
            }
            return -1

        }
    }
}
