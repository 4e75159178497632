package app.itemshop

import org.json.JSONObject

/**
 * Product and coupon of a voucher purchase, sent as JSON with the billing info.
 */
data class PurchaseProdIdInfo(
    val prod_id: String,
    val item_id: String,
    val is_bonus_free: Boolean,
    val coupon_code: String
) {
    companion object {
        fun encodeJson(info: PurchaseProdIdInfo): String = JSONObject().apply {
            put("prod_id", info.prod_id)
            put("item_id", info.item_id)
            put("is_bonus_free", info.is_bonus_free)
            put("coupon_code", info.coupon_code)
        }.toString()
    }
}
