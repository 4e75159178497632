package com.belnovex.mobile.hybrid.bridges

import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager

/**
 * Asks for one callback on the next back key: HybridActivity then reports that press through
 * register_android_back_pressed instead of going back.
 */
class BelnovexCallbackAndroidBackPressed(override var manager: BridgeManager) : Bridge() {

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        (manager.activity as? HybridActivity)?.shouldSendCallback = true
        return ResultType.Done
    }
}
