/*
 * Handles a purchase by rebuilding the request parameters saved in preferences, clearing that
 * saved copy and adding the purchase receipt and signature. The parameters are stored against the
 * purchase token through InAppPayModel.storePaymentData. For a purchase in PURCHASED state, a
 * PurchaseVerifyTask is then posted to the main thread with a toast action as its completion. Any
 * other state just hides the progress dialog shown beforehand.
 */
package app.inapp

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.auth2.UserManager
import app.prefs.PrefsHelper
import app.util.DialogManager
import com.android.billingclient.api.Purchase
import com.belnovex.mobile.ApplicationBELNOVEX
import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog
import org.json.JSONObject

class PurchaseReceiptHandler(
    private val model: InAppPayModel,
    private val context: Context
) : (Purchase) -> Unit {

    override fun invoke(purchase: Purchase) {
        val originalJson = PrefsHelper.getJsonString(
            ApplicationBELNOVEX.requireInstance(),
            "sp_key_in_app_request_data",
            "sp_key_in_app_request_data"
        )
        // When the saved string is empty, the map starts empty and no token is added; otherwise
        // every JSON key is copied as a string through optString.
        val requestData = if (originalJson.isEmpty()) {
            mutableMapOf<String, String>()
        } else {
            val jsonObject = JSONObject(originalJson)
            val map = mutableMapOf<String, String>()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject.optString(key)
                map[key] = value
            }
            // The user token is added only when UserManager reports a valid one, and it replaces
            // any saved "token" entry.
            if (UserManager.hasValidToken(ApplicationBELNOVEX.requireInstance())) {
                map["token"] = PrefsHelper.getString(
                    ApplicationBELNOVEX.requireInstance(),
                    "str_user_token"
                )
            }
            map
        }
        // Cleared only after the map has been built from the saved data.
        InAppPayModule.clearRequestData()
        handleSuccessfulPurchaseInternal(model, purchase, requestData, context)
    }

    private fun handleSuccessfulPurchaseInternal(
        model: InAppPayModel,
        purchase: Purchase,
        requestData: Map<String, String>,
        context: Context
    ) {
        val mutableRequestData = requestData.toMutableMap()
        mutableRequestData["receipt"] = purchase.originalJson
        mutableRequestData["signature"] = purchase.signature
        BelnovexProgressDialog.showDialog(DialogManager.context)
        val token = purchase.purchaseToken ?: ""
        InAppPayModel.storePaymentData(
            token,
            mutableRequestData
        )
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Handler(Looper.getMainLooper()).post(PurchaseVerifyTask(model, mutableRequestData, purchase, ShowRegisteredToastAction(context)))
        } else {
            BelnovexProgressDialog.hideDialog()
        }
    }
}
