/*
 * Turns a failure type string into a user-facing Korean message, posts a toast runnable carrying
 * it to the main thread, then runs the completion callback.
 */
package app.inapp

import android.content.Context
import android.os.Handler
import android.os.Looper

class PurchaseErrorHandler(
    private val model: InAppPayModel,
    private val context: Context,
    private val onDone: () -> Unit
) : (String) -> Unit {

    override fun invoke(type: String) {
        // Keys must match the exact strings the failure reporters pass, for example "failed
        // skuDetails load" from ProductDetailsHandler; unlisted types fall to the else branch.
        val message = when (type) {
            "failed flow cancel" -> "사용자에 의해 결제가 취소되었습니다."
            "failed flow billing" -> "결제에 실패하였습니다. 다시 시도해 주시기 바랍니다."
            "failed flow error" -> "구매 요청이 실패하였습니다. 다시 접근해 주시기 바랍니다."
            "failed unspecified error" -> "식별 불가능한 오류가 있습니다. 다시 접근해 주시기 바랍니다."
            "failed skuDetails load" -> "데이터를 찾을 수 없습니다. 다시 접근해 주시기 바랍니다."
            "failed pending" -> "진행 중인 결제가 지연되고 있습니다. 잠시 후 다시 접근해 주시기 바랍니다."
            "failed google connected" -> "인앱 결제 지원 혹은 구글 로그인에 문제가 발생하였습니다. 잠시후 다시 시도해 주시길 바랍니다."
            else -> ""
        }
        Handler(Looper.getMainLooper()).post(PurchaseErrorToastRunnable(3, context, message))
        // onDone runs at once, before the posted toast executes.
        onDone.invoke()
    }
}
