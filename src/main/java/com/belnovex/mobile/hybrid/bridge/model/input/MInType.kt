/*
 * Bridge input that wraps a raw type string and resolves it to a SystemSettingsType.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInType(
    var type: String
) : MInBase() {
    /**
     * The type is uppercased and matched against the enum names, so "app" gives APP, while an
     * unknown value such as "foo" makes valueOf throw and falls back to SYSTEM.
     */
    val settingsType: SystemSettingsType
        get() {
            return try {
                SystemSettingsType.valueOf(type.uppercase())
            } catch (e: Exception) {
                SystemSettingsType.SYSTEM
            }
        }
}
