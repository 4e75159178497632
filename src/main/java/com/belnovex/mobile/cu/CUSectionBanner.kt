/*
 * Shows a section of story banners by inflating an image-list binding and feeding it a PageConfig
 * built in code. setData(items) fills the config with fixed labels and colours and adds one
 * numbered placeholder link per item. It then copies the items into the shared StoryBannerState
 * list before handing the config to setData(config). That overload binds the config to the image
 * list and to the binding's colour item, and may resize the root view from sectionBorderHeight.
 * The listener setters pass straight through to the image list.
 */
package com.belnovex.mobile.cu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import app.ui.binding.ImageListBinding
import app.model.ItemList
import com.belnovex.mobile.R
import post.media.StoryBannerItem
import app.model.PageConfig
import app.model.TitledLink
import story.StoryBannerState
import app.util.AppUtils
import app.util.ParcelableCallback

open class CUSectionBanner(@JvmField val ctx: Context, attrs: AttributeSet?) : LinearLayout(ctx, attrs) {
    @JvmField
    var binding: ImageListBinding = DataBindingUtil.inflate<ImageListBinding?>(LayoutInflater.from(ctx), R.layout.cu_section_banner,
                                                 this@CUSectionBanner, false) as ImageListBinding
    init {
        val layout = binding.getRoot()
        this.addView(layout)
    }
    open fun setBannerChangeListener(listener: ((String) -> Unit)?) {
        binding.imageList.setBannerChangeListener(listener)
    }

    open fun setBannerClickListener(listener: ParcelableCallback?) {
        binding.imageList.setFragmentPartClickListener(listener)
    }

    open fun setData(items: ArrayList<StoryBannerItem>) {
        val pageConfig = PageConfig()
        pageConfig.title = "banner"
        pageConfig.subtitle = "storyBanner"
        pageConfig.footer = "0"
        pageConfig.caption = ""

        val conf = pageConfig.colors
        conf.titleColor = "#dadada"
        conf.bgColor = "#333333"
        conf.fontColor = "#dadada"
        conf.subFontColor = "#868686"
        conf.subFontHighlightColor = "#6586a8"
        conf.highlightColor = ""
        conf.sectionBorder = "#565656"
        conf.sectionBgUrl = ""
        conf.textDivider = "#565656"
        conf.textDividerHighlight = "#405367"
        conf.thumbBorder = "#666666"
        // setData(config) parses this value as the dp height for the root view.
        conf.sectionBorderHeight = "0"

        // one placeholder link per banner item
        val dummyBooks = ItemList()
        run {
            var i = 0
            val n = items.size
            while (i < n) {
                val item: StoryBannerItem = items.get(i)

                val tl = TitledLink()
                // Titles are the indices as text, so three items give "0", "1" and "2", each with
                // a null link.
                tl.title = i.toString()
                tl.link = null
                tl.description = ""
                dummyBooks.items.add(tl)

                i ++
            }
        }
        // The placeholder links go into background, which the image list reads through bindData.
        pageConfig.background = dummyBooks
        // The shared list is cleared first, so it holds only the items from the latest call.
        StoryBannerState.items.clear()
        StoryBannerState.items.addAll(items)
        setData(pageConfig)
    }

    open fun setData(config: PageConfig) {
        binding.imageList.bindData(config, null)
        binding.setItem(config.colors)
        // sectionBorderHeight is a whole number in text. A non-numeric value throws
        // NumberFormatException at toInt(). For example, "12" is passed to dpToPx and the result
        // becomes the height of the border view above the banner.
        if (AppUtils.hasText(config.colors.sectionBorderHeight)) {
            var layout = binding.rootView.getLayoutParams() as LinearLayout.LayoutParams
            var intValue = (config.colors.sectionBorderHeight as String).toInt()
            val height = AppUtils.dpToPx(ctx, intValue)
            layout.height = height

            // Setting the params again is what applies the new height.
            binding.rootView.setLayoutParams(layout)
        }
    }
}
