/*
 * Lists seven reader background colors as round swatches and lets the user pick or clear one. Each
 * JEReaderTheme carries a color string in originUrl. bind maps that string to a matching oval
 * drawable and compares it with jvmWebtoonReader.settings?.themeUrl to decide whether the check
 * icon shows. A click goes through the companion onThemeClick, which writes the choice through
 * jvmWebtoonReaderSettings and reports dark or light to selectTheme. It then rebinds the whole
 * list so the check follows the current theme.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webtoon

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.ImageViewerItemBinding
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEReaderTheme
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReaderSettings

//테마 색깔들을 나열해둔 리스트
class WebtoonReaderSettingThemeListAdapter(
    private val activity: Activity?,
    private val jvmWebtoonReader: JVMWebtoonReader,
    private val jvmWebtoonReaderSettings: JVMWebtoonReaderSettings,
    val selectTheme: (isDarkTheme: Boolean) -> Unit = {}
) : RecyclerView.Adapter<WebtoonReaderSettingThemeListAdapter.ViewHolder>() {

    // Order here is display order; only the last entry is marked dark, and that flag is what
    // selectTheme receives when a theme is picked.
    private val colorThemeList = listOf(
        // white
        JEReaderTheme(originUrl = "#FFFFFFFF", isDark = false),
        JEReaderTheme(originUrl = "#FFC8DBAD", isDark = false),
        JEReaderTheme(originUrl = "#FF84BFC7", isDark = false),
        JEReaderTheme(originUrl = "#FFEFEFEF", isDark = false),
        JEReaderTheme(originUrl = "#FFAAAAAA", isDark = false),
        JEReaderTheme(originUrl = "#FF484C55", isDark = false),
        // black
        JEReaderTheme(originUrl = "#FF000000", isDark = true)
    )

    override fun getItemCount(): Int = colorThemeList.count()

    // bind is annotated for API 21 and up, so its caller carries the same requirement.
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.webtoon_reader_theme_adapter_item, parent, false)
        // id of the child view that is looked up next, reported if it is missing
        var missingId = R.id.theme_item_bg
        val bgLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.theme_item_bg)
        if (bgLayout != null) {
            missingId = R.id.theme_item_img
            val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.theme_item_img)
            if (imageView != null) {
                missingId = R.id.theme_item_selected
                val selectedView = ViewBindings.findChildViewById<ImageView>(view, R.id.theme_item_selected)
                if (selectedView != null) {
                    return ViewHolder(
                        ImageViewerItemBinding(view as FrameLayout, bgLayout, imageView, selectedView)
                    )
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    inner class ViewHolder(private val binding: ImageViewerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun bind(position: Int) {
            val item = colorThemeList[position]

            // Every view is reset first because holders are recycled; otherwise a row could keep a
            // previous swatch, background or check.
            val imgTop = binding.imageTop
            imgTop.setImageDrawable(null)

            val imgPanel = binding.contentFrame
            imgPanel.background = null

            val imgBottom = binding.imageBottom
            imgBottom.visibility = View.GONE

            // An unknown color string falls back to the white oval, so an entry without its own
            // case still draws a swatch.
            when (item.originUrl) {
                "#FF84BFC7" -> imgTop.setImageResource(R.drawable.bg_oval_ff84bfc7)
                "#FFAAAAAA" -> imgTop.setImageResource(R.drawable.bg_oval_ffaaaaaa)
                "#FFC8DBAD" -> imgTop.setImageResource(R.drawable.bg_oval_ffc8dbad)
                "#FFEFEFEF" -> imgTop.setImageResource(R.drawable.bg_oval_ffefefef)
                "#FFFFFFFF" -> imgTop.setImageResource(R.drawable.bg_oval_ffffffff)
                "#FF484C55" -> imgTop.setImageResource(R.drawable.bg_oval_ff484c55)
                "#FF000000" -> imgTop.setImageResource(R.drawable.bg_oval_ff000000)
                else -> imgTop.setImageResource(R.drawable.bg_oval_ffffffff)
            }

            imgPanel.setBackgroundResource(R.drawable.ddd_reader_setting_theme_item_bg)
            // The check icon variant follows the activity's dark mode, not the selected theme;
            // with no activity the light icon is used.
            val isDarkTheme = null != activity && activity.isDarkMode()
            if (isDarkTheme) {
                imgBottom.setImageResource(R.drawable.ddd_theme_check_dark_icon)
            } else {
                imgBottom.setImageResource(R.drawable.ddd_theme_check_light_icon)
            }

            // When settings is null the comparison is false, so no row shows a check.
            if (item.originUrl == jvmWebtoonReader.settings?.themeUrl) {
                imgBottom.visibility = View.VISIBLE
            } else {
                imgBottom.visibility = View.GONE
            }

            // The listener is replaced on each bind, so it always refers to this row's current
            // theme and binding.
            imgPanel.setOnClickListener {
                onThemeClick(item, this@WebtoonReaderSettingThemeListAdapter, binding, it)
            }
        }
    }

    companion object {
        fun onThemeClick(
            theme: JEReaderTheme,
            adapter: WebtoonReaderSettingThemeListAdapter,
            binding: ImageViewerItemBinding,
            view: View?
        ) {
            // True when the clicked theme is not the current one. Example: the current themeUrl is
            // the white entry and the user taps black, so black is set and selectTheme(true) runs;
            // tapping black again takes the else branch and clears it.
            val isAllSelectExpanded = !(theme.originUrl == adapter.jvmWebtoonReader.settings?.themeUrl)
            val imgBottom = binding.imageBottom
            if (isAllSelectExpanded) {
                adapter.jvmWebtoonReaderSettings.setTheme(theme.originUrl)
                // The check is shown on this binding at once; the full rebind below then sets it
                // again from settings.
                imgBottom.visibility = View.VISIBLE
                adapter.selectTheme(theme.isDark)
            } else {
                // Clearing passes an empty string and does not call selectTheme, so that callback
                // hears only about selections.
                adapter.jvmWebtoonReaderSettings.setTheme("")
                imgBottom.visibility = View.INVISIBLE
            }
            // Rebinds every row so each check is recomputed from jvmWebtoonReader.settings;
            // whether the clicked row keeps its check depends on setTheme having updated those
            // settings by this point.
            adapter.notifyDataSetChanged()
        }
    }
}
