/*
 * A single click listener that dispatches on type to one of several unrelated actions, casting
 * arg1 and arg2 to whatever that action needs. Callers must pair each type with matching argument
 * types, because a mismatch throws ClassCastException only when the click happens. The actions
 * cover unblocking a book, a cash-purchase cancel, stepping the buy-chapter range slider, the
 * reader guide's never-show button, toggling password visibility and opening a post. The default
 * sends the user to the ticket item shop.
 */
package app.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.FrameLayout
import app.analytics.AnalyticsLogger
import app.block.BlockDialogs
import app.board.PostListAdapter
import app.model.Book2
import app.ui.binding.BuyChapterTarget
import app.ui.binding.PasswordChangeBinding
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.BookDetailModel
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.bookdetail.DialogBuyChapter
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderGuideView
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.view.contentboard.ActivityPostDetail
import com.belnovex.mobile.viewer.ActivityViewerV2
import kotlin.jvm.internal.Ref

class DialogClickListener2(
    val type: Int,
    val arg1: Any?,
    val arg2: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val adapter = arg1 as HistoryAdapter
                val book = arg2 as Book2
                // The runnable handed to the dialog invokes the adapter's pendingCallback, and
                // only when that callback is non-null.
                BlockDialogs.showUnblockBookDialog(adapter.context, book.bookCode, book.subject, Runnable { adapter.pendingCallback?.invoke() }, false)
            }
            1 -> BookDetailModel.onBuyCashCancelClick(arg2 as Context, arg1 as Ref.ObjectRef<*>, v)
            2 -> {
                val dialog = arg1 as DialogBuyChapter
                val target = arg2 as BuyChapterTarget
                // As the dialog's own left-plus button: the left thumb moves one position right,
                // never past the right thumb.
                if (dialog.rangeRight > dialog.rangeLeft && dialog.MinVal < dialog.MaxVal) {
                    ++dialog.rangeLeft
                    // Example: with rangeLeft 2 and rangeRight 5, rangeLeft becomes 3, MinVal
                    // takes the sortno of filteredItemList[3], and the slider is set to 3 and 5.
                    dialog.MinVal = dialog.filteredItemList[dialog.rangeLeft].sortno
                    target.tviewMin.text = dialog.MinVal.toString()
                    target.rSlider.setValues(dialog.rangeLeft.toFloat(), dialog.rangeRight.toFloat())
                }
            }
            3 -> ReaderGuideView.onNeverShowClicked(arg1 as ReaderGuideView, arg2 as FrameLayout, v)
            4 -> {
                val binding = arg1 as PasswordChangeBinding
                // A null flag is handled like false, so the non-night icons are picked.
                val show = arg2 as Boolean?
                val editText = binding.etextInfoChangePasswordCurrent
                val imageView = binding.dddImgEyeSlashCurrent
                // Each click toggles between visible and masked text.
                if (editText.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    // Puts the cursor back at the end of the text after the input type changes.
                    editText.setSelection(editText.length())
                    if (show == true) {
                        imageView.setImageResource(R.drawable.ddd_img_eye_slash_night)
                    } else {
                        imageView.setImageResource(R.drawable.ddd_img_eye_slash)
                    }
                } else {
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    editText.setSelection(editText.length())
                    if (show == true) {
                        imageView.setImageResource(R.drawable.ddd_img_eye_slash_false_night)
                    } else {
                        imageView.setImageResource(R.drawable.ddd_img_eye_slash_false)
                    }
                }
            }
            5 -> {
                val holder = arg1 as PostListAdapter.PostHolder
                val postId = arg2 as String
                val intent = Intent(holder.itemView.context, ActivityPostDetail::class.java)
                // The detail screen receives the post id under the extra key postID.
                intent.putExtra("postID", postId)
                holder.itemView.context.startActivity(intent)
            }
            else -> {
                // Any type other than 0 to 5 ends up here.
                val activity = arg1 as Activity
                val ref = arg2 as Ref.ObjectRef<*>
                val itemShopIntent = Intent(activity, ActivityItemShop::class.java)
                itemShopIntent.putExtra("type", ActivityItemShop.ItemShopType.Ticket)
                // FLAG_ACTIVITY_NO_HISTORY keeps the item shop off the back stack once the user
                // leaves it.
                itemShopIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                activity.startActivity(itemShopIntent)
                // In a viewer whose chapter has not loaded, the viewer is closed; in every other
                // case the DialogAlert held in ref is dismissed, and a null ref element is
                // skipped.
                if (activity is ActivityViewerV2 && !activity.chapterLoaded) {
                    activity.exitViewer()
                } else {
                    (ref.element as DialogAlert?)?.dismiss()
                }
                // The click is logged after navigation, whichever branch ran.
                AnalyticsLogger.INSTANCE.logButtonClick(activity, "joa-alert-usecashSubmit")
            }
        }
    }
}
