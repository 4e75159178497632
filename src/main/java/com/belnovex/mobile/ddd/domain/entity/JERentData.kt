/*
 * Holds rental counts that arrive from JSON as numeric strings. remainCoupon and isRentable parse
 * them leniently, treating empty or unparsable values as 0, and parseData replaces nulls left by
 * Gson with empty strings.
 */
package com.belnovex.mobile.ddd.domain.entity

import com.belnovex.mobile.ddd.domain.model.BelnovexData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 대여 여부 판별에 필요한 데이터
 */
data class JERentData(
    @SerializedName("rent_id")
    var rentId: String = "",

    @SerializedName("is_rent_coupon_recieved")
    var isRentCouponReceived: String = "",

    @SerializedName("rent_use_cnt")
    var rentUseCnt: String = "",

    @SerializedName("rent_chapter_cnt")
    var rentChapterCnt: String = "",

    @SerializedName("deny_chapter_cnt")
    var denyChapterCnt: String = "",
) : BelnovexData, Serializable {
    /**
     * Coupons left is rentChapterCnt minus rentUseCnt, so "5" and "2" give 3; the result goes
     * negative when use exceeds the count.
     */
    val remainCoupon: Int
        get() {
            val rentChapterCntString = rentChapterCnt.toIntOrNull() ?: 0
            val rentUseCntInt = rentUseCnt.toIntOrNull() ?: 0
            return rentChapterCntString - rentUseCntInt
        }

    /**
     * True only when usingCoupon is non-null and at most relatedChapterCount minus denyChapterCnt,
     * with nulls counting as 0; for example, 10 related chapters with "3" denied gives 7, so 7
     * passes and 8 fails.
     */
    fun isRentable(usingCoupon: Int?, relatedChapterCount: Int?) =
        (denyChapterCnt?.let {
            (relatedChapterCount ?: 0) - (it.toIntOrNull() ?: 0)
        })?.let { rentableCount ->
            usingCoupon != null && usingCoupon <= rentableCount
        } ?: false

    override fun parseData() {
        if (rentId == null)
            rentId = ""

        if (isRentCouponReceived == null)
            isRentCouponReceived = ""

        if (rentUseCnt == null)
            rentUseCnt = ""

        if (rentChapterCnt == null)
            rentChapterCnt = ""

        if (denyChapterCnt == null)
            denyChapterCnt = ""
    }
}
