/*
 * Acts as one click handler for many reader screens, choosing the action by type and casting owner
 * and argument to what that type needs. Types 0, 1, 4, 8 and the default act here: they report a
 * font row, show the highlight bar, run a dialog callback, toggle confirm-password visibility or
 * open an event deep link. Types 2, 3, 5, 6 and 7 replay another button's click or delegate to a
 * static handler with the clicked view.
 */
package app.ebook

import android.net.Uri
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.BottomBookPurchase
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderAdapter
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderBottomMenu
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentReport
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderLeftMenu
import kotlin.jvm.internal.Ref.BooleanRef
import org.json.JSONException
import org.json.JSONObject
import app.ui.binding.BookPurchaseBinding
import app.ui.binding.CommentReportHandler
import app.ui.binding.PasswordChangeBinding
import app.ui.binding.PlayerPanelBinding
import app.booklist2.BookDetailNoticeFragment
import app.deeplink.DeepLink
import app.deeplink.DeepLinkType

/**
 * 리더 관련 클릭 리스너
 * type: 0=폰트 선택 항목 클릭, 1=하이라이트 메뉴 표시, 2=BottomBookPurchase, 3=ReaderAdapter, 4=BelnovexAlertDialog,
 * 5=ReaderBottomMenu, 6=ReaderCommentReport, 7=ReaderLeftMenu, 8=비밀번호 보기 토글, 그 외=이벤트 링크 열기
 */
class ReaderMenuClickListener(
    val type: Int,
    val owner: Any?,
    val argument: Any?
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val viewHolder = owner as FontSelectAdapter.FontViewHolder
                val adapter = argument as FontSelectAdapter
                // The position is read at click time, so a recycled holder reports its current
                // row. A value of -1 means the holder has no position, and the tap is dropped.
                val position = viewHolder.adapterPosition
                if (position != -1) adapter.listener?.onItemSelected(position)
            }
            1 -> {
                val llayoutHighlight = owner as LinearLayout; val llayoutFunction = argument as LinearLayout
                // This is the reverse of PopupClickListener type 1: it shows the highlight bar and
                // hides the function bar.
                llayoutHighlight.setVisibility(View.VISIBLE); llayoutFunction.setVisibility(View.GONE)
            }
            2 -> (argument as BookPurchaseBinding).rBtnMinus.callOnClick() // BottomBookPurchase's max - listener
            3 -> ReaderAdapter.onPurchaseClick(owner as LinearLayout, argument as ReaderAdapter, view)
            // The BooleanRef flag is set before the callback runs, and the dialog is dismissed
            // only after the callback returns.
            4 -> {
                (owner as BooleanRef).element = true
                (argument as () -> Unit)()
                BelnovexAlertDialog.dismissDialog()
            }
            5 -> ReaderBottomMenu.openSpeedPicker(owner as ReaderBottomMenu, argument as PlayerPanelBinding, view)
            6 -> ReaderCommentReport.onEditFocusReportClick(owner as ReaderCommentReport, argument as CommentReportHandler, view)
            7 -> ReaderLeftMenu.openBookDetailFromCategory(owner as ReaderLeftMenu, argument as JEBook, view)
            8 -> {
                // A null argument is treated as day mode.
                val binding = owner as PasswordChangeBinding; val isNightMode = argument as Boolean?
                if (binding.etextInfoChangePasswordConfirm.getInputType() == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    // This is the same toggle as ReaderDialogClickListener type 5, applied to the
                    // confirm field. Visible-password text becomes hidden with the slashed eye
                    // icon, any other type becomes visible, and the cursor moves to the end after
                    // each change.
                    binding.etextInfoChangePasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD); binding.etextInfoChangePasswordConfirm.setSelection(binding.etextInfoChangePasswordConfirm.length())
                    if (isNightMode == true) binding.dddImgEyeSlashConfirm.setImageResource(R.drawable.ddd_img_eye_slash_night)
                    else binding.dddImgEyeSlashConfirm.setImageResource(R.drawable.ddd_img_eye_slash)
                } else {
                    binding.etextInfoChangePasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); binding.etextInfoChangePasswordConfirm.setSelection(binding.etextInfoChangePasswordConfirm.length())
                    if (isNightMode == true) binding.dddImgEyeSlashConfirm.setImageResource(R.drawable.ddd_img_eye_slash_false_night)
                    else binding.dddImgEyeSlashConfirm.setImageResource(R.drawable.ddd_img_eye_slash_false)
                }
            }
            else -> {
                val fragment = owner as BookDetailNoticeFragment; val params = argument as JSONObject
                var link: DeepLink?
                try {
                    // If event_link is missing, getString throws JSONException, which leaves link
                    // null, so nothing opens.
                    link = DeepLink(fragment.activity, Uri.parse(params.getString("event_link")))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    link = null
                }
                if (link != null && link.isValid) {
                    try {
                        // valueOf needs the link's type string to match a DeepLinkType constant
                        // name exactly, case included; any other name throws
                        // IllegalArgumentException.
                        DeepLinkType.valueOf(link.type).open(link.activity!!, link.link, false)
                    } catch (e: IllegalArgumentException) {
                        // 알 수 없는 링크 유형은 무시
                    }
                }
            }
        }
    }
}
