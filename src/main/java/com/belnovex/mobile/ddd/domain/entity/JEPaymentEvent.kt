/*
 * Holds one shared payment event configuration parsed from a JSON string, with its two banner
 * images already decoded into bitmaps. Callers get the single object from getInstance, call
 * initialize with a context and the JSON, then read bitmaps and alert texts; clear recycles the
 * bitmaps and drops the data. Every reader goes through isEventActive, so when nothing is parsed
 * or the flag is not exactly "Y", bitmaps come back null and texts come back empty.
 */
package com.belnovex.mobile.ddd.domain.entity

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.Glide

import org.json.JSONObject

class JEPaymentEvent private constructor() {
    companion object {

        fun getInstance(): JEPaymentEvent {
            // Double-checked locking: the unlocked read skips the monitor once the instance
            // exists, and the second read inside synchronized keeps two threads that both saw null
            // from each building one.
            return JEPaymentEvent.cachedInstance ?: synchronized(this) {
                JEPaymentEvent.cachedInstance ?: JEPaymentEvent().also { JEPaymentEvent.cachedInstance = it }
            }
        }

        @Volatile
        private var cachedInstance: JEPaymentEvent? = null
    }

    var paymentEventInfo: PaymentEventInfo? = null
        private set

    private fun loadBitmapFromUrl(context: Context, url: String?): Bitmap? {
        if (url.isNullOrBlank()) {
            return null
        }
        return try {
            // submit().get() blocks the calling thread until Glide has fetched and decoded the
            // image; any exception yields null, so one failed banner does not stop parsing.
            Glide.with(context).asBitmap().load(url).submit().get()
        } catch (e: Exception) {
            null
        }
    }

    fun initialize(context: Context, jsonStr: String?) {
        if (jsonStr.isNullOrBlank()) {
            return
        }
        // Each missing key or non-object value returns early without touching paymentEventInfo, so
        // an earlier parsed value stays in place; exceptions are swallowed the same way.
        try {
            val root = JSONObject(jsonStr)
            if (!root.has("paymentEventInfoForApp")) {
                return
            }
            val jsonObject = root.optJSONObject("paymentEventInfoForApp") ?: return
            if (!jsonObject.has("isEventActive") || !jsonObject.has("bannerImg") || !jsonObject.has("addTextForAlert")) {
                return
            }
            val bannerImgObj = jsonObject.optJSONObject("bannerImg")
            if (bannerImgObj == null || !bannerImgObj.has("ticket") || !bannerImgObj.has("cash")) {
                return
            }
            val addTextForAlertObj = jsonObject.optJSONObject("addTextForAlert")
            if (addTextForAlertObj == null ||
                    !addTextForAlertObj.has("nobless") ||
                    !addTextForAlertObj.has("nobleFree") ||
                    !addTextForAlertObj.has("premium") ||
                    !addTextForAlertObj.has("lackCash")) {
                return
            }
            
            val webtoonText = if (addTextForAlertObj.has("webtoon")) {
                addTextForAlertObj.optString("webtoon", "")
            } else {
                // webtoon이 없으면 lackCash를 기본값으로 사용 (lackCash 필드가 있으면 이를 사용)
                addTextForAlertObj.optString("lackCash", "")
            }

            // Both images load before the flag is read, so they are fetched even when the event is
            // inactive.
            val ticketBitmap = loadBitmapFromUrl(context, bannerImgObj.optString("ticket"))
            val cashBitmap = loadBitmapFromUrl(context, bannerImgObj.optString("cash"))

            // Kept as a raw string: a missing key gives "N", a boolean true becomes "true", and
            // only an exact "Y" later counts as active.
            val isEventActive = jsonObject.optString("isEventActive", "N")
            val bannerImg = BannerBitmap(ticketBitmap, cashBitmap)
            val addTextForAlert = AddTextForAlert(
                nobless = addTextForAlertObj.optString("nobless", ""),
                nobleFree = addTextForAlertObj.optString("nobleFree", ""),
                premium = addTextForAlertObj.optString("premium", ""),
                lackCash = addTextForAlertObj.optString("lackCash", ""),
                webtoon = webtoonText
            )

            paymentEventInfo = PaymentEventInfo(
                isEventActive = isEventActive,
                bannerImg = bannerImg,
                addTextForAlert = addTextForAlert
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Recycles both bitmaps before dropping them, so a bitmap a caller got earlier from
     * getTicketBitmap or getCashBitmap must not be drawn after this call.
     */
    fun clear() {
        paymentEventInfo?.let {
            it.bannerImg?.ticket?.recycle()
            it.bannerImg?.cash?.recycle()
        }
        paymentEventInfo = null
    }

    fun getTicketBitmap(): Bitmap? {
        return if (isEventActive()) {
            paymentEventInfo?.bannerImg?.ticket
        } else {
            null
        }
    }

    fun getCashBitmap(): Bitmap? {
        return if (isEventActive()) {
            paymentEventInfo?.bannerImg?.cash
        } else {
            null
        }
    }

    fun isEventActive(): Boolean {
        return paymentEventInfo?.isEventActive == "Y"
    }

    /**
     * Each alert getter returns the parsed text only while the event is active, and an empty
     * string otherwise, including before initialize.
     */
    val noblessAlert: String get() {
        return if (isEventActive()) {
            paymentEventInfo?.addTextForAlert?.nobless ?: ""
        } else {
            ""
        }
    }

    val nobleFreeAlert: String get() {
        return if (isEventActive()) {
            paymentEventInfo?.addTextForAlert?.nobleFree ?: ""
        } else {
            ""
        }
    }

    val premiumAlert: String get() {
        return if (isEventActive()) {
            paymentEventInfo?.addTextForAlert?.premium ?: ""
        } else {
            ""
        }
    }

    val lackCashAlert: String get() {
        return if (isEventActive()) {
            paymentEventInfo?.addTextForAlert?.lackCash ?: ""
        } else {
            ""
        }
    }

    val webtoonAlert: String get() {
        return if (isEventActive()) {
            paymentEventInfo?.addTextForAlert?.webtoon ?: ""
        } else {
            ""
        }
    }
}
