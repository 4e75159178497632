/*
 * Feeds a RecyclerView with full-size tutorial images, one per page. Each item inflates a layout
 * with a single image view, wrapped in ImageLayoutBinding inside GuideViewHolder. At bind time the
 * activity decides between the two image lists and, on tablets, sets a fixed image height.
 */
package app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.ImageLayoutBinding
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.dpToPx
import com.belnovex.mobile.ddd.presentation.util.isTablet

/**
 * Adapter for the tutorial guide images; tablets get their own image set.
 */
class TutorialGuideAdapter(activity: FragmentActivity?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable; when null, the phone images are used and no height is set.
     */
    val activity: Activity? = activity

    val guideImages: List<Int> = listOf(
        R.drawable.v3_tutorial_guide_img_first,
        R.drawable.v3_tutorial_guide_img_second,
        R.drawable.v3_tutorial_guide_img_third,
        R.drawable.v3_tutorial_guide_img_fourth,
        R.drawable.v3_tutorial_guide_img_fifth
    )

    val tabImages: List<Int> = listOf(
        R.drawable.v3_tutorial_guide_tab_img_first,
        R.drawable.v3_tutorial_guide_tab_img_second,
        R.drawable.v3_tutorial_guide_tab_img_third,
        R.drawable.v3_tutorial_guide_tab_img_fourth,
        R.drawable.v3_tutorial_guide_tab_img_fifth
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.v3_tutorial_guide_adapter_item, parent, false)
        // A layout without guide_image fails at once, with the view's resource name in the
        // message.
        val guideImage = ViewBindings.findChildViewById<ImageView>(itemView, R.id.guide_image)
        if (guideImage == null) {
            val resourceName = itemView.resources.getResourceName(R.id.guide_image)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The layout root is cast to ConstraintLayout; any other root type throws
        // ClassCastException.
        val binding = ImageLayoutBinding(itemView as ConstraintLayout, guideImage)
        return GuideViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: GuideViewHolder = holder as GuideViewHolder
        val resources = if (activity?.isTablet == true) tabImages else guideImages
        activity?.let {
            if (activity!!.isTablet) {
                val binding = viewHolder.binding
                // Tablet images get a fixed height of 653dp, converted to pixels for the current
                // display.
                val height = activity!!.dpToPx(653f)
                val params = binding.guideImage.layoutParams
                params.height = height
                binding.guideImage.layoutParams = params
            }
        }
        viewHolder.binding.guideImage.setImageResource(resources[position])
    }

    /**
     * The count follows guideImages, so tabImages needs at least as many entries or binding on a
     * tablet throws.
     */
    override fun getItemCount(): Int = guideImages.size

    inner class GuideViewHolder(val binding: ImageLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
