/*
 * Bottom sheet offering four sort orders for the offline ebook list hosted by
 * ActivityEbookOffline. onCreateView inflates the sheet, checks that six child views exist, keeps
 * four of them in a DrawerItemBinding and wires each one to a sort method. Every sort method asks
 * the activity's fragmentEbookOffline to reorder, updates the activity's sort label with the
 * matching text and dismisses the sheet. Size order goes through getOrderbyFromComparer with no
 * argument, while title, recent-read and download order pass their label text to
 * getOrderbyFromRoom.
 */
package com.belnovex.mobile.ebook

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.ui.binding.DrawerItemBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belnovex.mobile.R

class BottomDialogEbookSort : BottomSheetDialogFragment() {
    /**
     * Null until onCreateView builds it; reading binding before then throws NullPointerException.
     */
    private var _binding: DrawerItemBinding? = null
    private val binding: DrawerItemBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.bottomdialog_ebook_sort, container, false)
        // viewId tracks the ID being looked up, so the thrown message names whichever child is
        // missing.
        var viewId = R.id.llayoutBuy
        val firstLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutBuy)
        if (firstLayout != null) {
            viewId = R.id.llayoutDate
            // llayoutDate and llayoutUpdate only have to exist; neither is kept in the binding or
            // given a listener.
            if (ViewBindings.findChildViewById<TextView>(view, R.id.llayoutDate) != null) {
                viewId = R.id.llayout_recent_read
                val firstText = ViewBindings.findChildViewById<TextView>(view, R.id.llayout_recent_read)
                if (firstText != null) {
                    viewId = R.id.llayoutSize
                    val secondLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutSize)
                    if (secondLayout != null) {
                        viewId = R.id.llayoutTitle
                        val thirdLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutTitle)
                        if (thirdLayout != null) {
                            viewId = R.id.llayoutUpdate
                            if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutUpdate) != null) {
                                // The inflated root must be a LinearLayout or this cast throws.
                                _binding = DrawerItemBinding(view as LinearLayout, firstLayout, firstText,
                                        secondLayout, thirdLayout)
                                val rootView: View = binding.rootLayout
                                // The host must be an ActivityEbookOffline; any other context
                                // makes this cast throw ClassCastException while the view is
                                // created.
                                val activityEbookOffline = context as ActivityEbookOffline
                                // thirdLayout is llayoutTitle, firstText is llayout_recent_read,
                                // firstLayout is llayoutBuy and secondLayout is llayoutSize, so
                                // each row is tied to the handler named here.
                                binding.thirdLayout.setOnClickListener { v -> sortByTitle(activityEbookOffline, this, v) }
                                binding.firstText.setOnClickListener { v -> sortByRecentRead(activityEbookOffline, this, v) }
                                binding.firstLayout.setOnClickListener { v -> sortByDownload(activityEbookOffline, this, v) }
                                binding.secondLayout.setOnClickListener { v -> sortBySize(activityEbookOffline, this, v) }
                                return rootView
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Unlike the other three, this sort takes no argument, and the label shown is set separately
     * right after it.
     */
    fun sortBySize(activityEbookOffline: ActivityEbookOffline, bottomDialogEbookSort: BottomDialogEbookSort, view: View?) {
        activityEbookOffline.fragmentEbookOffline.getOrderbyFromComparer()
        activityEbookOffline.changeTviewSort("용량 순")
        bottomDialogEbookSort.dismiss()
    }

    /**
     * The same string goes to the fragment as its ordering argument and to the activity as the
     * displayed label.
     */
    private fun sortByTitle(activityEbookOffline: ActivityEbookOffline, bottomDialogEbookSort: BottomDialogEbookSort, view: View?) {
        activityEbookOffline.fragmentEbookOffline.getOrderbyFromRoom("제목 순")
        activityEbookOffline.changeTviewSort("제목 순")
        bottomDialogEbookSort.dismiss()
    }

    fun sortByRecentRead(activityEbookOffline: ActivityEbookOffline, bottomDialogEbookSort: BottomDialogEbookSort, view: View?) {
        activityEbookOffline.fragmentEbookOffline.getOrderbyFromRoom("최근 읽은 순")
        activityEbookOffline.changeTviewSort("최근 읽은 순")
        bottomDialogEbookSort.dismiss()
    }

    private fun sortByDownload(activityEbookOffline: ActivityEbookOffline, bottomDialogEbookSort: BottomDialogEbookSort, view: View?) {
        activityEbookOffline.fragmentEbookOffline.getOrderbyFromRoom("다운로드 순")
        activityEbookOffline.changeTviewSort("다운로드 순")
        bottomDialogEbookSort.dismiss()
    }
}
