package app.model

import w7.b_2

/**
 * Every parameter has a default, so a no-argument constructor exists and data starts as an empty
 * list.
 */
data class WidgetBookList(
    @b_2("status") val status: Int = 0,
    @b_2("data") val data: WidgetBookData = WidgetBookData(),
    @b_2("message") val message: String = "",
    @b_2("desc") val desc: String = "",
    @b_2("page") val page: Int = 0,
    @b_2("total_cnt") val totalCnt: Int = 0,
    @b_2("offset") val offset: Int = 0,
)
