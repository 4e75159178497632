/*
 * Works out one purchase or access status code per book chapter for the book detail screen, from
 * the book's flags, the chapter's flags, the signed-in member id saved in prefs and a rent-benefit
 * JSON object. isCheckChapterStatus runs one ordered chain of checks: studio books, then the
 * book's own writer, then plain books, then premium, then nobless, then timed-free events and the
 * general paid path. The first rule that matches returns, so the order of the blocks decides which
 * status wins when several flags are set at once. The constants are plain Int codes grouped by
 * hundreds: free, owned, rent, voucher and disabled.
 */
package com.belnovex.mobile.bookdetail

import android.content.Context
import app.auth2.UserManager
import app.prefs.PrefsHelper
import app.util.AppUtils
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import org.json.JSONObject

// 작품 회차 구매상태
object BookDetailModule {
    // 무료 상태
    val STATUS_FREE : Int = 100

    // 무료시간
    val STATUS_FREE_TIME : Int = 101

    // 무료 이용권 사용
    val STATUS_FREE_USING_VOUCHER : Int = 102

    // 무료 시청하기
    val STATUS_FREE_VIEW : Int = 103

    // 소장
    val STATUS_OWNED : Int = 200

    // 등록자
    val STATUS_OWNER : Int = 201

    // 대여
    val STATUS_RENT : Int = 300

    // VOUCHER
    val STATUS_VOUCHER : Int = 400

    // 연독 혜택 대여완료
    val STATUS_VOUCHER_RENT_DONE : Int = 401

    // 연독 혜택 사용가능
    val STATUS_VOUCHER_RENT_DISABLE : Int = 402

    // DISABLE
    val STATUS_DISABLE : Int = 500

    // 상태값 리턴해주는 메소드입니다.
    fun isCheckChapterStatus(
        context: Context?,
        book: ItemBookDetailInfo,
        chapter: ItemBookChapterInfo,
        rentData: JSONObject,
    ): Int {
        val isRentCouponRecieved = AppUtils.optStringSafe("is_rent_coupon_recieved", rentData)
        val denyChapterCnt = AppUtils.optIntSafe("deny_chapter_cnt", rentData)
        // Remaining rent tickets are granted minus used, so rent_chapter_cnt 5 and rent_use_cnt 2
        // give 3. Any result of 0 or less counts as no tickets left in the checks below.
        val rentRemainCnt = AppUtils.optIntSafe("rent_chapter_cnt", rentData) - AppUtils.optIntSafe("rent_use_cnt", rentData)

        //스튜디오 작품
        if (book.is_study && book.writer_id != PrefsHelper.getString(
                context, "str_user_member_id")) {
            // Flag fields are compared to the exact string "TRUE", so any other value, including
            // lowercase "true", counts as not set. A studio book read by someone other than its
            // writer only ever gets FREE, OWNED or DISABLE.
            if (chapter.is_new_free == "TRUE")
                return STATUS_FREE
            else {
                if (chapter.is_new_buy == "TRUE")
                    return STATUS_OWNED
                else
                    return STATUS_DISABLE
            }
        }

        //등록자
        if (book.writer_id == PrefsHelper.getString(context, "str_user_member_id")) {
            // This runs after the studio check, which skips the writer, so the writer of any book,
            // studio books included, always gets OWNER.
            return STATUS_OWNER
        }

        //노블리스/프리미엄이 아닌 일반 작품
        if (!book.is_nobless && !book.is_premium && book.noblepre_status == "FALSE") {
            // A book is treated as plain free only when both booleans are false and
            // noblepre_status is exactly "FALSE". Any other status string moves on to the later
            // checks.
            return STATUS_FREE
        }

        //프리미엄북
        if (book.is_premium) {
            // The membership route needs the context to be ActivityBookDetail, noblepre_status "Y"
            // or "W" and an active nobless membership. With a null context or another context
            // type, the chapter is judged only by its buy, rent and free flags.
            if (context is ActivityBookDetail && (book.noblepre_status == "Y" || book.noblepre_status == "W") && UserManager.isNoblessActive(context)) {
                if (chapter.is_new_free == "TRUE") {
                    return STATUS_FREE
                } else {
                    if (chapter.is_new_buy == "TRUE") {
                        return STATUS_OWNED
                    } else {
                        return STATUS_FREE_USING_VOUCHER //무료 이용권 사용
                    }
                }
            } else if (chapter.is_new_buy == "TRUE") {
                return STATUS_OWNED
            } else if (chapter.is_new_rent == "FALSE" && AppUtils.hasText(chapter.is_new_rent_exp)) { //대여 만료 정보가 있는 회차

                if (chapter.is_new_event_enddate.isNotEmpty()) { //무료기간 있는 회차
                    return STATUS_FREE_TIME
                } else {
                    //연독 혜택 대상 회차 : sortno > cnt_chapter - deny_chapter_cnt
                    if (chapter.sortno > book.cnt_chapter - denyChapterCnt) {

                        // 대여권 쿠폰 받은상태 && 남은 대여권 있음
                        if (isRentCouponRecieved == "Y" && rentRemainCnt > 0) {
                            return STATUS_VOUCHER_RENT_DISABLE
                        }

                        return STATUS_VOUCHER_RENT_DONE
                    }

                    return STATUS_VOUCHER_RENT_DONE //대여완료
                }
            } else if (chapter.is_new_rent == "TRUE" && chapter.is_new_free == "TRUE") {
                return STATUS_RENT //대여중이면서 무료일경우 대여중
            } else if (chapter.is_new_rent == "TRUE") {
                return STATUS_RENT
            } else if (chapter.is_new_free == "TRUE") {
                return STATUS_FREE
            } else {
                // When premium_nopaydate is exactly "FALSE", nothing returns here. Control leaves
                // the premium block and carries on through the nobless and timed-free checks.
                if (book.premium_nopaydate != "FALSE") { //결제 유예기간이 설정된 작품
                    // premium_nopaydate is parsed with toLong, so any value other than "FALSE"
                    // must be numeric, or a NumberFormatException is thrown. The result is
                    // compared with the server date saved in prefs.
                    val time_diff = AppUtils.getTimeDifference(1, AppUtils.formatTimestamp(book.premium_nopaydate.toLong()), PrefsHelper.getString(context, "bool_app_info_server_date"))
                    if (time_diff < 0) { //결제유예기간 안지났을때
                        return STATUS_VOUCHER
                    } else {
                        return STATUS_DISABLE
                    }
                }
            }
        }

        //노블리스북
        if (book.is_nobless) {
            // Unlike the premium block, this route does not look at noblepre_status. It needs only
            // the ActivityBookDetail context and an active membership.
            if (context is ActivityBookDetail && UserManager.isNoblessActive(context)) {
                if (chapter.is_new_free == "TRUE") {
                    return STATUS_FREE
                } else {
                    if (chapter.is_new_buy == "TRUE") {
                        return STATUS_OWNED
                    } else {
                        return STATUS_FREE_USING_VOUCHER //무료 이용권 사용
                    }
                }
            } else if (chapter.is_new_buy == "TRUE") {
                return STATUS_OWNED
            } else if (chapter.is_new_rent == "FALSE" && AppUtils.hasText(chapter.is_new_rent_exp)) { //대여 만료 정보가 있는 회차

                // If none of these chapter flags match, the nobless block returns nothing and
                // control falls through to the timed-free and general checks below.
                if (chapter.is_new_event_enddate.isNotEmpty()) { //무료기간 있는 회차
                    return STATUS_FREE_TIME
                } else {
                    //연독 혜택 대상 회차 : sortno > cnt_chapter - deny_chapter_cnt
                    if (chapter.sortno > book.cnt_chapter - denyChapterCnt) {
                        // 대여권 쿠폰 받은상태 && 남은 대여권 있음
                        if (isRentCouponRecieved == "Y" && rentRemainCnt > 0) {
                            return STATUS_VOUCHER_RENT_DISABLE
                        }

                        return STATUS_VOUCHER_RENT_DONE
                    }

                    return STATUS_VOUCHER_RENT_DONE //대여완료
                }
            } else if (chapter.is_new_rent == "TRUE" && chapter.is_new_free == "TRUE") {
                return STATUS_RENT //대여중이면서 무료일경우 대여중
            } else if (chapter.is_new_rent == "TRUE") {
                return STATUS_RENT
            } else if (chapter.is_new_free == "TRUE") {
                return STATUS_FREE
            }
        }

        //무료
        if ((chapter.is_new_event == "TRUE" ||
            book.is_jackpot_free || book.is_banbanmu || book.is_festival_free) &&
            chapter.is_new_event_enddate.isNotEmpty()
        ) {
            // This is reached when either the chapter's event flag or one of the book-level free
            // flags is set, and the chapter also has an event end date. An owned chapter still
            // reports OWNED rather than the timed-free status.
            if (chapter.is_new_buy == "TRUE") {
                return STATUS_OWNED
            } else {
                return STATUS_FREE_TIME
            }
        } else {
            //미리보기 작품
            if (book.is_preview) {
                // For preview books, a preview chapter the user does not own returns VOUCHER. A
                // non-preview chapter returns DISABLE only when is_new_buy is exactly "FALSE";
                // other values fall through to the checks below.
                if (chapter.chk_preview && chapter.is_new_buy != "TRUE") {
                    return STATUS_VOUCHER
                } else if (chapter.is_new_buy == "FALSE") {
                    return STATUS_DISABLE
                }
            }
            if (chapter.is_new_buy == "TRUE") {
                return STATUS_OWNED
            } else if (chapter.is_new_rent == "TRUE") { //대여중
                return STATUS_RENT
            } else if (isRentCouponRecieved == "Y" && chapter.sortno > book.cnt_chapter - denyChapterCnt) { //연독 혜택
                // 대여권 쿠폰 받은상태 && 남은 대여권 있음
                if (isRentCouponRecieved == "Y" && rentRemainCnt > 0) {
                    return STATUS_VOUCHER_RENT_DISABLE
                }

                return STATUS_VOUCHER
            } else if (chapter.is_new_rent == "FALSE" && AppUtils.hasText(chapter.is_new_rent_exp)) { //대여 만료 정보가 있는 회차

                if (chapter.is_new_event_enddate.isNotEmpty()) { //무료기간 있는 회차
                    return STATUS_FREE_TIME
                } else {
                    //연독 혜택 대상 회차 : sortno > cnt_chapter - deny_chapter_cnt
                    if (chapter.sortno > book.cnt_chapter - denyChapterCnt) {

                        // 대여권 쿠폰 받은상태 && 남은 대여권 있음
                        if (isRentCouponRecieved == "Y" && rentRemainCnt > 0) {
                            return STATUS_VOUCHER_RENT_DISABLE
                        }

                        return STATUS_VOUCHER_RENT_DONE
                    }

                    return STATUS_VOUCHER_RENT_DONE
                }
            } else {
                if (chapter.is_new_free == "TRUE") {
                    return STATUS_FREE
                } else { //연독 혜택도 아니고, 무료회차도 아닌 경우
                    // This is the last fallback: a paid chapter needs a voucher, and anything else
                    // gets FREE_VIEW.
                    if (chapter.is_pay) {
                        return STATUS_VOUCHER
                    } else { //유료 아니면 상태값 리턴
                        return STATUS_FREE_VIEW
                    }
                }
            }
        }
    }

}
