/*
 * Routes a click to one of fifteen actions chosen by caseIndex, casting target to the type that
 * action needs. As in the sibling listener, target and caseIndex are fixed at construction, and a
 * mismatched pair fails with a ClassCastException on click. The actions open settings or payment
 * screens, move to the login or hybrid certification page, reset small pieces of UI, or switch
 * tabs and pages. Cases that carry a dialog in view.tag dismiss it before moving on.
 */
package app.reader.listeners

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import app.animation.RecordFragment
import app.booklist2.InfoMemberFragment
import app.booklist2.TopMenuSearchFragment
import com.gallelio.ui.activity.ActivityEbookShareImg
import com.gallelio.ui.activity.FolioActivity
import com.belnovex.mobile.ActivityBookSupporterList
import com.belnovex.mobile.ActivityCriticism
import com.belnovex.mobile.ActivityInquirySend
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.cu.CUDialog
import com.belnovex.mobile.fragment.FragmentViewerMenuTop
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridge.model.output.MOutReturnPage
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.search.fragment.SearchResultFragment
import com.belnovex.mobile.view.contentboard.PostActivity
import com.belnovex.mobile.view.login.ActivityLogIn
import app.itemmanagement.listener.ItemSubscribeFragment
import app.ui.EbookSettingsDialog
import app.ui.MemoBottomDialog
import app.util.AppUtils
import app.ui.binding.ContentLayoutBinding

// Click listener that runs the action selected by [caseIndex] on [target].
class NavigationClickListener(
    val target: Any,
    val caseIndex: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (caseIndex) {
            // Nothing is shared here; the share screen shares from its own button.
            0 -> target as ActivityEbookShareImg
            // The settings dialog reports back to the reader activity through its listener and is
            // shown without a fragment tag.
            1 -> (target as FolioActivity).let { activity ->
                val dialog = EbookSettingsDialog().apply {
                    listener = activity
                }
                dialog.show(activity.supportFragmentManager, null)
            }
            // Skipped when no listener is attached.
            2 -> (target as RecordFragment).listener?.onReset()
            3 -> (target as MemoBottomDialog).mode = 3
            // The tagged dialog closes first, then the item shop opens in its Support mode.
            4 -> (target as ActivityBookSupporterList).apply {
                (view.tag as CUDialog).dismiss()
                val intent = Intent(this, ActivityItemShop::class.java)
                intent.putExtra("type", ActivityItemShop.ItemShopType.Support)
                startActivity(intent)
            }
            5 -> (target as ActivityCriticism).apply {
                // Starts ActivityCriticism again from this screen with a book_code extra, using
                // the same slide animation as other forward moves.
                val intent = Intent(activity, ActivityCriticism::class.java)
                intent.putExtra("book_code", "")
                startActivity(intent)
                AppUtils.overrideLeftSlideAnimation(activity)
            }
            6 -> (target as ActivityInquirySend).apply {
                val intent = Intent().apply {
                    // Opens the system details page for the package name from AppUtils, where the
                    // user can change app permissions.
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package",
                        AppUtils.getPackageNameOrDefault(activity), null)
                }
                startActivity(intent)
            }
            7 -> (target as ActivityBookDetail).requestBlockBookFromMenu(view)
            8 -> (target as InfoMemberFragment).apply {
                // A detached fragment has no activity, so the click is ignored.
                if (activity != null) {
                    val intent = Intent(context, HybridActivity::class.java).apply {
                        // CLEAR_TOP with SINGLE_TOP reuses an existing HybridActivity in the task
                        // and clears anything above it, instead of stacking a new copy.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    }
                    activity?.startActivity(intent)
                    // The certification link is opened with a return page, so the hybrid flow
                    // knows which screen to go back to.
                    BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                        BelnovexRegisterPageMoveByJoaralink.LinkType.CERTIFICATION,
                        returnPage = MOutReturnPage("setting", null, null, null, "userinfo", null)
                    )
                }
            }
            9 -> (target as ContentLayoutBinding).apply { newEmailCertificationNumber.setText("") }
            10 -> (target as TopMenuSearchFragment).showOptionDialog("등록일")
            // Same dismiss, login and slide sequence as the fragment login cases in the sibling
            // listener.
            11 -> (target as FragmentViewerMenuTop).apply {
                (view.tag as CUDialog).dismiss()
                startActivity(Intent(context, ActivityLogIn::class.java))
                AppUtils.overrideLeftSlideAnimation(context as Activity)
            }
            12 -> (target as ItemSubscribeFragment).apply {
                (view.tag as CUDialog).dismiss()
                // Payment is requested only after the confirm dialog has been dismissed.
                requestPayment("Y")
            }
            // Selects the second result tab; case 16 of the sibling listener selects the first.
            13 -> (target as SearchResultFragment).tabClick(1)
            else -> (target as PostActivity).apply {
                // Reached for any caseIndex above 13 or below 0; it returns the pager to its first
                // page.
                binding.viewPager.setCurrentItem(0)
            }
        }
    }
}
