/*
 * Answers a bridge call by starting ActivityEltetec. The intent is built with the manager's
 * context but started by the manager's activity, no input is read, and the result is always Done.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Intent

import com.belnovex.mobile.ActivityEltetec
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager

/**
 * 오퍼월 화면을 연다
 */
class BelnovexOpenOfferwallPage(manager: BridgeManager) : Bridge() {
    override var manager: BridgeManager = manager

    override fun run(inputClass: Class<*>?): ResultType {
        super.run(inputClass)

        val intent: Intent = Intent(manager.context, ActivityEltetec::class.java)
        manager.activity.startActivity(intent)

        return ResultType.Done
    }
}
