/*
 * Fills the recommendation row once it is actually on screen. On each global layout pass it checks
 * whether the container is shown. When it is, it swaps a new FragmentRecommendService into the
 * container, passing isLastChapter as an argument, and then unregisters itself. Until then it
 * stays registered and checks again on the next pass.
 */
package app.viewer.dialog

import android.os.Bundle
import android.view.ViewTreeObserver
import com.belnovex.mobile.fragment.FragmentRecommendService

class RecommendLayoutListener(holder: PageAdapter.PageViewHolder, adapter: PageAdapter) :
    ViewTreeObserver.OnGlobalLayoutListener {
    val holder: PageAdapter.PageViewHolder
    val adapter: PageAdapter

    init {
        this.holder = holder
        this.adapter = adapter
    }


    override fun onGlobalLayout() {
        val container = holder.recommendContainer
        if (container!!.isShown) {
            if (adapter.fragment.getFragmentManager() != null) {
                val transaction = adapter.fragment
                    .getFragmentManager()!!.beginTransaction()
                val fragment = FragmentRecommendService()
                val bundle = Bundle()
                bundle.putBoolean("isLastChapter", adapter.isLastChapter)
                fragment.setArguments(bundle)
                transaction.replace(container!!.getId(), fragment)
                transaction.commit()
            }

            // Removal happens only after the container is shown, and even when no fragment manager
            // was available. The fragment is therefore attempted at most once per registration.
            container.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        }
    }
}
