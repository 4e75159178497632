/*
 * Dispatches a click to one of twenty-two actions picked by kind, casting target to the single
 * type that action needs. Kinds 0 to 20 are listed explicitly, and any other value, negative ones
 * included, goes to the event detail screen's book chooser. Several kinds simply delegate to a
 * static handler or a method on the cast screen. Kinds 13 and 16 also require the clicked view's
 * tag to hold the PopupDialog they dismiss before opening another activity.
 */
package app.ui

import android.content.Intent
import android.view.View
import app.booklist2.BookInfoFragment
import app.booklist2.InfoMemberFragment
import app.booklist2.MainTabPagerFragment
import app.booklist2.PasswordChangeFragment
import app.booklist2.TopMenuSearchFragment
import app.carousel.CarouselDialog
import app.popup.PopupDialog
import app.util.AppUtils
import com.belnovex.mobile.ActivityCriticism
import com.belnovex.mobile.ActivityInquirySend
import com.belnovex.mobile.bookdetail.FragmentMainBookDetailList
import com.belnovex.mobile.bookdetail.DialogAlert
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderCommentListAdapter
import com.belnovex.mobile.ddd.presentation.util.openExternalBrowser
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderBottomMenu
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentReport
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderSettings
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderTopMenu
import com.belnovex.mobile.ebook.ActivityEbookOffline
import com.belnovex.mobile.fragment.FragmentViewerMenuTop
import com.belnovex.mobile.itemShop.ActivityItemShop
import com.belnovex.mobile.itemShop.TicketItemShopFragment
import com.belnovex.mobile.search.adapter.BookListViewAdapter
import com.belnovex.mobile.search.fragment.SearchResultFragment
import com.belnovex.mobile.view.eventDetail.ActivityEventDetail
import com.belnovex.mobile.view.login.ActivityLogIn

class SwitchClickListener(val target: Any, val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // MemoBottomDialog wires kind 0 to its fourth color row, so that tap switches the
                // sheet's mode to DESIGN.
                with(target as MemoBottomDialog) { mode = DESIGN }
            }

            1 -> with(target as ActivityCriticism) { selectWeekBestTab() }
            2 -> {
                with(target as ActivityInquirySend) { dialog.dismiss() }
            }

            3 -> {
                ((target as kotlin.jvm.internal.Ref.ObjectRef<*>).element as DialogAlert?)?.dismiss()
            }

            4 -> {
                (target as FragmentMainBookDetailList).onBuyChapterClickAction(view)
            }

            5 -> {
                ReaderCommentListAdapter.onShowSheetClick(
                    target as com.google.android.material.bottomsheet.BottomSheetDialog,
                    view
                )
            }

            6 -> ReaderBottomMenu.decreaseAutoScrollSpeed(target as ReaderBottomMenu, view)
            // A null view throws here before the cancel handler runs.
            7 -> ReaderCommentReport.onCancelClick(target as ReaderCommentReport, view!!)
            8 -> ReaderSettings.onTouchMoveTypeHorizontalClick(view, target as ReaderSettings)
            9 -> ReaderTopMenu.onSettingsClick(target as ReaderTopMenu, view)
            10 -> ActivityEbookOffline.onSearchCloseClick(target as ActivityEbookOffline, view)
            11 -> {
                with(target as InfoMemberFragment) {
                    showCancelDialog()
                }
            }

            12 -> with(target as PasswordChangeFragment) { confirmExit() }
            13 -> {
                val fragment = target as BookInfoFragment
                (view!!.tag as PopupDialog).dismiss()
                // The login screen is launched from the fragment's activity, and the transition is
                // applied after starting it.
                val intent = Intent(fragment.requireActivity(), ActivityLogIn::class.java)
                fragment.requireActivity().startActivity(intent)
                AppUtils.applyActivityTransition(fragment.requireActivity())
            }
            14 -> {
                with(target as MainTabPagerFragment) {
                    searchContents()
                }
            }

            15 -> with(target as TopMenuSearchFragment) { resetFilters() }
            16 -> with(target as FragmentViewerMenuTop.MenuClickListener) {
                (view!!.tag as PopupDialog).dismiss()
                val context = fragment
                val intent = Intent(context.activity, ActivityItemShop::class.java)
                intent.putExtra("type", ActivityItemShop.ItemShopType.Support)
                context.startActivity(intent)
            }
            17 -> {
                val fragment = target as TicketItemShopFragment
                val context = fragment.context
                // A fragment without a context, such as a detached one, ignores the click.
                if (context != null) {
                    context.openExternalBrowser("https://www.webnovel-shop.example/policy/privacy-collected")
                }
            }

            // Forwards the tap to the whole row, so it behaves like a click on the item itself.
            18 -> (target as BookListViewAdapter.BookListHolder).itemView.callOnClick()
            19 -> {
                (target as SearchResultFragment).tabClick(3)
            }

            20 -> with(target as CarouselDialog) { dismiss() }
            else -> {
                (target as ActivityEventDetail).binding.llayoutBookChoose.callOnClick()
            }
        }
    }
}

/**
 * Top-level and private, so it is visible only in this file; MemoBottomDialog keeps a separate
 * INIT of its own.
 */
private const val DESIGN = 4
