/*
 * Saves the nobless_date from an item response in preferences under str_user_nobless_date, storing
 * "0" when items or the date is null.
 */
package app.inapp

import android.content.Context
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.ItemResult
import app.prefs.PrefsHelper

internal class NoblessDateListener(private val context: Context) : RetrofitDataListener<ItemResult> {
    override fun onSuccess(data: ItemResult) {
        val useritem = data
        val nobless_date = useritem.items?.nobless_date ?: "0"
        PrefsHelper.putString(context, "str_user_nobless_date", nobless_date)
    }
}
