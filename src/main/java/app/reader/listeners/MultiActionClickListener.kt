/*
 * Runs one of eighteen click actions, picked by caseIndex, each of which first casts target to the
 * one type that action works on. Both values are fixed when the listener is built, so an instance
 * always does the same thing, and a target of the wrong type fails with a ClassCastException only
 * when clicked. Most cases hand off to one method on the target. Several others read view.tag as
 * the dialog that owns the clicked button, dismiss it, and then go on to a login screen or the
 * viewer. The item shop case either opens the subscription info panel or starts the billing flow,
 * depending on the panel and checkbox state.
 */
package app.reader.listeners

import app.adapter.CommentListAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.animation.RecordFragment
import app.annotations.AnnotationStore
import app.auth2.UserManager
import app.booklist2.BookInfoFragment
import com.gallelio.ui.activity.ActivityEbookShareImg
import com.gallelio.ui.activity.FolioActivity
import com.belnovex.mobile.ActivityCriticism
import com.belnovex.mobile.ActivityCriticismWrite
import com.belnovex.mobile.ActivityInquiry
import com.belnovex.mobile.ActivityXCallback
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.bookdetail.FragmentMainBookDetailList
import com.belnovex.mobile.cu.CUDialog
import app.popup.DialogRegistry
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderAdapter
import com.belnovex.mobile.ddd.presentation.view.webtoon.WebtoonReaderSetting
import com.belnovex.mobile.hybrid.bridges.BelnovexAuthX
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.search.fragment.SearchResultFragment
import com.belnovex.mobile.view.login.ActivityLogIn
import com.belnovex.mobile.viewer.ActivityViewerV2
import app.ui.handlers.DialogDismissListener
import app.ui.handlers.ClickDispatcher
import app.inapp.InAppPayModel
import app.inapp.PurchaseErrorHandler
import app.inapp.PurchaseForwarder
import app.itemshop.ItemShopRefresher
import app.itemshop.LaunchPurchaseAction
import app.itemshop.ExpectInfoAction
import app.itemshop.PurchaseVerifier
import app.itemshop.ScrollToViewListener
import app.reader.PrefKeys
import app.ui.EbookSettingsDialog
import app.ui.MemoBottomDialog
import app.util.AppUtils
import app.ui.binding.ItemShopBinding
import java.io.ByteArrayOutputStream

// Click listener that runs the action selected by [caseIndex] on [target].
class MultiActionClickListener(
    val target: Any,
    val caseIndex: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any caseIndex outside 0 to 16, negatives included, falls through to the final else
        // branch.
        when (caseIndex) {
            // Decodes a bitmap, stores it in the device image store and sends the resulting
            // content Uri through a system chooser.
            0 -> (target as ActivityEbookShareImg).apply {
                val share = Intent(Intent.ACTION_SEND)
                val bitmap = BitmapFactory.decodeFile("")
                val bytes = ByteArrayOutputStream()
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                // insertImage saves the bitmap to the shared image collection and returns its
                // content URI as a string, which is parsed and attached as EXTRA_STREAM.
                val path = MediaStore.Images.Media.insertImage(
                    this.contentResolver, bitmap, "Title", null
                )
                val bmpUri = Uri.parse(path)
                share.setType("image/*")
                share.putExtra(Intent.EXTRA_STREAM, bmpUri)
                startActivity(Intent.createChooser(share, "\uce5c\uad6c\uc5d0\uac8c \uacf5\uc720\ud558\uae30"))
            }
            // A bookmark already on the chapter shown is deleted, otherwise one is added.
            1 -> (target as FolioActivity).toggleBookmark()
            // With no listener set, the safe call makes this click do nothing.
            2 -> (target as RecordFragment).listener?.onShown()
            3 -> (target as EbookSettingsDialog).setTheme("TYPE1")
            4 -> (target as MemoBottomDialog).mode = 1
            5 -> (target as ActivityCriticism).apply {
                // With a valid token, the write screen opens with this screen's book code and
                // title. Without one, a confirm dialog appears whose button runs case 1 of
                // ClickDispatcher on this activity.
                if (UserManager.hasValidToken(activity)) {
                    Intent(activity, ActivityCriticismWrite::class.java).apply {
                        putExtra("book_code", bookCode)
                        putExtra("title", title)
                        startActivity(this)
                    }
                    // Called right after startActivity so the slide animation applies to the
                    // launch just made.
                    AppUtils.overrideLeftSlideAnimation(activity)
                } else {
                    DialogRegistry.INSTANCE.showConfirm(
                        activity, "",
                        activity.resources.getString(R.string.list_basic_not_login),
                        ClickDispatcher(this, 1),
                        DialogDismissListener()
                    )
                }
            }
            6 -> (target as ActivityInquiry).apply { dialog.dismiss() }
            7 -> (target as ActivityXCallback).apply {
                // Both paths end in finish(); only the hybrid path reports the cancel through
                // BelnovexAuthX.
                if (nativeLogin) {
                    // This branch only logs; the cancel goes no further than finish().
                    Log.d("ActivitySocialAccount", "X login cancelled by user")
                } else {
                    BelnovexAuthX.sendXLoginCancel()
                }
                finish()
            }
            // view.tag must hold the CUDialog owning this button, and the row's context must be an
            // Activity for the animation cast.
            8 -> (target as CommentListAdapter.CommentHolder).apply {
                (view.tag as CUDialog).dismiss()
                // The tagged dialog is dismissed before the login screen starts, so it does not
                // stay over the row when the user comes back.
                val intent = Intent(itemView.context, ActivityLogIn::class.java)
                itemView.context.startActivity(intent)
                AppUtils.overrideLeftSlideAnimation(itemView.context as Activity)
            }
            9 -> (target as ActivityBookDetail).requestBookActionFromMenu(view)
            // target is never cast in this case, so any object may be passed; only the view's tag
            // matters.
            10 -> (view.tag as CUDialog).dismiss() // FragmentMainBookDetailList's tagged-dialog dismiss
            11 -> (target as ReaderAdapter).onRecommendServiceClick(view)
            12 -> (target as WebtoonReaderSetting).onReverseHorizontalClick(view)
            // Same dismiss, login and slide sequence as case 8, but it starts from the fragment
            // and uses the fragment's context.
            13 -> (target as BookInfoFragment).apply {
                (view.tag as CUDialog).dismiss()
                startActivity(Intent(context, ActivityLogIn::class.java))
                AppUtils.overrideLeftSlideAnimation(context as Activity)
            }
            14 -> (target as TicketItemShopFragment).apply {
                // With no ticket price loaded, the click does nothing.
                if (!ticketPrice.isEmpty()) {
                    // Throws if the fragment's binding has already been cleared.
                    val shopBinding = binding!!
                    val noblessItemInfoLayout = shopBinding.noblessItemInfoLayout
                    // The panel is opened whenever it is hidden or the checkbox is unchecked. Only
                    // a visible panel with a checked box reaches the purchase branch. Example:
                    // panel visible and box unchecked gives true, so the panel is opened again.
                    if (noblessItemInfoLayout.visibility != View.VISIBLE || !shopBinding.checkBox.isChecked) {
                        // -1 when no subscription item exists; the lookup then fails and is logged
                        val index = adapter.items.indexOfFirst { it.isSubscription }
                        try {
                            val nobless = adapter.items[index]
                            // The items list can hold nulls, so a null entry skips the
                            // subscription info request without touching the catch.
                            if (nobless != null) {
                                requestSubscriptionInfo(nobless.cashId, ExpectInfoAction)
                            }
                        } catch (e: Exception) {
                            Log.e("showNoblessItemInfo", "\ub808\uc774\uc544\uc6c3 \ub9ac\uc2a4\ub108 \uc124\uc815 \uc911 \uc624\ub958 \ubc1c\uc0dd", e)
                        }
                        // Unchecking the box and disabling the button means a second click lands
                        // in this branch again until the user checks the box.
                        shopBinding.innerLayout.visibility = View.GONE
                        noblessItemInfoLayout.visibility = View.VISIBLE
                        shopBinding.footerRight.visibility = View.VISIBLE
                        shopBinding.checkBox.isChecked = false
                        shopBinding.actionButton.apply {
                            isEnabled = false
                            text = "\uacb0\uc81c\ud558\uae30"
                        }
                        // Layouts without a scroll view skip the scroll entirely.
                        shopBinding.scrollView?.let { sv ->
                            try {
                                // A live observer defers the scroll to ScrollToViewListener on the
                                // next layout pass. Otherwise a posted runnable scrolls to the
                                // panel's top, which it reads when it runs rather than now.
                                if (sv.viewTreeObserver.isAlive) {
                                    sv.viewTreeObserver.addOnGlobalLayoutListener(
                                        ScrollToViewListener(shopBinding)
                                    )
                                } else {
                                    sv.post {
                                        sv.scrollTo(0, shopBinding.noblessItemInfoLayout.top)
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e("ScrollView", "\ub808\uc774\uc544\uc6c3 \ub9ac\uc2a4\ub108 \uc124\uc815 \uc911 \uc624\ub958 \ubc1c\uc0dd", e)
                            }
                        }
                    } else {
                        // A fresh payment model replaces any earlier one on each purchase click.
                        inAppPayModel = InAppPayModel.create(requireActivity(), requireContext())
                        // Falls back to the default when the fragment has no activity or the
                        // launching intent lacks the extra.
                        val activityStr = activity?.intent?.getStringExtra("activity") ?: ""
                        inAppPayModel.initBillingClient("", activityStr, true)
                        inAppPayModel.payHelper.onFailure = PurchaseErrorHandler(
                            inAppPayModel, requireContext(),
                            ItemShopRefresher(this)
                        )
                        // Both callbacks are assigned before the product query below, so any
                        // result from that query already finds its handlers in place.
                        inAppPayModel.payHelper.onPurchaseCallback = PurchaseForwarder(
                            inAppPayModel, PurchaseVerifier(this)
                        )
                        // Requests details for the single subscription product id and passes them
                        // to LaunchPurchaseAction.
                        inAppPayModel.queryProductDetails(
                            listOf("nobless_subscription.1month"),
                            true,
                            LaunchPurchaseAction(this)
                        )
                    }
                }
            }
            // Hides the popup and stops the wrapper from taking clicks. The wrapper then gets
            // focus before its children.
            15 -> (target as ItemShopBinding).apply {
                llayoutPop.visibility = View.GONE
                llayoutWrap.isClickable = false
                llayoutWrap.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
            }
            16 -> (target as SearchResultFragment).tabClick(0)
            else -> (target as ActivityViewerV2).apply {
                (view.tag as DialogAlert).dismiss()
                // After the tagged DialogAlert is dismissed, the viewer hides its menu, resets,
                // and loads the chapter that follows the current one.
                hideLeftMenu()
                resetViewer()
                errorCid = chapter.nextCid
                // The order number moves up with the chapter id; for example, sortNo 7 on the
                // current chapter becomes 8 for the chapter being loaded.
                sortNo = chapter.sortNo + 1
                loadChapter(errorCid, true)
            }
        }
    }
}
