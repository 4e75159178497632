package com.belnovex.mobile.retrofit.model

import androidx.annotation.Keep

/**
 * Counts, dates and the received flag are all mutable strings defaulting to empty. Callers must
 * parse them before comparing or counting.
 */
@Keep
data class BookDetailRentCouponData(
    var book_code : String = "",    //작품코드
    var rent_id : String = "",  //대여권 id
    var rent_start_date : String = "",  //대여권 시작일시
    var rent_end_date : String = "",    //대여권 종료일시
    var get_exp_period : String = "",   //대여권 받은 후 유효기간
    var rent_chapter_cnt : String = "", //대여 회차수
    var deny_chapter_cnt : String = "", //미대여 회차수
    var rent_get_id : String = "",  //대여권 이력 id
    var rent_use_cnt : String = "", //사용한 대여권 회차수
    var rent_exp_date : String = "",    //대여권 만료일시
    var is_rent_coupon_recieved : String = ""   //대여권 수령 여부
)
