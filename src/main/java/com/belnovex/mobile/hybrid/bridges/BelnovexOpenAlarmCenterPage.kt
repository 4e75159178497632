/*
 * Opens the notification list screen from the web page. The input is parsed with the external-link
 * model, but none of its fields are read, so every payload leads to the same screen.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Intent
import com.belnovex.mobile.ActivityFCMList
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.model.input.MInOpenLinkExternal

class BelnovexOpenAlarmCenterPage(manager: BridgeManager) : Bridge() {

    override var manager = manager

    override fun run(c: Class<*>?): ResultType {
        super.run(MInOpenLinkExternal::class.java)
        val intent = Intent(manager.context, ActivityFCMList::class.java)
        manager.activity.startActivity(intent)
        return ResultType.Done
    }
}
