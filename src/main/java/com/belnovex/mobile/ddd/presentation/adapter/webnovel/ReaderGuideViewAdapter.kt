/*
 * Shows four full-width reader guide images, one per page. The images come from a phone list or a
 * parallel tablet list, depending on whether the hosting activity reports a tablet. Both lists are
 * indexed by the same adapter position.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webnovel

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.isTablet
import app.ui.binding.WriterInfoBinding

class ReaderGuideViewAdapter(
    private val activity: Activity?,
): RecyclerView.Adapter<ReaderGuideViewAdapter.ViewHolder>() {
    /**
     * The item count comes from this list, so guideTabImageList must hold at least as many
     * entries. Otherwise a tablet bind would index past its end.
     */
    val guideImageList = listOf(
        R.drawable.webnovel_reader_guide_first,
        R.drawable.webnovel_reader_guide_second,
        R.drawable.webnovel_reader_guide_third,
        R.drawable.webnovel_reader_guide_fourth
    )

    val guideTabImageList = listOf(
        R.drawable.webnovel_reader_tab_guide_first,
        R.drawable.webnovel_reader_tab_guide_second,
        R.drawable.webnovel_reader_tab_guide_third,
        R.drawable.webnovel_reader_tab_guide_fourth
    )

    override fun getItemCount() = guideImageList.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position = position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.reader_guide_item, parent, false)
        // Binds the child view by hand; a missing one is reported by its resource name.
        val guideImage = ViewBindings.findChildViewById<ImageView>(view, R.id.guide_image)
        if (guideImage == null) {
            val resourceName = view.resources.getResourceName(R.id.guide_image)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The inflated root must be a ConstraintLayout or this cast throws.
        return ViewHolder(WriterInfoBinding(view as ConstraintLayout, guideImage))
    }

    inner class ViewHolder(
        private val binding: WriterInfoBinding
    ): RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) = binding.run {
            // A null activity falls through to the phone images.
            if (activity != null && activity.isTablet) {
                imageView.setImageResource(guideTabImageList[position])
            }
            else {
                imageView.setImageResource(guideImageList[position])
            }
        }
    }
}
