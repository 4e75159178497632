/*
 * Singleton no-argument callback that dismisses the progress dialog on each invocation.
 */
package app.settings

import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

object HideProgressLambdaC : () -> Unit {
    
    override fun invoke() {
        BelnovexProgressDialog.hideDialog()        
    }
}
