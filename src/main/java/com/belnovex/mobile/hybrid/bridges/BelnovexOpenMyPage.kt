/*
 * Starts ActivitySettingV2 for a bridge call. When the input parses as MInOpenMyPage, it also
 * passes the page name and the two verification flags.
 */
package com.belnovex.mobile.hybrid.bridges

import android.content.Intent

import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.model.input.MInOpenMyPage
import com.belnovex.mobile.view.setting.ActivitySettingV2

/**
 * 마이페이지를 연다
 */
class BelnovexOpenMyPage(manager: BridgeManager) : Bridge() {
    override var manager: BridgeManager = manager

    override fun run(inputClass: Class<*>?): ResultType {
        super.run(MInOpenMyPage::class.java)

        // A failed parse gives null here, so the screen still opens, only without any extras.
        val inputParams = inputObject as? MInOpenMyPage

        var intent : Intent = Intent(manager.context, ActivitySettingV2::class.java)
        if (inputParams != null) {
            // The opened screen has to read these extras by exactly these key names.
            intent.putExtra("pageName", inputParams.pageName)
            intent.putExtra("isVerify", inputParams.is_verify)
            intent.putExtra("isForeignAuth", inputParams.is_foreign_auth)
        }
        manager.activity.startActivity(intent)

        return ResultType.Done
    }
}
