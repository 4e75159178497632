package app.itemshop

import android.content.Intent
import app.analytics.AnalyticsLogger
import app.auth2.UserManager
import app.util.AppUtils
import app.util.DialogManager
import com.belnovex.mobile.ActivityEltetec
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.itemShop.TicketItemShopFragment

/**
 * When invoked, shows the login dialog if the user lacks a valid token. Otherwise it opens
 * ActivityEltetec with a left-slide transition and records the side-menu click and button
 * analytics. requireContext and requireActivity throw if the fragment is not attached, so invoke
 * must run while it is attached.
 */
class LoginOrChargeAction(private val fragment: TicketItemShopFragment) : () -> Unit {
    override fun invoke() {
        if (!UserManager.hasValidToken(fragment.requireContext())) {
            BelnovexAlertDialog.loginDialog(fragment.activity)
        } else {
            fragment.startActivity(Intent(fragment.activity, ActivityEltetec::class.java))
            AppUtils.overrideLeftSlideAnimation(fragment.requireActivity())
            AppUtils.logSideMenuClick("딱지 무료 충전소")
            AnalyticsLogger.INSTANCE.logButtonClick(DialogManager.context, "joa-lnb-eltetec")
        }
    }
}
