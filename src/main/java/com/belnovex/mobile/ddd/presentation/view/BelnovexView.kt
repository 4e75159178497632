/*
 * Hosts a reader overlay fragment in one container of a reader layout and slides that container in
 * and out. displayView must run first: it records the display type, finds the guide, top, bottom
 * and left containers and the left-menu backdrop in the reader binding's root, and puts this
 * fragment into the matching container. animateToolbar then toggles the container for that type,
 * reading the hidden flags to pick a direction and using a main-looper handler to hide the top or
 * bottom bar after 3000 ms. The companion functions finish the show animations, clearing the
 * animating flag and either pausing the model's auto-scroll or arming the hide timer.
 */
package com.belnovex.mobile.ddd.presentation.view

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.presentation.viewmodel.BelnovexViewModel

open class BelnovexView<VB : ViewBinding> : Fragment() {
    private lateinit var bototomMenu: FrameLayout
    private lateinit var topMenu: FrameLayout
    private lateinit var guideView: FrameLayout
    private lateinit var leftMenu : FrameLayout
    private lateinit var leftMenuBackground: View
    lateinit var binding : VB

    private lateinit var displayType: DisplayType
    private lateinit var readerFragmentManager: FragmentManager
    private lateinit var readerBinding: ViewBinding

    /**
     * Set true when a slide starts and back to false in the end actions; animateToolbar itself
     * never reads it.
     */
    var isAnimatingToolbar = false
    /**
     * Shared by the top and bottom branches; true means the next call takes the show path.
     */
    var isToolbarHidden = true
    /**
     * Flipped only when the backdrop fade ends, not when the menu slide ends.
     */
    var isLeftMenuHidden = true

    private val toolbarHandler = Handler(Looper.getMainLooper())
    /**
     * The default timer toggles without a model. removeCallbacks matches this exact reference, so
     * the old runnable must be removed before the field is reassigned.
     */
    var toolbarRunnable = Runnable {
        animateToolbar()
    }
    /**
     * -1f marks the left menu as not yet measured.
     */
    private var leftMenuWidth = -1f

    sealed class DisplayType {
        object Full : DisplayType()
        object Center : DisplayType()
        object Left : DisplayType()
        object Right: DisplayType()
        object Top: DisplayType()
        object Bottom: DisplayType()
    }

    /**
     * Must run before animateToolbar, because displayType and the container views are lateinit and
     * throw if read unset. Each replace swaps out any fragment already in the target container,
     * and commit is asynchronous, so the fragment is not attached when this returns.
     */
    fun displayView(displayType: DisplayType, readerBinding: ViewBinding, readerFragmentManager: FragmentManager){
        this.displayType = displayType
        this.readerBinding = readerBinding
        this.readerFragmentManager = readerFragmentManager
        guideView = readerBinding.root.findViewById<FrameLayout>(R.id.guide_view)
        topMenu = readerBinding.root.findViewById<FrameLayout>(R.id.viewer_toolbar_top)
        bototomMenu = readerBinding.root.findViewById<FrameLayout>(R.id.viewer_toolbar_bottom)
        leftMenu = readerBinding.root.findViewById<FrameLayout>(R.id.viewer_toolbar_left)
        leftMenuBackground = readerBinding.root.findViewById<View>(R.id.reader_left_menu_background)

        // Center has no branch and Right an empty one, so for those types this fragment is never
        // placed.
        if(displayType == DisplayType.Full) {
            readerFragmentManager.beginTransaction().replace(guideView.id, this).commit()
        }else if(displayType == DisplayType.Left) {
            readerFragmentManager.beginTransaction().replace(leftMenu.id, this).commit()
        }else if(displayType == DisplayType.Right) {
        }else if(displayType == DisplayType.Top) {
            readerFragmentManager.beginTransaction().replace(topMenu.id, this).commit()
        }else if(displayType == DisplayType.Bottom) {
            readerFragmentManager.beginTransaction().replace(bototomMenu.id, this).commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the pending auto-hide keeps it from animating views after the fragment is
        // destroyed.
        toolbarHandler.removeCallbacks(toolbarRunnable)
    }

    /**
     * The direction comes from state, not arguments: each branch reads its hidden flag. isExitMenu
     * forces the top and bottom show path and skips the 3000 ms timer. Full, Center and Right do
     * nothing here.
     */
    fun animateToolbar(isExitMenu: Boolean = false, model: BelnovexViewModel? = null) {
        if (displayType == DisplayType.Left) {
            // Measure the left menu once and park it off-screen
            if (leftMenuWidth == -1f) {
                leftMenuWidth = leftMenu.width.toFloat()
                // Example: a 240 px wide menu gets translationX -240, fully left of its resting
                // place.
                leftMenu.translationX = -leftMenuWidth
            }

            isAnimatingToolbar = true
            if (isLeftMenuHidden) {
                leftMenu.visibility = View.VISIBLE
                // The menu's end action clears the animating flag and pauses auto-scroll. The
                // backdrop's end action marks the menu shown.
                leftMenu.animate()
                    .translationX(0f)
                    .setDuration(300)
                    .withEndAction { pauseToolbarAutoScroll(this, model) }
                    .start()
                leftMenuBackground.visibility = View.VISIBLE
                leftMenuBackground.animate().alpha(1f).setDuration(300).withEndAction {
                    isLeftMenuHidden = false
                    isAnimatingToolbar = false
                }.start()
            } else {
                leftMenu.animate()
                    .translationX(-leftMenuWidth)
                    .setDuration(300)
                    .withEndAction {
                        leftMenu.visibility = View.GONE
                        isAnimatingToolbar = false
                        // Auto-scroll resumes only when its state is PAUSE; any other state is
                        // left as it is.
                        model?.resetToolbarRunnable()
                        if (model?.autoScrollStateLiveData?.value == AutoScrollState.PAUSE) {
                            model.startAutoScroll()
                        }
                    }
                    .start()
                leftMenuBackground.animate().alpha(0f).setDuration(300).withEndAction {
                    leftMenuBackground.visibility = View.GONE
                    isLeftMenuHidden = true
                    isAnimatingToolbar = false
                }.start()
            }
        }else if(displayType == DisplayType.Top){
            isAnimatingToolbar = true

            if(isToolbarHidden || isExitMenu) {
            topMenu.visibility = View.VISIBLE
            // A hidden bar slides back to translationY 0. A visible bar of height 56 slides to
            // -56, just above its resting place.
            topMenu.animate()
                .translationY(0f)
                .setDuration(300)
                .withEndAction { showToolbarWithTimeout(this, isExitMenu) }
                .start()
            }else{
                topMenu.animate()
                    .translationY(-topMenu.height.toFloat())
                    .setDuration(300)
                    .withEndAction {
                        topMenu.visibility = View.GONE
                        isToolbarHidden = true
                        isAnimatingToolbar = false
                        // Clearing the timer matters because a pending runnable toggles by state
                        // and would show the bar again.
                        toolbarHandler.removeCallbacks(toolbarRunnable)
                    }
                    .start()
            }

        }else if(displayType == DisplayType.Bottom){
            isAnimatingToolbar = true

            if(isToolbarHidden || isExitMenu) {
                bototomMenu.visibility = View.VISIBLE
                bototomMenu.animate()
                    .translationY(0f)
                    .setDuration(300)
                    .withEndAction {
                        // The show path pauses auto-scroll each time, including exit shows.
                        isToolbarHidden = false
                        isAnimatingToolbar = false
                        toolbarHandler.removeCallbacks(toolbarRunnable)
                        if (!isExitMenu) {
                            // This runnable carries model, so the later hide can resume a paused
                            // auto-scroll.
                            toolbarRunnable = Runnable {
                                animateToolbar(model = model)
                            }
                            toolbarHandler.postDelayed(toolbarRunnable, 3000L)
                        }
                        model?.pauseAutoScroll()
                    }
                    .start()
            }else{
                // A positive offset equal to the height pushes the bar just below its resting
                // place.
                bototomMenu.animate()
                    .translationY(bototomMenu.height.toFloat())
                    .setDuration(300)
                    .withEndAction {
                        bototomMenu.visibility = View.GONE
                        isToolbarHidden = true
                        isAnimatingToolbar = false
                        toolbarHandler.removeCallbacks(toolbarRunnable)
                        if(model?.autoScrollStateLiveData?.value == AutoScrollState.PAUSE){
                            model.startAutoScroll()
                        }
                    }
                    .start()
            }

        }
    }

    // The static forms the merged runnables call; the animations above end through them too.
    companion object {
        /**
         * Runs when the left menu finishes sliding in. It cancels the timers of the model's
         * topMenu and bottomMenu and pauses auto-scroll.
         */
        fun pauseToolbarAutoScroll(view: BelnovexView<*>, model: BelnovexViewModel?) {
            view.isAnimatingToolbar = false
            model?.topMenu?.removeToolbarRunnable()
            model?.bottomMenu?.removeToolbarRunnable()
            model?.pauseAutoScroll()
        }

        /**
         * Runs when the top bar finishes sliding in. It posts whatever toolbarRunnable holds at
         * that moment, so an earlier bottom-branch reassignment carries over.
         */
        fun showToolbarWithTimeout(view: BelnovexView<*>, isExitMenu: Boolean) {
            view.isToolbarHidden = false
            view.isAnimatingToolbar = false
            view.toolbarHandler.removeCallbacks(view.toolbarRunnable)
            if (!isExitMenu) {
                view.toolbarHandler.postDelayed(view.toolbarRunnable, 3000L)
            }
        }
    }

    /**
     * Cancels a pending auto-hide without changing visibility.
     */
    fun removeToolbarRunnable() {
        toolbarHandler.removeCallbacks(toolbarRunnable)
    }

    /**
     * The old post is removed first, so repeated calls push the hide back to a full 3000 ms rather
     * than stacking posts.
     */
    fun resetToolbarRunnable() {
        toolbarHandler.removeCallbacks(toolbarRunnable)
        toolbarHandler.postDelayed(toolbarRunnable, 3000L)
    }
}
