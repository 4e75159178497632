/*
 * Watches global layout passes to react to the soft keyboard. Kind 0 hands the pass to the comment
 * report's keyboard handler. Other kinds measure how much of the root view the visible window
 * frame leaves uncovered, and hide or show the password change buttons.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import app.booklist2.PasswordChangeFragment
import app.ui.binding.CommentReportHandler
import app.ui.binding.PasswordChangeBinding

class ReaderLayoutListener(val kind: Int, val fragment: Fragment, val binding: ViewBinding) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {

        when (kind) {
            0 -> ReaderCommentReport.onKeyboardLayoutChanged(
                binding as CommentReportHandler,
                fragment as ReaderCommentReport
            )

            else -> {
                binding as PasswordChangeBinding
                fragment as PasswordChangeFragment

                // Example: root height 2000 and visible bottom 1200 give hiddenHeight 800, above
                // the 300 threshold, so the buttons hide; a bottom of 1950 leaves 50 hidden, so
                // they show.
                val r = Rect()
                val activityRootView = binding.root
                activityRootView.getWindowVisibleDisplayFrame(r)
                val screenHT = activityRootView.rootView.height
                val hiddenHeight = screenHT - r.bottom
                fragment.apply {
                    // More than 15% of the screen hidden means the soft keyboard is showing
                    if (hiddenHeight > (screenHT * 0.15)) {
                        // The buttons hide now and again on a later post; the other branch shows them.
                        binding.scrollView.post { binding.buttonContainer.visibility = View.GONE }
                        binding.buttonContainer.visibility = View.GONE
                    } else {
                        // `view` is the fragment's view through apply; when it is null nothing is
                        // posted and the buttons keep their current visibility.
                        view?.post { binding.buttonContainer.visibility = View.VISIBLE }
                    }
                }
            }
        }
    }
}
