/*
 * Opens one of the device settings screens, chosen by the settingsType of an MInType input,
 * through extension functions on the manager's context. If the input does not parse as MInType,
 * the full system settings screen opens instead. A parsed input whose type is null or matches no
 * branch opens nothing but still returns Done.
 */
package com.belnovex.mobile.hybrid.bridges

import com.belnovex.mobile.ddd.presentation.util.openAppSettings
import com.belnovex.mobile.ddd.presentation.util.openNotificationSettings
import com.belnovex.mobile.ddd.presentation.util.openSubscriptionSettings
import com.belnovex.mobile.ddd.presentation.util.openSystemSettings
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.model.input.MInType
import com.belnovex.mobile.hybrid.bridge.model.input.SystemSettingsType

/**
 * 시스템 설정 화면을 연다
 * 타입이 전달되지 않으면 시스템전체 설정화면을 연다
 * <p/>
 * 인자:
 * - settingsType: 설정 타입 (SYSTEM, APP, NOTIFICATION, SUBSCRIPTION)
 */
class BelnovexOpenSystemSettings(manager: BridgeManager) : Bridge() {
    override var manager: BridgeManager = manager

    /**
     * Keeps the input of the most recent call that parsed; only run reads it, right after setting
     * it.
     */
    private var inputParams: MInType? = null  

    override fun run(inputClass: Class<*>?): ResultType {
        super.run(MInType::class.java)

        if (inputObject !is MInType) {
            manager.context.openSystemSettings()
            return ResultType.Done
        }

        inputParams = inputObject as MInType

        // Example: NOTIFICATION calls openNotificationSettings, APP calls openAppSettings, and a
        // null type falls through to the empty else.
        when (val settingsType = inputParams?.settingsType) {
            SystemSettingsType.SYSTEM -> {
                manager.context.openSystemSettings()
            }
            SystemSettingsType.APP -> {
                manager.context.openAppSettings()
            }
            SystemSettingsType.NOTIFICATION -> {
                manager.context.openNotificationSettings()
            }
            SystemSettingsType.SUBSCRIPTION -> {
                manager.context.openSubscriptionSettings()
            }
            else -> {
                // 기본값 처리
            }
        }

        return ResultType.Done
    }
}
