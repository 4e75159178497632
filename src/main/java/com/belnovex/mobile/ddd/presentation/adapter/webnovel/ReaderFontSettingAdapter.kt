/*
 * Shows a list of reader font names, with each row drawn in its own typeface loaded from the app's
 * font assets. The row whose position equals jvmReader.settings?.fontTypeIndex shows its check
 * icon. Tapping a row writes that position through jvmReaderSettings.setFontTypeIndex and rebinds
 * every row, so the old check icon is hidden and the new one shown. The stored value is a plain
 * list position, so the order of fontList is what links an index to a font name here.
 */
package com.belnovex.mobile.ddd.presentation.adapter.webnovel

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderSettings
import app.ui.binding.ImageTextBinding

/**
 * The context is used for the label colour and for asset access. When it is null the colour is
 * left as it is, and the font branches still pass context?.assets on.
 */
class ReaderFontSettingAdapter(
    private val context: Context?,
    private val jvmReader: JVMReader,
    private val jvmReaderSettings: JVMReaderSettings
) : RecyclerView.Adapter<ReaderFontSettingAdapter.ViewHolder>() {

    /**
     * There are 16 entries, at positions 0 to 15, and each position is the index stored as the
     * font setting. bind matches each name by its exact string, so renaming an entry without
     * changing its branch sends it to the default typeface.
     */
    val fontList = listOf(
        "시스템폰트", "본고딕", "나눔고딕",
        "나눔명조", "나눔손글씨", "본명조",
        "Kopub 바탕체", "Kopub 돋움체", "나눔바른펜",
        "서울남산체", "서울한강체", "프리텐다드",
        "메이플스토리 Light", "학교안심 그림일기",
        "강원교육새음체", "이롭게 바탕체"
    )

    /**
     * There is one row per font name, and no empty state.
     */
    override fun getItemCount() = fontList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position = position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_item_viewer_setting_font, parent, false)
        // The layout's root must be a LinearLayout or this cast throws. The same instance fills
        // both layout slots of the binding below.
        val layout = view as LinearLayout
        // Binds the child views by hand; a missing one is reported by its resource name.
        var missingId = R.id.reader_font_setting_item_selected
        val selectedView = ViewBindings.findChildViewById<ImageView>(view, R.id.reader_font_setting_item_selected)
        if (selectedView != null) {
            // missingId moves forward before each lookup, so if the image is found but the text
            // view is not, the exception below names the text id.
            missingId = R.id.reader_font_setting_item_text
            val textView = ViewBindings.findChildViewById<TextView>(view, R.id.reader_font_setting_item_text)
            if (textView != null) {
                return ViewHolder(ImageTextBinding(selectedView, layout, layout, textView))
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    inner class ViewHolder(
        private val binding: ImageTextBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * A recycled holder keeps whatever the last bind set, so text, colour, typeface, icon
         * visibility and click listener are all set again on every bind.
         */
        fun bind(position: Int) = binding.run {
            label.text = fontList[position]
            this@ReaderFontSettingAdapter.context?.let {
                label.setTextColor(
                    ContextCompat.getColor(it, R.color.ddd_cm_hex_333333_EDEDED)
                )
            }
            // The typeface is chosen by the displayed name, not by position. For example, position
            // 11 holds the twelfth name and loads font/pretendard_medium.otf from the assets
            // folder, while position 0 keeps Typeface.DEFAULT.
            when (fontList[position]) {
                "시스템폰트" -> {
                    label.typeface = Typeface.DEFAULT
                }

                "서울남산체" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/seoul_namsan.otf"
                    )
                }

                "서울한강체" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/seoulhangangm.otf"
                    )
                }

                "본고딕" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/NotoSansKR-Regular.otf"
                    )
                }

                "본명조" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/bon_myeongjo.otf"
                    )
                }

                "나눔바른펜" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/nanumbarunpenr.otf"
                    )
                }

                "나눔손글씨" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/nanum_pen.ttf"
                    )
                }

                "프리텐다드" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/pretendard_medium.otf"
                    )
                }

                "메이플스토리 Light" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/maplestory_light.otf"
                    )
                }

                "학교안심 그림일기" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/Hakgyoansim Geurimilgi OTF R.otf"
                    )
                }

                "이롭게 바탕체" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/IropkeBatangM.otf"
                    )
                }

                "강원교육새음체" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/gangwonEducationSaeum.otf"
                    )
                }

                "나눔고딕" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/nanum_gothic.ttf"
                    )
                }

                "나눔명조" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/nanum_myeongjo.ttf"
                    )
                }

                "Kopub 돋움체" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/kopubworld_dotum_pro_m.otf"
                    )
                }

                "Kopub 바탕체" -> {
                    label.typeface = Typeface.createFromAsset(
                        this@ReaderFontSettingAdapter.context?.assets,
                        "font/kopubworld_batang_pro_m.otf"
                    )
                }
                else -> {
                    // Every current entry has its own branch, so this is reached only by a name
                    // added to fontList without a matching case.
                    label.typeface = Typeface.DEFAULT
                }
            }

            // If settings is null, the comparison is false for every row and no check icon is
            // shown. If fontTypeIndex is 3, only the row at position 3 shows it.
            val isFontSelected = jvmReader.settings?.fontTypeIndex == position
            if (isFontSelected) {
                icon.visibility = View.VISIBLE
            } else {
                icon.visibility = View.GONE
            }

            // The listener captures the position from this bind. Once the index is saved,
            // notifyDataSetChanged rebinds all rows, and the icons then follow whatever
            // jvmReader.settings holds at that moment.
            actions.setOnClickListener {
                jvmReaderSettings.setFontTypeIndex(position)
                notifyDataSetChanged()
            }
        }
    }
}
