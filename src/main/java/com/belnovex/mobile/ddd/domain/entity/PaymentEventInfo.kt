/*
 * Carries a payment event's active flag as text, its banner and alert text.
 */
package com.belnovex.mobile.ddd.domain.entity

data class PaymentEventInfo(
    val isEventActive: String,
    val bannerImg: BannerBitmap,
    val addTextForAlert: AddTextForAlert
)
