/*
 * Lets native code ask the web page to reload: run() stores this bridge in a shared field, and
 * doPageReload sends an empty result through it, doing nothing before any page has registered.
 */
package com.belnovex.mobile.hybrid.bridges

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult

class BelnovexRegisterPageReload(override var manager: BridgeManager) : Bridge() {
    companion object {
        var registerPageReload: BelnovexRegisterPageReload? = null

        @JvmStatic
        fun doPageReload() {
            registerPageReload?.let{
                BridgeResult.send(it)
            }
        }
    }

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        registerPageReload = this
        return ResultType.Done
    }
}
