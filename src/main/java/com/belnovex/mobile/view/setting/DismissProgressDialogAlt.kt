/*
 * A public no-argument callback that, like DismissProgressDialog, hides the shared progress
 * dialog.
 */
package com.belnovex.mobile.view.setting

import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

object DismissProgressDialogAlt : () -> Unit {
    override fun invoke() {
        BelnovexProgressDialog.hideDialog()
    }
}
