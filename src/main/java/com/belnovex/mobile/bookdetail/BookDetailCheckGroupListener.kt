/*
 * Rebuilds the chapter purchase selection from a list of check states and updates the bottom
 * purchase bar, chapter count and rent-coupon area to match. getCheckBoxList reads and writes
 * fields on the activity and its adapter (checkboxList, checkGroup, chapterCnt, sortGroup), so it
 * depends on adapter.items lining up index for index with checkGroup. Nothing happens when the
 * flag is false. scrollBySubviewHeight scrolls the chapter list down by the purchase bar's height.
 */
package com.belnovex.mobile.bookdetail

import android.os.Handler
import android.view.View
import com.belnovex.mobile.retrofit.model.CheckGroup
import java.util.ArrayList
import app.ui.binding.BookDetailBinding
import app.util.AppUtils

class BookDetailCheckGroupListener(
    private val activity: ActivityBookDetailPurchase,
    private val binding: BookDetailBinding
) :
    BottomBookPurchaseListener {
    override fun getCheckBoxList(bool: Boolean, checkGroup: ArrayList<CheckGroup>) {
        if (bool) {
            // Empties the selection before rebuilding it, so nothing chosen in an earlier call
            // survives.
            activity.adapter.checkboxList.removeAll(activity.adapter.checkboxList.toList())
            for (i in checkGroup.indices) {
                if (checkGroup[i].isChecked) {
                    // Position i in checkGroup picks adapter.items[i]; for example, states [true,
                    // false, true] select items 0 and 2, giving chapterCnt 2.
                    activity.adapter.checkboxList.add(activity.adapter.items[i])
                }
            }
            activity.adapter.checkGroup = checkGroup
            activity.chapterCnt = activity.adapter.checkboxList.size
            binding.purchaseBar.visibility = View.VISIBLE
            activity.sortGroup =
                activity.adapter.checkSortNo(activity.denyChapterSortNo, activity.remainChapterCnt)
            // For example, three selected chapters show "3화".
            binding.chapterCountText.text = activity.chapterCnt.toString() + "화"
            activity.adapter.notifyDataSetChanged()

            if (AppUtils.getStringValue("is_rent_coupon_recieved", activity.rentCouponData) == "Y") {
                activity.sortGroup = activity.adapter.checkSortNo(
                    activity.denyChapterSortNo,
                    activity.remainChapterCnt
                )
                if (activity.sortGroup.rentChapterCnt > 0) {
                    binding.rentCouponLayout.visibility = View.VISIBLE
                    binding.couponCountText.text = "보유:" + activity.remainChapterCnt + "장"
                } else {
                    //보유 쿠폰표시 안함
                    binding.rentCouponLayout.visibility = View.GONE
                }
            }
            if (activity.chapterCnt > 0) {
                if (binding.purchaseBar.visibility == View.GONE) {
                    binding.purchaseBar.visibility = View.VISIBLE
                    if (activity.chapterCnt == 1 &&
                        activity.adapter.varChapterList.last().sortno == activity.adapter.checkboxList[0].sortno
                    ) {
                        val handler = Handler(activity.mainLooper)
                        // The scroll is posted to the main looper so it runs after the bar has
                        // just been made visible and can be measured.
                        handler.post { scrollBySubviewHeight(binding) }
                    }
                }
            } else {
                binding.purchaseBar.visibility = View.GONE
            }
            // Runs last, after the selection and count have been updated.
            activity.checkSelectAll()
        }
    }

    companion object {
        /**
         * 하단 구매 영역의 높이만큼 목록을 스크롤합니다.
         */
        fun scrollBySubviewHeight(binding: BookDetailBinding) {
            val viewerAreaHeight: Int = binding.purchaseBar.height
            binding.chapterScroll.scrollBy(0, viewerAreaHeight)
        }
    }
}
