package com.belnovex.mobile.hybrid.bridges.popup

import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.input.MInPopupAlert
import com.belnovex.mobile.hybrid.bridge.model.output.MOutCode

class BelnovexPopupAlert(override var manager: BridgeManager) : Bridge()
{
    private lateinit var inputParams: MInPopupAlert

    override fun run(c: Class<*>?) : ResultType
    {
        // The result is sent from a button callback (a cancel answers as the second button), so
        // this returns ManualDone and done() runs only after either. Input of the wrong type
        // returns Done with no dialog and no result.
        super.run(MInPopupAlert::class.java)

        (inputObject as? MInPopupAlert ?: return ResultType.Done).also { inputParams = it }

        /** 팝업 알림 */
        AlertDialog.Builder(manager.context)
            .setTitle(inputParams.title)
            .setMessage(inputParams.message)
            .setPositiveButton(inputParams.button0) { dialogInterface, i ->
                BridgeResult.send(this, 0, inputParams.button0)
                done()

                Log.d(TAG, "${inputParams.button0} Click !!!")
            }
            .setNegativeButton(inputParams.button1) { dialogInterface, i ->
                BridgeResult.send(this, resultObject = MOutCode(1).asJsonObject())
                done()

                Log.d(TAG, "${inputParams.button1} Click !!!")
            }
            .setOnCancelListener {
                BridgeResult.send(this, resultObject = MOutCode(1).asJsonObject())
                done()
            }
            .show()

        return ResultType.ManualDone
    }
}
