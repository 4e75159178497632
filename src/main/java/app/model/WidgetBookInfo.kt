package app.model

import w7.b_2

/**
 * bookCode is an Int here, while ItemBookContents keeps book_code as a String. Every parameter has
 * a default.
 */
data class WidgetBookInfo(
    @b_2("category_name") val categoryName: String = "",
    @b_2("subject") val subject: String = "",
    @b_2("member_name") val memberName: String = "",
    @b_2("book_code")val bookCode: Int = 0,
    @b_2("blocked_book")val blockedBook: Boolean = false,
    @b_2("page_read")val pageRead: Int = 0,
    @b_2("recommend_count") val recommendCount: Int = 0,
    @b_2("favorite_count") val favoriteCount: Int = 0,
    @b_2("chkadult") val chkadult: Boolean = false,
)
