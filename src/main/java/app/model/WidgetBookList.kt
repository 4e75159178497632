/*
 * Top-level widget response mapped by Gson. data nests WidgetBookData, which holds the
 * WidgetBookInfo entries, and defaults fill any absent keys.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class WidgetBookList(
    @SerializedName("status") val status: Int = 0,
    @SerializedName("data") val data: WidgetBookData = WidgetBookData(),
    @SerializedName("message") val message: String = "",
    @SerializedName("desc") val desc: String = "",
    @SerializedName("page") val page: Int = 0,
    @SerializedName("total_cnt") val totalCnt: Int = 0,
    @SerializedName("offset") val offset: Int = 0,
)
