/*
 * Reports Wi-Fi use by comparing the type name from AppUtils with "TYPE_WIFI", sending only a code
 * and no result object.
 */
package com.belnovex.mobile.hybrid.bridges

import app.util.AppUtils
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult

/**
 * Answers code 1 when the current network is Wi-Fi and 0 otherwise.
 */
class BelnovexCheckWifiEnable(override var manager: BridgeManager) : Bridge() {

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        // Any other name, including the one for no connection, gives code 0.
        val isWifi = AppUtils.getNetworkTypeName(manager.context) == "TYPE_WIFI"
        BridgeResult.send(this, if (isWifi) 1 else 0)
        return ResultType.Done
    }
}
