/*
 * One widget book entry mapped from JSON by Gson. Every parameter has a default, which gives the
 * class a no-argument constructor, so absent keys keep the defaults shown.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class WidgetBookInfo(
    @SerializedName("category_name") val categoryName: String = "",
    @SerializedName("subject") val subject: String = "",
    @SerializedName("member_name") val memberName: String = "",
    @SerializedName("book_code")val bookCode: Int = 0,
    @SerializedName("blocked_book")val blockedBook: Boolean = false,
    @SerializedName("page_read")val pageRead: Int = 0,
    @SerializedName("recommend_count") val recommendCount: Int = 0,
    @SerializedName("favorite_count") val favoriteCount: Int = 0,
    @SerializedName("chkadult") val chkadult: Boolean = false,
)
