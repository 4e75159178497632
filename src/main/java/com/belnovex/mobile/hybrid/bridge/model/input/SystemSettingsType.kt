/*
 * Lists the settings targets MInType can resolve to; SYSTEM is also the fallback.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
enum class SystemSettingsType {
    SYSTEM,
    APP,
    NOTIFICATION,
    SUBSCRIPTION
}
