/*
 * Dispatches a dialog button click by an integer type to one of five actions, casting target and
 * extra back to the types each action expects. Types 0 to 3 call handlers on BookDetailModel,
 * ReaderSettings, BottomDialogEbookSort and InitialChecker. The two-argument constructor sets type
 * 4. Type 4 opens the item shop on its ticket page, then either exits a viewer whose chapter has
 * not loaded or dismisses the dialog held in the Ref.
 */
package com.belnovex.mobile.bookdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.ui.binding.SettingsBinding2
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderSettings
import com.belnovex.mobile.ebook.ActivityEbookOffline
import com.belnovex.mobile.ebook.BottomDialogEbookSort
import com.belnovex.mobile.hybrid.InitialChecker
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.viewer.ActivityViewerV2
import kotlin.jvm.internal.Ref

class DialogActionClickListener : View.OnClickListener {
    private var type = 0
    private var target: Any
    private var extra: Any

    constructor(context: Activity, dialogAlert: Ref.ObjectRef<*>) {
        type = 4
        extra = context
        target = dialogAlert
    }
    /**
     * The caller must pair type with matching target and extra objects; a mismatch fails with
     * ClassCastException only when clicked. Any type other than 0 to 3 takes the item-shop branch.
     */
    constructor(type: Int, target: Any, extra: Any) {
        this.type = type
        this.target = target
        this.extra = extra
    }

    override fun onClick(view: View) {
        when(type) {
            0 -> BookDetailModel.onBuyCashCancelClick(extra as Context, target as Ref.ObjectRef<*> , view)
            1 -> ReaderSettings.onResetSettingsClick(target as SettingsBinding2, extra as ReaderSettings, view)
            // extra is used both as the receiver and as the third argument.
            2 -> (extra as BottomDialogEbookSort).sortByRecentRead(target as ActivityEbookOffline, extra as BottomDialogEbookSort, view)
            3 -> InitialChecker.onStoragePermissionClick(target as Ref.ObjectRef<*>, extra as InitialChecker, view)
            else -> {
                val context = extra as Activity
                val dialogAlert = target as Ref.ObjectRef<*>
                val i = Intent(context, ActivityItemShop::class.java)
                i.putExtra("type", ActivityItemShop.ItemShopType.Ticket)
                // the shop screen is not kept in the back stack
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                context.startActivity(i)

                // Exiting the viewer returns early, so the dialog is not dismissed in that case.
                if (context is ActivityViewerV2) {
                    if (!context.chapterLoaded) {
                        context.exitViewer()
                        return
                    }
                }
                (dialogAlert.element as DialogAlert?)?.dismiss()
            }
        }
    }
}
