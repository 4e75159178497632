/*
 * Shows a reader guide as a fragment: it inflates its own layout, builds a ViewPagerTabBinding by
 * hand and takes the activity-scoped JVMReader, then puts a paged guide under tabs that can't be
 * tapped. The guide FrameLayout it closes isn't in its own layout but in the parent of the
 * reader's view pager. The title hides that frame, and the never-show control hides it and also
 * stores a preference flag. onCreateView must set binding and jvmReader before onViewCreated calls
 * setView, which reads both.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderGuideViewAdapter
import com.belnovex.mobile.ddd.presentation.view.BelnovexView
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import app.ui.binding.ViewPagerTabBinding
import app.prefs.PrefsHelper

class ReaderGuideView : BelnovexView<ViewPagerTabBinding>() {

    private lateinit var jvmReader: JVMReader

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_reader_guide, container, false)
        // The views are passed by position, so their order has to match ViewPagerTabBinding's
        // constructor parameters.
        binding = ViewPagerTabBinding(view as ConstraintLayout, view.findViewById(R.id.guide_title), view.findViewById(R.id.guide_viewpager),
            view.findViewById(R.id.guide_never_show), view.findViewById(R.id.guide_tab_layout))

        // Scoped to the activity, so this is the same JVMReader instance that other fragments of
        // that activity get from the same provider.
        jvmReader = ViewModelProvider(requireActivity()).get(JVMReader::class.java)


        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setView()
    }

    private fun setView() {

        val binding = binding

        val pagerAdapter = ReaderGuideViewAdapter(activity)
        binding.viewPager.adapter = pagerAdapter

        // * set disable click for the tab
        val disableTabClick = TabLayoutMediator.TabConfigurationStrategy { tab, position -> disableTabClick(tab, position) }
        TabLayoutMediator(binding.tabLayout, binding.viewPager, disableTabClick).attach()

        // If the reader pager's parent is not a ViewGroup, setView returns here and neither click
        // listener below is attached.
        val guideContainer =
            jvmReader.readerViewPager.parent as? ViewGroup
                ?: return

        val guide = guideContainer.findViewById<FrameLayout>(R.id.guide_view)


        // hide the guide and remember not to show it again
        binding.tabContainer.setOnClickListener { onNeverShowClicked(this@ReaderGuideView, guide, it) }

        // Only hides the frame; unlike the never-show control it writes no preference.
        binding.titleView.setOnClickListener { hideGuide(it, guide) }



    }

    // The static forms the merged click dispatchers call; the listeners above go through them too.
    companion object {
        @JvmStatic
        fun hideGuide(v: View?, guide: FrameLayout) {
            guide.visibility = View.GONE
        }

        @JvmStatic
        fun disableTabClick(tab: TabLayout.Tab, position: Int) {
            // With the tab's view not clickable, tapping a tab does not select its page.
            tab.view.isClickable = false
        }

        fun onNeverShowClicked(view: ReaderGuideView, guide: FrameLayout, v: View?) {
            with(view) {
                // context is null once the fragment is detached; then the flag is not saved, but
                // the guide is still hidden.
                if (context != null) {
                    PrefsHelper.putBoolean(context, "reader_guide_never_show", true)
                }
                guide.visibility = View.GONE
            }
        }
    }
}
