package com.belnovex.mobile.hybrid.bridges

import app.booklist.BookListDatabase
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutAlarmCenterCount

/**
 * Tells the page how many push messages the alarm center holds (the FCMList table, at most 50).
 */
class BelnovexAlarmCenterCount(override var manager: BridgeManager) : Bridge() {

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        val count = BookListDatabase.countFcmList(manager.context)
        BridgeResult.send(this, resultObject = MOutAlarmCenterCount(count).asJsonObject())
        return ResultType.Done
    }
}
