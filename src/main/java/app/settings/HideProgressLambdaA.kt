/*
 * Zero-argument function object that hides the shared progress dialog when invoked.
 */
package app.settings

import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

object HideProgressLambdaA : () -> Unit {
    
    override fun invoke() {
        BelnovexProgressDialog.hideDialog()        
    }
}
