/*
 * Opens the item shop for verified members and shows everyone else a verification dialog that
 * carries the reader's return page. The companion exposes the same dialog, so other code can show
 * it without creating an action.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.content.Intent

import app.prefs.PrefsHelper
import app.util.AppUtils

import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.itemShop.ActivityItemShop

import java.util.Locale

class ItemShopAction(private val menu: ReaderBottomMenu): () -> Unit {

    companion object {
        fun showReturnPage(menu: ReaderBottomMenu) {

            showReturnPageDialog(menu)
        }

        private fun showReturnPageDialog(menu: ReaderBottomMenu) {

            BelnovexAlertDialog.verifyDialog(
                context = menu.context,
                returnPage = menu.jvmReader.getReturnPage(result = true)
            )
        }
    }

    override fun invoke() {
        // Uppercasing makes both "y" and "Y" count as verified; any other stored value takes the
        // dialog path.
        val memberVerify = PrefsHelper.getString(menu.context, "str_user_is_member_verify").uppercase(Locale.ROOT)

        if (memberVerify != "Y") {

            BelnovexAlertDialog.dismissDialog()

            // The current dialog is dismissed first, and the new one is posted 200 ms later on the
            // menu's handler, so it appears only after this call has returned.
            menu.handler.postDelayed({
                showReturnPageDialog(menu)
            }, 200)

        } else {

            val itemShopIntent = Intent(menu.activity, ActivityItemShop::class.java).apply {
                putExtra("type", ActivityItemShop.ItemShopType.Support)
                putExtra("activity", menu.activity?.javaClass?.simpleName)
            }

            menu.activity?.let { activity ->

                menu.jvmReader.isExitingNormally = true
                activity.startActivity(itemShopIntent)
                AppUtils.overrideLeftSlideAnimation(activity)

            }
        }
    }
}
