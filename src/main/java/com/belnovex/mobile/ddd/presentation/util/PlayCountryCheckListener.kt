/*
 * Handles the connection result of a BillingClient used for a single lookup. It asks that client
 * for its billing config, stores the reported Play country code in preferences, and then closes
 * the client. onBillingSetupFinished starts the asynchronous config request.
 * handlePlayCountryResult writes the country code, or an empty string when the result fails or the
 * config is null, and ends the connection in its finally block. The setup-failure and exception
 * paths end the connection directly, while a disconnect is only logged.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingResult
import app.prefs.PrefsHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.GetBillingConfigParams

/**
 * 구글 플레이 스토어 국가 사전 체크
 */
class PlayCountryCheckListener(
    private val preCheckClient: BillingClient, private val safeAppContext: Context) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        try {
            // Code 0 is success; any other code or an exception calls preCheckClient.endConnection()
            // without saving a country.
            if (billingResult.responseCode == 0) {
                // The callback can run later, so the connection stays open until
                // handlePlayCountryResult ends it.
                preCheckClient.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build()) { configResult: BillingResult, d: BillingConfig? ->
                    handlePlayCountryResult(safeAppContext, preCheckClient, configResult, d)
                }
            } else {
                Log.e("PlayCountryCheck", "Billing setup failed: ${billingResult.debugMessage}")
                preCheckClient.endConnection() // 설정 실패 시 즉시 종료
            }
        } catch (e: Exception) {
            Log.e("PlayCountryCheck", "Exception in onBillingSetupFinished: ${e.message}", e)
            preCheckClient.endConnection()
        }
    }

    /**
     * Only logs; no reconnect is attempted and the connection is not ended here.
     */
    override fun onBillingServiceDisconnected() {
        Log.w("PlayCountryCheck", "Billing service disconnected.")
    }

    companion object {
        fun handlePlayCountryResult(
            safeAppContext: Context,
            preCheckClient: BillingClient,
            configResult: BillingResult,
            d: BillingConfig?) {
            try {
                if (configResult.responseCode == 0 && d != null) {
                    val countryCode = d.countryCode
                    Log.d("PlayCountryCheck", "User Play Country: $countryCode")
                    PrefsHelper.putString(safeAppContext, "SP_KEY_USER_PLAY_COUNTRY", countryCode)
                } else {
                    Log.e("PlayCountryCheck", "Failed to get Play Country. Response: ${configResult.responseCode}")
                    // Writing an empty string replaces any earlier stored country, so a failed
                    // lookup leaves no old value behind.
                    PrefsHelper.putString(safeAppContext, "SP_KEY_USER_PLAY_COUNTRY", "")
                }
            } catch(e: Exception) {
                // An exception here may leave the stored value unchanged, and no retry follows.
                Log.e("PlayCountryCheck", "Exception in config callback: ${e.message}", e)
            } finally {
                // Runs on every outcome, including exceptions, so preCheckClient.endConnection()
                // follows each result.
                preCheckClient.endConnection()
            }
        }
    }
}
