/*
 * Stateless singleton callback that closes the shared progress dialog whenever it is called.
 */
package app.settings

import com.belnovex.mobile.ddd.presentation.util.BelnovexProgressDialog

object HideProgressLambdaB : () -> Unit {
    
    override fun invoke() {        
        BelnovexProgressDialog.hideDialog()        
    }
}
