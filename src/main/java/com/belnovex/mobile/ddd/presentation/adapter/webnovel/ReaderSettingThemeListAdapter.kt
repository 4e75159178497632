/*
 * Backs the reader's theme picker list. The theme list passed in is extended with nine fixed
 * colour themes at its end. Earlier positions show a round Glide thumbnail, and the appended ones
 * show an oval drawable picked by colour string. A check icon marks the item whose originUrl
 * equals the reader's current themeUrl. Taps go through onThemeClick, which switches the theme on
 * JVMReaderSettings, calls selectTheme or unSelectTheme, and redraws every row from the updated
 * settings.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webnovel

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.JEReaderTheme
import com.belnovex.mobile.ddd.presentation.util.isValidGlideContext
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderSettings
import app.ui.binding.FrameImageBinding

class ReaderSettingThemeListAdapter(
    private val activity: Activity?,
    private val jvmReader: JVMReader,
    private val jvmReaderSettings: JVMReaderSettings,
    private var themeList: List<JEReaderTheme>,
    val selectTheme: ((Boolean) -> Unit) = {},
    val unSelectTheme: ((Int) -> Unit) = {}
) : RecyclerView.Adapter<ReaderSettingThemeListAdapter.ViewHolder>() {

    // originUrl holds the colour string, and isDark is what selectTheme receives. Each string
    // needs a branch in bind's when, or it shows the white oval.
    private val colorThemeList =
        listOf(
            JEReaderTheme(originUrl = "#FFFFFFFF", isDark = false),
            JEReaderTheme(originUrl = "#FFC8DBAD", isDark = false),
            JEReaderTheme(originUrl = "#FFCEBE9C", isDark = false),
            JEReaderTheme(originUrl = "#FF84BFC7", isDark = false),
            JEReaderTheme(originUrl = "#FFEFEFEF", isDark = false),
            JEReaderTheme(originUrl = "#FFAAAAAA", isDark = false),
            JEReaderTheme(originUrl = "#FF484C55", isDark = true),
            JEReaderTheme(originUrl = "#FF333333", isDark = true),
            JEReaderTheme(originUrl = "#FF000000", isDark = true)
        )

    // Holds the text colour saved at the last selection, and hands it to unSelectTheme when the
    // selected theme is tapped again.
    var beforeTextColor =  Color.BLACK

    init {
        // plus builds a new list, so the caller's list is left unchanged. Example: 3 themes passed
        // in give 12 items, with the colour themes at positions 3 to 11.
        themeList = themeList.plus(colorThemeList)
    }

    inner class ViewHolder(private val binding: FrameImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            val theme = themeList[position]

            with(binding) {
                // Holders are recycled, so the icon, backgrounds and check are reset first so a
                // previous item's image or check cannot show through.
                topIcon.setImageDrawable(null)
                topIcon.background = null
                frame.background = null
                bottomIcon.visibility = View.GONE

                when {
                    // The last colorThemeList.size positions get an oval chosen by originUrl. Any
                    // string not listed falls back to the white oval.
                    position >= themeList.size - colorThemeList.size -> {
                        // Example: with 12 items and 9 colour themes, the test is position >= 3.
                        topIcon.setBackgroundResource(
                            when (theme.originUrl) {
                                "#FF84BFC7" -> {
                                    R.drawable.bg_oval_ff84bfc7
                                }
                                "#FFAAAAAA" -> {
                                    R.drawable.bg_oval_ffaaaaaa
                                }
                                "#FFC8DBAD" -> {
                                    R.drawable.bg_oval_ffc8dbad
                                }
                                "#FFCEBE9C" ->  {
                                    R.drawable.bg_oval_ffcebe9c
                                }
                                "#FFEFEFEF" ->  {
                                    R.drawable.bg_oval_ffefefef
                                }
                                "#FF000000" -> {
                                    R.drawable.bg_oval_ff000000
                                }
                                "#FF333333" -> {
                                    R.drawable.bg_oval_ff333333
                                }
                                "#FF484C55" -> {
                                    R.drawable.bg_oval_ff484c55
                                }
                                else -> {
                                    R.drawable.bg_oval_ffffffff
                                }
                            }
                        )
                    }
                    // When activity is null or fails this check, a thumbnail row stays blank after
                    // the reset above.
                    activity != null && activity.isValidGlideContext() -> {
                        Glide.with(this@ReaderSettingThemeListAdapter.activity)
                            .load(theme.thumbUrl)
                            .circleCrop()
                            .into(topIcon)
                    }
                }

                // Only MODE_NIGHT_YES picks the dark check icon. Every other default mode,
                // including follow-system, gets the light one.
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    bottomIcon.setImageResource(R.drawable.ddd_theme_check_dark_icon)
                } else {
                    bottomIcon.setImageResource(R.drawable.ddd_theme_check_light_icon)
                }

                // No row is marked unless its originUrl equals the current themeUrl.
                if (theme.originUrl == jvmReader.settings?.themeUrl) {
                    bottomIcon.visibility = View.VISIBLE
                }
                frame.setBackgroundResource(
                    R.drawable.ddd_reader_setting_theme_item_bg
                )

                // The lambda captures this bind's theme and binding and is replaced on each
                // rebind.
                topIcon.setOnClickListener { view ->
                    onThemeClick(theme, this@ReaderSettingThemeListAdapter, binding, view)
                }
            }
        }
    }

    override fun getItemCount() = themeList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.reader_theme_recyclerview_item, parent, false)

        // Id of the child view being looked up, reported if it is missing
        var missingId = R.id.theme_item
        // The three lookups are nested. missingId is moved forward before each one, so the
        // exception names the first child that is absent. The inflated root must be a FrameLayout.
        val themeItem = ViewBindings.findChildViewById<ImageView>(view, R.id.theme_item)
        if (themeItem != null) {
            missingId = R.id.theme_item_bg
            val themeItemBg = ViewBindings.findChildViewById<FrameLayout>(view, R.id.theme_item_bg)
            if (themeItemBg != null) {
                missingId = R.id.theme_item_selected
                val themeItemSelected = ViewBindings.findChildViewById<ImageView>(view, R.id.theme_item_selected)
                if (themeItemSelected != null) {
                    val binding = FrameImageBinding(view as FrameLayout, themeItemBg, themeItem, themeItemSelected)
                    return ViewHolder(binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        /**
         * Tapping the theme that is already selected calls setTheme with an empty string, hides
         * its check and hands beforeTextColor to unSelectTheme. Tapping any other theme sets its
         * originUrl, shows the check, saves the current text colour, then calls selectTheme with
         * isDark.
         */
        fun onThemeClick(theme: JEReaderTheme, adapter: ReaderSettingThemeListAdapter, binding: FrameImageBinding, v: View) {
            if (theme.originUrl == adapter.jvmReader.settings?.themeUrl) {
                adapter.jvmReaderSettings.setTheme("")
                binding.bottomIcon.visibility = View.INVISIBLE
                adapter.unSelectTheme(adapter.beforeTextColor)
            } else {
                adapter.jvmReaderSettings.setTheme(theme.originUrl)
                binding.bottomIcon.visibility = View.VISIBLE
                // The colour is read before selectTheme runs, so the saved value is the one in
                // effect at the moment of selection. A null value is saved as black.
                adapter.beforeTextColor = adapter.jvmReader.textColor.value?: Color.BLACK
                adapter.selectTheme(theme.isDark)
            }

            // Every row is rebound and bind rereads themeUrl, so the check on the previously
            // selected row is redrawn from the new setting.
            adapter.notifyDataSetChanged()
        }
    }
}
