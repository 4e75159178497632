/*
 * Acts as one click handler for several reader dialogs, choosing the action by type and casting
 * owner and argument to the classes that type needs. Some types act directly: opening a record,
 * toggling new-password visibility and confirming a coupon purchase. The others replay another
 * button's click with callOnClick, or pass the clicked view to a static handler on the report
 * screens.
 */
package app.ebook

import android.text.InputType
import android.view.View
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.BottomBookPurchase
import com.belnovex.mobile.bookdetail.DialogBuyChapter
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentReport
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentUserReport
import app.ebook.model.DBEbookRecord as EbookRecord
import app.ui.binding.BookPurchaseBinding
import app.ui.binding.BuyChapterTarget
import app.ui.binding.CommentReportHandler
import app.ui.binding.CommentUserReportHandler
import app.ui.binding.CouponSupportBinding
import app.ui.binding.PasswordChangeBinding
import app.itemshop.ClearInputAction
import app.itemshop.CouponFragment
import app.itemshop.SubmitCouponAction
import app.itemshop.UnitAction

/**
 * 리더 다양한 다이얼로그 클릭 리스너
 * type: 0=EbookRecordAdapter 항목 동작, 1=BottomBookPurchase, 2=DialogBuyChapter, 3=ReaderCommentReport,
 * 4=ReaderCommentUserReport, 5=비밀번호 보기 토글, 그 외=후원쿠폰 구매 확인
 */
class ReaderDialogClickListener(
    val type: Int,
    val owner: Any?,
    val argument: Any?
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val adapter = owner as EbookRecordAdapter
                val item = argument as EbookRecord
                // The record is opened. With no actionListener set, the click does nothing.
                adapter.actionListener?.onRecordSelected(item)
            }
            // callOnClick runs that button's own listener, so this click behaves the same as a tap
            // on it.
            1 -> (argument as BookPurchaseBinding).lBtnPlus.callOnClick() // BottomBookPurchase's min + listener
            2 -> (argument as BuyChapterTarget).rBtnMinusOut.callOnClick() // DialogBuyChapter's right - listener
            3 -> ReaderCommentReport.onReportSubmitClick(owner as ReaderCommentReport, argument as CommentReportHandler, view)
            4 -> ReaderCommentUserReport.onReportRadioClick(owner as ReaderCommentUserReport, argument as CommentUserReportHandler, view)
            5 -> {
                // Same toggle as ReaderMenuClickListener type 8, but for the new-password field. A
                // null argument means day mode.
                val binding = owner as PasswordChangeBinding; val isNightMode = argument as Boolean?
                if (binding.etextInfoChangePasswordNew.getInputType() == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    // If the field currently shows its text, it is hidden again with the slashed
                    // eye icon. setSelection then puts the cursor back at the end of the text
                    // after the type change, and only a true isNightMode picks the night drawable.
                    binding.etextInfoChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD); binding.etextInfoChangePasswordNew.setSelection(binding.etextInfoChangePasswordNew.length())
                    if (isNightMode == true) binding.dddImgEyeSlashNew.setImageResource(R.drawable.ddd_img_eye_slash_night)
                    else binding.dddImgEyeSlashNew.setImageResource(R.drawable.ddd_img_eye_slash)
                } else {
                    // Reached for any input type other than exactly visible-password text,
                    // including the hidden password type, so each click alternates between the
                    // two.
                    binding.etextInfoChangePasswordNew.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); binding.etextInfoChangePasswordNew.setSelection(binding.etextInfoChangePasswordNew.length())
                    if (isNightMode == true) binding.dddImgEyeSlashNew.setImageResource(R.drawable.ddd_img_eye_slash_false_night)
                    else binding.dddImgEyeSlashNew.setImageResource(R.drawable.ddd_img_eye_slash_false)
                }
            }
            else -> {
                val binding = owner as CouponSupportBinding; val fragment = argument as CouponFragment
                // The empty check runs first, so toInt is never called on an empty field. An input
                // of "" or "0" shows the enter-quantity prompt, while "3" asks the user to confirm
                // buying 3 coupons.
                if (binding.countInput.getText().toString() != "" && binding.countInput.getText().toString().toInt() != 0) {
                    // Confirming goes through SubmitCouponAction with the fragment; the first
                    // button gets a UnitAction.
                    BelnovexAlertDialog.showDialog(fragment.activity, message = "후원쿠폰 ${binding.countInput.getText()}장을 구매하시겠습니까?", firstBtnAction = UnitAction(), secondBtnAction = SubmitCouponAction(fragment))
                } else {
                    // This prompt uses fragment.context rather than activity, and its only action,
                    // ClearInputAction, receives the binding that holds the count field.
                    BelnovexAlertDialog.showDialog(fragment.context, message = "구매수량을 입력해주세요", secondBtnAction = ClearInputAction(binding))
                }
            }
        }
    }
}
