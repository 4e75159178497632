/*
 * A reusable no-argument callback that hides the shared progress dialog on each call.
 */
package com.belnovex.mobile.view.setting

import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

internal object DismissProgressDialog : Function0<Unit> {
    override fun invoke() {
        BelnovexProgressDialog.hideDialog()
    }
}
