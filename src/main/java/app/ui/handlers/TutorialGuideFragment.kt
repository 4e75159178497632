/*
 * Shows the tutorial guide as a ViewPager2 with a tab indicator inside a ScrollView. onCreateView
 * inflates the layout and binds the required child views into a TabPagerBinding, and fails with
 * the name of the first missing view. onViewCreated relies on that binding to wire the pager,
 * tabs, tablet height and buttons. LastPageVisibilityCallback shows the more button only on the
 * final page.
 */
package app.ui.handlers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.adapter.TutorialGuideAdapter
import app.clicks.ClickDispatcher
import app.ui.ClickActionListener
import app.ui.binding.TabPagerBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.dpToPx
import com.belnovex.mobile.ddd.presentation.util.isTablet

/**
 * TutorialGuideFragment
 */
class TutorialGuideFragment : Fragment() {

    /**
     * Assigned only in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: TabPagerBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): android.view.View? {
        val root = inflater.inflate(R.layout.v3_fragment_tutorial_guide, container, false)
        // 見つからなかった view の ID
        var missingId = R.id.blank_space
        // missingId is set just before each lookup, so when a lookup returns null it already names
        // that view. For example, a missing close_btn is reported as close_btn.
        val blankSpace = ViewBindings.findChildViewById<View>(root, R.id.blank_space)
        if (blankSpace != null) {
            missingId = R.id.close_btn
            val closeBtn = ViewBindings.findChildViewById<TextView>(root, R.id.close_btn)
            if (closeBtn != null) {
                missingId = R.id.guide_viewpager
                val guideViewpager = ViewBindings.findChildViewById<ViewPager2>(root, R.id.guide_viewpager)
                if (guideViewpager != null) {
                    missingId = R.id.more_btn
                    val moreBtn = ViewBindings.findChildViewById<TextView>(root, R.id.more_btn)
                    if (moreBtn != null) {
                        missingId = R.id.tab_layout
                        val tabLayout = ViewBindings.findChildViewById<TabLayout>(root, R.id.tab_layout)
                        if (tabLayout != null) {
                            missingId = R.id.v3_tutorial_guide_bg
                            val v3TutorialGuideBg = ViewBindings.findChildViewById<ConstraintLayout>(
                                root,
                                R.id.v3_tutorial_guide_bg
                            )
                            if (v3TutorialGuideBg != null) {
                                missingId = R.id.viewpager_container
                                val viewpagerContainer = ViewBindings.findChildViewById<FrameLayout>(
                                    root,
                                    R.id.viewpager_container
                                )
                                if (viewpagerContainer != null) {
                                    // The cast assumes the layout root is a ScrollView; any other
                                    // root type throws ClassCastException.
                                    val scrollView = root as ScrollView
                                    binding = TabPagerBinding(
                                        scrollView, blankSpace, closeBtn, guideViewpager, moreBtn,
                                        tabLayout, v3TutorialGuideBg, viewpagerContainer
                                    )
                                    return scrollView
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; the resource name points to the view missing from the
        // layout.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.v3TutorialGuideBg.setOnTouchListener(TouchConsumeListener())

        // last-page visibility callback
        val lastPageCallback = LastPageVisibilityCallback(binding)

        // 相异処理(tablet)
        context?.let { ctx ->
            if (ctx.isTablet) {
                // On tablets the pager container is fixed at 653 dp converted to pixels, while
                // phones keep the layout's height. This step is skipped when the fragment has no
                // context.
                val param = binding.viewpagerContainer.layoutParams
                param.height = ctx.dpToPx(653f)
                binding.viewpagerContainer.layoutParams = param
            }
        }

        // viewpager 相关
        val adapter = TutorialGuideAdapter(activity)
        // The adapter is set before the mediator is attached, because TabLayoutMediator.attach
        // requires the pager to have an adapter.
        binding.guideViewpager.adapter = adapter
        binding.guideViewpager.registerOnPageChangeCallback(lastPageCallback)

        // Tabs are made non-clickable, so they only show the current page and cannot change it by
        // tapping.
        val configurationStrategy = TabLayoutMediator.TabConfigurationStrategy { tab, _ -> tab.view.isClickable = false }
        val mediator = TabLayoutMediator(binding.tabLayout, binding.guideViewpager, configurationStrategy)
        mediator.attach()

        // The close and more buttons use index-based listeners, with indices 4 and 7, whose
        // actions are defined in those listener classes.
        binding.closeBtn.setOnClickListener(ClickActionListener(this, 4))
        binding.moreBtn.setOnClickListener(ClickDispatcher(this, 7))
    }
}
