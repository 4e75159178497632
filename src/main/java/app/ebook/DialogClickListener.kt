/*
 * Routes one click to one of six actions chosen by kind, casting target and extra to the types
 * that kind needs, so mismatched arguments throw ClassCastException on click. The actions report a
 * selected ebook record, confirm an alert, sort offline books by size, ask for confirmation before
 * modifying member info, open an item-shop bottom sheet, or send the user to the ticket shop.
 */
package app.ebook

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ebook.ActivityEbookOffline
import com.belnovex.mobile.ebook.BottomDialogEbookSort
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.ebook.model.DBEbookRecord as EbookRecord
import app.ui.binding.ContentLayoutBinding
import app.ui.binding.ItemShopBinding
import app.booklist2.InfoMemberFragment
import app.booklist2.MemberInfoModifyAction
import app.booklist2.NoOpAction
import kotlin.jvm.internal.Ref

/**
 * Click listener shared by several screens; [kind] selects the action.
 */
class DialogClickListener(
    val kind: Int,
    val target: Any,
    val extra: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = target as EbookRecordAdapter
                val data = extra as EbookRecord
                adapter.actionListener?.onRecordSelected(data)
            }
            1 -> {
                val dialogRef = target as kotlin.jvm.internal.Ref.BooleanRef
                val okAction = extra as () -> Unit
                // The flag is set before okAction runs, so okAction already sees true, and the
                // dialog is dismissed only after okAction returns; if okAction throws, the
                // dismissal is skipped.
                dialogRef.element = true
                okAction()
                BelnovexAlertDialog.dismissDialog()
            }
            2 -> {
                val activity = target as ActivityEbookOffline
                val sortDialog = extra as BottomDialogEbookSort
                // The clicked view is forwarded together with the activity and the dialog itself.
                sortDialog.sortBySize(activity, sortDialog, view)
            }
            3 -> {
                val fragment = target as InfoMemberFragment
                val memberBinding = extra as ContentLayoutBinding
                // The confirmation appears only while the fragment is attached to an activity; its
                // first button does nothing and its second runs MemberInfoModifyAction.
                if (fragment.activity != null) {
                    BelnovexAlertDialog.showDialog(
                        context = fragment.activity,
                        message = fragment.resources.getString(R.string.info_management_member_btn_title_apply_notice),
                        firstBtnAction = NoOpAction,
                        secondBtnAction = MemberInfoModifyAction(memberBinding, fragment),
                    )
                }
            }
            4 -> {
                val dialog: Dialog = target as BottomSheetDialog
                val binding = extra as ItemShopBinding
                dialog.show()
                binding.spinner.isSelected = true
            }
            else -> {
                val activity = target as Activity
                val joaTicketDialog = extra as Ref.ObjectRef<DialogAlert?>
                val itemShopIntent = Intent(activity, ActivityItemShop::class.java).apply {
                    // NO_HISTORY keeps the shop out of the back stack once the user leaves it.
                    putExtra("type", ActivityItemShop.ItemShopType.Ticket)
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                }
                activity.startActivity(itemShopIntent)
                // When launched from a viewer whose chapter has not loaded, the viewer itself is
                // exited; otherwise only the ticket dialog held in the Ref, if any, is dismissed.
                if (activity is ActivityViewerV2 && !activity.chapterLoaded) {
                    activity.exitViewer()
                } else {
                    joaTicketDialog.element?.dismiss()
                }
            }
        }
    }
}
