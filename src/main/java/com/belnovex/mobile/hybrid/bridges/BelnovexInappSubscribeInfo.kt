/*
 * Reports the in-app subscription restore state to the web page, or records that the restore popup
 * was shown. When the input says the popup is open, only the shown time is saved and the call ends
 * at once. Otherwise the purchase is looked up asynchronously, and its order id and the last shown
 * time are sent back. done() then closes the call, which is why ManualDone is returned.
 */
package com.belnovex.mobile.hybrid.bridges

import com.android.billingclient.api.Purchase
import com.belnovex.mobile.ddd.presentation.util.GoogleInappSubscribeRestoreUtils
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.input.MInInappSubscribeInfo
import com.belnovex.mobile.hybrid.bridge.model.output.MOutInappSubscribeInfo

class BelnovexInappSubscribeInfo(manager: BridgeManager) : Bridge() {

    override var manager = manager

    override fun run(c: Class<*>?): ResultType {
        super.run(MInInappSubscribeInfo::class.java)
        val inputObject = inputObject
        if (inputObject is MInInappSubscribeInfo && inputObject.isOpened) {
            GoogleInappSubscribeRestoreUtils.saveRestorePopupShownTime(manager.activity)
            return ResultType.Done
        }
        GoogleInappSubscribeRestoreUtils.getPurchaseInfoDirectly(manager.activity) { purchase: Purchase? ->
            val orderId = purchase?.orderId ?: ""
            val lastShownTime = GoogleInappSubscribeRestoreUtils.getLastPopupShownTime(manager.activity)
            val result = MOutInappSubscribeInfo(lastShownTime, orderId)
            val outObject = result.asJsonObject()
            BridgeResult.send(this, null, null, outObject)
            done()
        }
        return ResultType.ManualDone
    }
}
