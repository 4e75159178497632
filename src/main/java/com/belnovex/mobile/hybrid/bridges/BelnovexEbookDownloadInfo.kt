package com.belnovex.mobile.hybrid.bridges

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult

/**
 * Sends the signed-in member's downloaded ebooks with their chapters and each chapter's download
 * state (see Bridge.getDownloadInfoList).
 */
class BelnovexEbookDownloadInfo(override var manager: BridgeManager) : Bridge() {

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        BridgeResult.send(this, resultObject = getDownloadInfoList())
        return ResultType.Done
    }
}
