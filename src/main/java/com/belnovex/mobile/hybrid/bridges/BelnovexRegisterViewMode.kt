/*
 * Reports the book list layout to the web page. run() registers the bridge and sends the current
 * mode once, and doSendViewMode resends it later through the registered instance.
 */
package com.belnovex.mobile.hybrid.bridges

import app.prefs.PrefsHelper
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutRegisterType

class BelnovexRegisterViewMode(override var manager: BridgeManager) : Bridge() {
    companion object {
        private var registerViewMode: BelnovexRegisterViewMode? = null

        @JvmStatic
        fun doSendViewMode() {
            registerViewMode?.let{
                BridgeResult.send(it, resultObject = MOutRegisterType(
                    if (PrefsHelper.getInt(it.manager.context, "int_book_list_view_type")== 1) "narrow" else "wide")
                    .asJsonObject())

            }
        }
    }

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        registerViewMode = this

        // The stored int_book_list_view_type maps 1 to "narrow" and any other value to "wide";
        // doSendViewMode uses the same mapping.
        BridgeResult.send(this, resultObject = MOutRegisterType(
            if (PrefsHelper.getInt(manager.context, "int_book_list_view_type")== 1) "narrow" else "wide")
            .asJsonObject())

        return ResultType.Done
    }
}
