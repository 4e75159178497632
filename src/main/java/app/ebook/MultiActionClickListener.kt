/*
 * Routes one click to one of three actions chosen by kind, casting its four untyped arguments to
 * the types that kind needs. The actions toggle an edit-mode row's selection and report it to the
 * adapter, start auth-code verification for the member-info screen, or request a premium purchase
 * before leaving the viewer or closing the ticket dialog.
 */
package app.ebook

import android.app.Activity
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.booklist2.authCodeVerifyCoroutine
import app.booklist2.InfoMemberFragment
import app.databinding.EditItemBinding
import app.ebook.model.DBEbookRecord as EbookRecord
import app.ui.binding.ContentLayoutBinding
import app.viewer.dialog.PurchaseDialogHelper
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Click listener shared by several screens; [kind] selects the action.
 */
class MultiActionClickListener(
    val target: Any,
    val second: Any,
    val third: Any,
    val fourth: Any,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val itemBinding = target as EditItemBinding
                val holder = second as RecyclerView.ViewHolder
                val adapter = third as EbookRecordAdapter
                val data = fourth as EbookRecord

                // The new state inverts the holder's own checkbox selection, so the holder must be
                // an EditViewHolder; for example, an unselected box becomes selected and the
                // listener receives true.
                val isSelected = !(holder as EbookRecordAdapter.EditViewHolder).binding.checkBox.isSelected
                itemBinding.checkBox.isSelected = isSelected
                adapter.checkListener?.onCheckChanged(holder.adapterPosition, data, itemBinding.checkBox.isSelected)
            }
            1 -> {
                val fragment = target as InfoMemberFragment
                val authUseCase = second as AuthenticationUseCase
                val ctEmail = third as Ref.ObjectRef<String>
                val memberBinding = fourth as ContentLayoutBinding

                // The coroutine lives in the fragment's lifecycle scope and is cancelled if that
                // lifecycle is destroyed; launch does not wait for it, so the keyboard and scroll
                // steps below don't wait for verification.
                fragment.lifecycleScope.launch {
                    authCodeVerifyCoroutine(authUseCase, ctEmail, fragment, memberBinding)
                }

                fragment.hideKeyboard()
                fragment.view?.post { memberBinding.topScrollView.fullScroll(View.FOCUS_DOWN) }
            }
            else -> {
                val purchaseHelper = target as PurchaseDialogHelper
                val activity = second as Activity
                val itemId = third as String
                val joaTicketDialog = fourth as Ref.ObjectRef<DialogAlert?>

                purchaseHelper.requestPremium(activity, itemId)

                val context = purchaseHelper.activity
                // This check uses the helper's own activity, not the activity argument passed to
                // requestPremium.
                if (context is ActivityViewerV2 && !context.chapterLoaded) {
                    context.exitViewer()
                } else {
                    joaTicketDialog.element?.dismiss()
                }
            }
        }
    }
}
