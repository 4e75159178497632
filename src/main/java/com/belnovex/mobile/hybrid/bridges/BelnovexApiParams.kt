/*
 * Returns param1 and param2 from the bridge's JSON request to the caller, each passed through
 * StringHelpers.encodeForStorage and wrapped in MOutApiParams.
 */
package com.belnovex.mobile.hybrid.bridges

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutApiParams
import app.util.StringHelpers

class BelnovexApiParams(override var manager: BridgeManager) : Bridge() {
    override
    fun run(c: Class<*>?): ResultType {
        super.run(c)

        // With no request object nothing is sent, yet the call still reports Done.
        if (jsonObject == null) return ResultType.Done

        // Both keys must be present; if either is missing, no result is sent.
        if (jsonObject!!.has("param1") && jsonObject!!.has("param2")) {
            BridgeResult.send(
                this,
                resultObject = (MOutApiParams(StringHelpers.encodeForStorage(jsonObject!!["param1"].asString)!!, StringHelpers.encodeForStorage(jsonObject!!["param2"].asString)!!)).asJsonObject()
            )
        }

        return ResultType.Done
    }
}
