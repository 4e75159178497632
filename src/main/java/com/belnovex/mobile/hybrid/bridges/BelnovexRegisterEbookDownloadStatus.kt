/*
 * Sends e-book download progress to the web page. run registers the instance in a private
 * companion field and returns ManualDone. doSendStatus wraps the book code, cid, status name and
 * percent in MOutRegisterEbookDownloadStatus and sends it through the registered instance,
 * dropping the update if none is registered.
 */
package com.belnovex.mobile.hybrid.bridges

import android.util.Log

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.BridgeResult
import com.belnovex.mobile.hybrid.bridge.model.output.MOutRegisterEbookDownloadStatus

class BelnovexRegisterEbookDownloadStatus(manager: BridgeManager): Bridge() {
    override var manager: BridgeManager = manager

    enum class Status {
        WAITING,
        PROCESSING,
        FAILED,
        SUCCESSFUL
    }

    override fun run(c: Class<*>?): ResultType {
        super.run(c)

        registerEbookDownloadStatus = this

        return ResultType.ManualDone
    }

    companion object {
        private var registerEbookDownloadStatus: BelnovexRegisterEbookDownloadStatus? = null

        @JvmStatic
        fun doSendStatus(bookCode: String, cid: String, status: Status, percent: Int) {
            Log.d("DOWNDOWN--2","${percent} ${cid} ${bookCode} ${status}")
            registerEbookDownloadStatus?.also {
                Log.d("DOWNDOWN--3","${percent} ${cid} ${bookCode} ${status}")
                // A bookCode that does not parse as a Long goes out as 0; percent 42 is sent as
                // 42.0, and PROCESSING is sent as the string "PROCESSING".
                val mbase = MOutRegisterEbookDownloadStatus(bookCode.toLongOrNull() ?: 0L, cid, status.name, percent.toFloat()).asJsonObject()
                BridgeResult.send(it, resultObject = mbase)
            }
        }
    }
}
