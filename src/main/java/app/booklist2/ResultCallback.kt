/*
 * Routes one network response to a screen chosen by kind. Kind 0 clears the password form with a
 * toast, 1 publishes the parsed member grade to the item shop wallet, and 2 reloads a post detail
 * from its first page. Any other value hands the body to social login handling. Every branch acts
 * only when handleResponse returns true.
 */
package app.booklist2

import android.view.View
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.view.contentboard.ActivityPostDetail
import app.auth2.UserManager
import app.login.ui.LoginFragment
import app.model.MemberGrade
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.util.AppUtils
import app.util.DialogManager
import java.io.UnsupportedEncodingException
import org.json.JSONException
import org.json.JSONObject

/**
 * kind picks both the branch and the type that target is cast to. A target of the wrong type
 * throws ClassCastException.
 */
class ResultCallback(
  val target: Any,
  val kind: Int
) : ResponseListener {
  override fun OnNetDataComplete(response: HttpResponse2) {
    when (kind) {
      0 -> {
        val target = target as PasswordChangeFragment
        if (ResponseHandler2.handleResponse(response, true, true)) {
          // Skipped when the fragment has no activity, so the form is reset only while it is
          // attached.
          target.activity?.let { activity ->
            BelnovexToast.showToast(activity, "변경사항이 적용되었습니다.", null)
            target.binding.etextInfoChangePasswordCurrent.setText("")
            target.binding.etextInfoChangePasswordNew.setText("")
            target.binding.etextInfoChangePasswordConfirm.setText("")
            target.binding.currentImgInputCheck.visibility = View.GONE
            target.binding.newImgInputCheck.visibility = View.GONE
            target.binding.confirmImgInputCheck.visibility = View.GONE
          }
        }
      }

      1 -> {
        val target = target as ActivityItemShop
        if (ResponseHandler2.handleResponse(response, true, true)) {
          try {
            // A body that fails to parse, with a JSONException, shows the API error dialog instead
            // of updating the wallet.
            val grade = MemberGrade.fromJson(JSONObject(response.body))
            target.viewModel.walletLiveData.value = grade
          } catch (e: JSONException) {
            AppUtils.showApiErrorDialog(DialogManager.context, null)
          }
        }
      }

      2 -> {
        val target = target as ActivityPostDetail
        if (ResponseHandler2.handleResponse(response, true, true)) {
          target.reloadFromFirstPage()
        }
      }

      else -> {
        val target = target as LoginFragment
        if (ResponseHandler2.handleResponse(response, true, true)) {
          try {
            val json = JSONObject(response.body)
            try {
              // An UnsupportedEncodingException here is only logged with a stack frame location. A
              // malformed body instead shows the API error dialog.
              UserManager.handleSocialLoginResult(target.requireActivity(), json)
            } catch (e: UnsupportedEncodingException) {
              AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            }
          } catch (e: JSONException) {
            AppUtils.showApiErrorDialog(DialogManager.context, null)
          }
        }
      }
    }
  }
}
