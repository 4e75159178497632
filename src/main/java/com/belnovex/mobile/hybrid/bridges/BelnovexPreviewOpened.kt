/*
 * Copies the is_opened flag sent by the web page into the hosting activity's isPreviewOpened.
 * Nothing changes if the input does not parse to MInIsOpened or the activity is not a
 * HybridActivity.
 */
package com.belnovex.mobile.hybrid.bridges

import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.model.input.MInIsOpened

class BelnovexPreviewOpened(manager: BridgeManager): Bridge() {
    override var manager: BridgeManager = manager

    override fun run(c: Class<*>?): ResultType {
        super.run(MInIsOpened::class.java)

        val obj = inputObject
        if (obj !is MInIsOpened) return ResultType.Done

        if (obj.is_opened) {
            (manager.activity as? HybridActivity)?.apply { this.isPreviewOpened = true }
        } else {
            (manager.activity as? HybridActivity)?.apply { this.isPreviewOpened = false }
        }

        return ResultType.Done
    }
}
