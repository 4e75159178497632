/*
 * Shows a confirm dialog with one button, built from MInPopupConfirm input, and answers the bridge
 * with code 0. run returns ManualDone, so the bridge finishes only when done() is called from the
 * button callback or the cancel callback. Input of the wrong type returns Done with no dialog and
 * no result.
 */
package com.belnovex.mobile.hybrid.bridges.popup

import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.input.MInPopupConfirm

class BelnovexPopupConfirm(override var manager: BridgeManager) : Bridge()
{
    private lateinit var inputParams: MInPopupConfirm

    override fun run(c: Class<*>?) : ResultType
    {
        super.run(MInPopupConfirm::class.java)

        (inputObject as? MInPopupConfirm ?: return ResultType.Done).also { inputParams = it }

        /** 팝업 확인 */
        AlertDialog.Builder(manager.context)
            .setTitle(inputParams.title)
            .setMessage(inputParams.message)
            .setPositiveButton(inputParams.button0) { dialogInterface, i ->
                BridgeResult.send(this, 0)
                done()

                Log.d(TAG, "${inputParams.button0} Click !!!")
            }
            .setOnCancelListener {
                // A cancel sends the same code 0 as the button, so the caller sees no difference
                // between the two.
                BridgeResult.send(this, 0)
                done()
            }
            .show()
        return ResultType.ManualDone
    }
}
