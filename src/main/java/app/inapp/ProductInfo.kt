/*
 * Holds one product's display strings; only the two price fields can change, defaulting to empty
 * and "KRW".
 */
package app.inapp

class ProductInfo (
        val title : String = "",
        val product: String = "",
        val price : String = "",
        val cash : String = "",
        val add_text: String = " ",
        var googleFormattedPrice : String = "",
        var googleCurrencyCode : String = "KRW")
