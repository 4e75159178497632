/*
 * Answers a bridge call by starting ActivityLogIn from the manager's activity. The base run gets
 * whatever class was passed, no input field is read afterwards, and the result is always Done.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Intent

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.view.login.ActivityLogIn

/**
 * 로그인 화면을 연다
 */
class BelnovexOpenLoginPage(manager: BridgeManager) : Bridge() {

    override var manager: BridgeManager = manager

    override fun run(inputClass: Class<*>?): ResultType {
        super.run(inputClass)

        val intent: Intent = Intent(manager.activity, ActivityLogIn::class.java)
        manager.activity.startActivity(intent)

        return ResultType.Done
    }
}
