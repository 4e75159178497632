package com.belnovex.mobile.view.setting

/**
 * Ignores all three callback arguments and always refreshes the account, handing over the
 * dialog-dismiss callback.
 */
internal class SocialLinkAction(private val account: ActivitySocialAccount) : Function3<Boolean, Int, String?, Unit> {
    override fun invoke(flag: Boolean, count: Int, message: String?) {
        val hideDialog: Function0<Unit> = DismissProgressDialog
        account.refreshAccount(hideDialog)
    }
}
