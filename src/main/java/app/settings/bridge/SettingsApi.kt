package app.settings.bridge

/**
 * Answers from the developer settings app (package com.belnovex.mobile.settings). Every call ends
 * in exactly one callback; without that app the answers are false and "".
 */
interface SettingsApi {
    fun getDevMode(callback: (Boolean) -> Unit)

    fun getApiParam(callback: (String) -> Unit)

    fun getOfflineMode(callback: (Boolean) -> Unit)
}
