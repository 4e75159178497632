/*
 * Decides whether a viewer response needs a purchase first: the data string is parsed into
 * JMWebtoonViewer and the current view's flags are checked.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import com.google.gson.GsonBuilder
import com.belnovex.mobile.ddd.domain.entity.JEWebtoonView
import com.belnovex.mobile.ddd.domain.entity.serialization.BelnovexDataDeserializer
import com.belnovex.mobile.ddd.domain.model.JMWebtoonViewer
import com.belnovex.mobile.ddd.infrastructure.network.model.JEAPIError

internal fun marathonNeedPurchaseErrorCondition(
    error: JEAPIError,
    data: String
): Boolean {
    val gson: GsonBuilder = GsonBuilder()
    gson.registerTypeAdapter(
        JEWebtoonView::class.java,
        BelnovexDataDeserializer<JEWebtoonView>()
    )
    // A null fromJson result, as Gson gives for empty input, makes this cast throw instead of
    // returning false.
    val webtoonViewer: JMWebtoonViewer = gson.create().fromJson(
        data,
        JMWebtoonViewer::class.java
    ) as JMWebtoonViewer
    webtoonViewer.parseData()
    val viewerRow = webtoonViewer.row
    // A missing row or currentView counts as no purchase needed.
    val viewerRowCurrent = viewerRow?.currentView ?: return false

    // Example: isView "n" with isBuy "y" gives true; isView "y" or isBuy "n" gives false.
    if (
        viewerRowCurrent.isView == "n" &&
        viewerRowCurrent.isBuy == "y"
    ) {
        return true
    }

    return false
}
