/*
 * Callable as a no-argument function that shows a fixed Korean toast through BelnovexToast with
 * the given context.
 */
package app.inapp

import android.content.Context
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast

class ShowRegisteredToastAction(private val context: Context): () -> Unit {
    override fun invoke() {
        BelnovexToast.showToast(
            context,
            "구매하신 딱지가 정상적으로 적립되었습니다."
        )
    }
}
