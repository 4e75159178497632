/*
 * Builds the coupon picker on the voucher fragment once a membership-coupon lookup returns a
 * result code. On SUCCESS it fills three parallel lists on the fragment (labels, couponCodes and
 * bonusPercents), with a placeholder row followed by one row per coupon, and it chooses an initial
 * selectedIndex. It also wires a bottom-sheet ListView whose item clicks call selectCoupon. EMPTY
 * disables the spinner and shows a no-coupon message, and FAILED hides progress. The callback runs
 * after every code.
 */
package app.itemshop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ebook.DialogClickListener
import app.util.AppUtils
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.retrofit.model.MembershipCouponResult

class CouponListHandler(
    private val viewModel: ItemShopVoucherFragment,
    private val context: Context,
    private val callback: () -> Unit
) : (String, List<MembershipCouponResult.MembershipCouponData>?) -> Unit {
    override fun invoke(
        resultCode: String,
        itemList: List<MembershipCouponResult.MembershipCouponData>?
    ) {
        val arrayList = ArrayList<String>()
        // labels gets a new list on each call, while couponCodes and bonusPercents are the
        // fragment's existing lists and are only appended to.
        viewModel.labels = arrayList
        val context = context
        val view = LayoutInflater.from(context).inflate(R.layout.ddd_itemshop_bottomsheet, null)
        val bottomSheetDialog = BottomSheetDialog(context)
        bottomSheetDialog.setContentView(view)

        val spinnerList = view.findViewById<ListView>(R.id.spinnerList)
        val isDark = context.isDarkMode()

        val couponSpinner = viewModel.binding
        when (resultCode) {
            "SUCCESS" -> {
                couponSpinner.spinnerArrow.visibility = View.VISIBLE
                viewModel.labels.add("쿠폰을 선택하세요")
                couponSpinner.spinner.text = "쿠폰을 선택하세요"
                val couponCodes = viewModel.couponCodes
                // The placeholder row keeps the three lists aligned by index: row 0 has the prompt
                // label, an empty code and bonus "0".
                couponCodes.add("")
                val bonusPercents = viewModel.bonusPercents
                bonusPercents.add("0")

                itemList?.forEach {
                    viewModel.labels.add(it.coupon_title)
                    couponCodes.add(it.coupon_type)
                    // bonus percent
                    // Only the second part is kept. For example, "first_30" gives "30" and
                    // "a_10_b" gives "10"; without one the bonus is "0".
                    bonusPercents.add(it.coupon_type?.split("_")?.getOrNull(1) ?: "0")
                }

                // 첫구매 할인 쿠폰이 있으면 첫 번째 안내 항목을 제거함
                val firstIndex = couponCodes.mapIndexed { index, item ->
                    if (item == "first_30") {
                        index
                    } else null
                }.firstOrNull { it != null } ?: -1
                // firstIndex is the first position of "first_30", or -1 if there is none. A hit
                // past row 0 drops the placeholder from all three lists, so ["", "a_10",
                // "first_30"] becomes ["a_10", "first_30"] and positions stay aligned.
                if (firstIndex > 0) {
                    if (viewModel.labels.isNotEmpty()) viewModel.labels.removeAt(0)
                    if (couponCodes.isNotEmpty()) couponCodes.removeAt(0)
                    if (bonusPercents.isNotEmpty()) bonusPercents.removeAt(0)
                }

                // 첫구매 할인 코드가 있다면 인덱스 변경
                // 생성된 항목이 1개보다 크면 자동으로 1번째 데이터를 지정함
                // 생성된 항목이 1개보다 작다면 아무 데이터도 선택하지 않음
                viewModel.selectedIndex =
                    couponCodes.indexOfFirst { it == "first_30"}?.let { indexOfFirst ->
                        if(indexOfFirst != -1) indexOfFirst else null
                    } ?: if(couponCodes.size > 1) 1 else if(couponCodes.size < 1) -1 else 0

                // selectedIndex, set just above, is the "first_30" position when present;
                // otherwise it is 1 with two or more codes, 0 with one and -1 with none. For
                // example, ["", "a_10"] selects 1, skipping the placeholder. The adapter shows
                // labels, so list positions match couponCodes indices.
                spinnerList.adapter =
                    ArrayAdapter<String?>(context, R.layout.spinner_itemshop, viewModel.labels)
                couponSpinner.spinner.setOnClickListener(DialogClickListener(4, bottomSheetDialog, couponSpinner))

                spinnerList.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(
                        parent: AdapterView<*>,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        // The clicked position is passed as an index into the parallel lists, and
                        // the sheet is then closed.
                        viewModel.selectCoupon(position, couponSpinner.spinner)
                        bottomSheetDialog.dismiss()
                    }
                }
                if (isDark) {
                    couponSpinner.spinner.setBackgroundResource(R.drawable.ddd_bg_itemshop_spinner_custom_night)
                } else {
                    couponSpinner.spinner.setBackgroundResource(R.drawable.ddd_bg_itemshop_spinner_custom)
                }
            }
            "EMPTY" -> run {
                // EMPTY leaves the lists untouched and makes the spinner non-interactive, with
                // disabled colours for the current theme.
                couponSpinner.spinner.text = "멤버쉽 쿠폰이 없습니다"
                couponSpinner.spinner.let {
                    it.setEnabled(false)
                    it.setClickable(false)
                }
                couponSpinner.spinnerArrow.visibility = View.VISIBLE
                if (isDark) {
                    couponSpinner.spinner.setBackgroundResource(R.drawable.ddd_bg_itemshop_spinner_custom_disable_night)
                    couponSpinner.spinner.setTextColor(
                        AppUtils.getColorCompat(
                            context,
                            R.color.ddd_disabled_50
                        )
                    )
                } else {
                    couponSpinner.spinner.setBackgroundResource(R.drawable.ddd_bg_itemshop_spinner_custom_disable)
                    couponSpinner.spinner.setTextColor(
                        AppUtils.getColorCompat(
                            context,
                            R.color.ddd_disabled_10
                        )
                    )
                }
            }

            "FAILED" -> {
                // FAILED only hides progress, and the spinner keeps whatever state it already had.
                viewModel.setProgressVisible(false)
            }
        }
        // Runs after any result code, including codes that no branch matches.
        callback()
    }
}
