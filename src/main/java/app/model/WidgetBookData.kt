package app.model

import w7.b_2

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class WidgetBookData (
    @b_2("list") val list : ArrayList<WidgetBookInfo> = ArrayList()
)
