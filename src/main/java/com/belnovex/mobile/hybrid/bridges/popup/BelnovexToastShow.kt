/*
 * Shows the input message as a short Android toast and answers the bridge with code 0 straight
 * away. It returns Done rather than ManualDone because nothing waits on the user. Input that is
 * not MInMessage returns Done with no toast and no result.
 */
package com.belnovex.mobile.hybrid.bridges.popup

import android.widget.Toast

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.input.MInMessage

class BelnovexToastShow(override var manager: BridgeManager) : Bridge()
{
    private lateinit var inputParams: MInMessage

    override fun run(c: Class<*>?) : ResultType
    {
        super.run(MInMessage::class.java)

        (inputObject as? MInMessage ?: return ResultType.Done).also { inputParams = it }

        /** Toast 메시지 출력 */
        Toast.makeText(manager.context, inputParams.message, Toast.LENGTH_SHORT).show()

        BridgeResult.send(this, 0)

        return ResultType.Done
    }
}
