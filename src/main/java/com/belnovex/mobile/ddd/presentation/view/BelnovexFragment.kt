package com.belnovex.mobile.ddd.presentation.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

/**
 * Reader fragment that hosts the menu and guide views (BelnovexView) over its own layout. Each view
 * is kept under the DisplayType that places it, and displayViews puts them all into the reader's
 * containers through BelnovexView.displayView.
 */
open class BelnovexFragment : Fragment() {
    val belnovexViews: MutableMap<BelnovexView.DisplayType, BelnovexView<out ViewBinding>> = mutableMapOf()

    private lateinit var readerBinding: ViewBinding
    private lateinit var readerFragmentManager: FragmentManager

    fun setReaderBinding(binding: ViewBinding) {
        readerBinding = binding
    }

    fun setReaderFragmentManager(fragmentManager: FragmentManager) {
        readerFragmentManager = fragmentManager
    }

    /**
     * The readers fill belnovexViews in onCreateView; the menus and the guide are put on screen once
     * the reader's own view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        displayViews()
    }

    fun displayViews() {
        belnovexViews.forEach { (displayType, view) ->
            view.displayView(displayType, readerBinding, readerFragmentManager)
        }
    }

    /**
     * Replaces the full-screen view (the guide) and shows the new one.
     */
    fun changeDisplayTypeFull(view: BelnovexView<out ViewBinding>) {
        belnovexViews[BelnovexView.DisplayType.Full] = view
        view.displayView(BelnovexView.DisplayType.Full, readerBinding, readerFragmentManager)
    }
}
