/*
 * Wraps the list of widget book entries under the JSON key list.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class WidgetBookData (
    @SerializedName("list") val list : ArrayList<WidgetBookInfo> = ArrayList()
)
