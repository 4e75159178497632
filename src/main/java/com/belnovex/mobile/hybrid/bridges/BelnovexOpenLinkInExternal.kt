/*
 * Opens the link from a bridge call in an outside app that can view it, such as a browser. If the
 * parsed input is not MInOpenLinkExternal, the call ends with Done and nothing opens.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Intent
import android.net.Uri

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.model.input.MInOpenLinkExternal

/**
 * MInOpenLinkExternal를 받아서 자신에게 있는 url을 외부 브라우저로 연다
 */
class BelnovexOpenLinkInExternal(manager: BridgeManager) : Bridge() {

    override var manager: BridgeManager = manager

    override fun run(inputClass: Class<*>?): ResultType {
        super.run(MInOpenLinkExternal::class.java)

        if (inputObject !is MInOpenLinkExternal) {
            return ResultType.Done
        }

        val inputParams: MInOpenLinkExternal = inputObject as MInOpenLinkExternal

        val intent = Intent(Intent.ACTION_VIEW)
        // Adds the new-task flag to the existing flags, so the viewer starts in its own task
        // rather than on this app's stack.
        intent.flags += Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = Uri.parse(inputParams.link)
        manager.activity.startActivity(intent)

        return ResultType.Done
    }

}
