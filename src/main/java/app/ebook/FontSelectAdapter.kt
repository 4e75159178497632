/*
 * Lists the reader's selectable fonts, drawing each row's label in its own typeface and marking
 * the row whose index equals selectedPosition. View holders are built by hand from
 * item_fontselect, and each one forwards taps through ReaderMenuClickListener type 0, which passes
 * the row position to listener. This adapter never changes selectedPosition itself, so the check
 * mark moves only when that field is set from outside and the rows are bound again.
 */
package app.ebook

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.belnovex.mobile.R
import app.databinding.FontItemBinding
import app.text.TitleInfo

/**
 * 뷰어 폰트 선택 목록 어댑터
 */
class FontSelectAdapter(
    itemList: ArrayList<TitleInfo>,
    val activity: Context?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 폰트 선태 클릭 리스너
     */
    var listener: FontSelectListener? = null
    /**
     * Keeps the very list passed in, exposed read-only, so changes the caller makes to it appear
     * only once rows are bound again.
     */
    val itemList: List<TitleInfo> = itemList
    /**
     * Starts at -1 and is compared with each item's TitleInfo index, not with its adapter
     * position.
     */
    var selectedPosition = -1

    /**
     * 폰트 선택 클릭 리스너
     */
    interface FontSelectListener {
        /**
         * Receives the adapter position of the tapped row, never -1, because
         * ReaderMenuClickListener drops -1 before calling.
         */
        fun onItemSelected(position: Int)
    }

    /**
     * The click handler is attached once per holder, when it is created, and the position is read
     * at click time, so rebinding a recycled holder needs no new listener.
     */
    inner class FontViewHolder(val binding : FontItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.llFont.setOnClickListener(ReaderMenuClickListener(0, this@FontViewHolder, this@FontSelectAdapter))
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns FontViewHolder, so this check always passes.
        if (holder is FontViewHolder) {
            val titleInfo = itemList!![position]
            // Stays Typeface.DEFAULT for any index outside 0 to 14, including a null index; that
            // falls to the else branch and is labelled as the system font.
            var typeface = Typeface.DEFAULT
            val titleString: String
            // The font is chosen by the item's index field rather than its position, so list order
            // does not decide the face; an item with index 3 loads nanum_myeongjo.ttf from the app
            // assets wherever it sits.
            when (titleInfo?.index) {
                0 -> {
                    // Each branch loads the font file from assets again on every bind; nothing is
                    // cached between rows.
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/kopubworld_batang_pro_m.otf"
                    )
                    titleString = "Kopub 바탕체"
                }
                1 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/kopubworld_dotum_pro_m.otf"
                    )
                    titleString = "Kopub 돋움체"
                }
                2 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/nanum_gothic.otf"
                    )
                    titleString = "나눔고딕"
                }
                3 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/nanum_myeongjo.ttf"
                    )
                    titleString = "나눔명조"
                }
                4 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/nanumbarunpenr.otf"
                    )
                    titleString = "나눔바른펜"
                }
                5 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/nanum_pen.ttf"
                    )
                    titleString = "나눔손글씨"
                }
                6 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/notosanskr_regular.otf"
                    )
                    titleString = "본고딕"
                }
                7 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/bon_myeongjo.otf"
                    )
                    titleString = "본명조"
                }
                8 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/seoul_namsan.otf"
                    )
                    titleString = "서울남산체"
                }
                9 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/seoulhangangm.otf"
                    )
                    titleString = "서울한강체"
                }
                10 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/pretendard_medium.otf"
                    )
                    titleString = "프리텐다드"
                }
                11 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/maplestory_light.otf"
                    )
                    titleString = "메이플스토리 Light"
                }

                12 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/Hakgyoansim Geurimilgi OTF R.otf"
                    )
                    titleString = "학교안심 그림일기"
                }
                13 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/gangwonEducationSaeum.otf"
                    )
                    titleString = "강원교육새음체"
                }
                14 -> {
                    typeface = Typeface.createFromAsset(
                        activity?.assets ?: null,
                        "font/IropkeBatangM.otf"
                    )
                    titleString = "이롭게 바탕체"
                }
                else -> titleString = "시스템폰트"
            }
            holder.binding.tviewFont!!.typeface = typeface
            holder.binding.tviewFont!!.text = titleString

            // For example, with selectedPosition 2 only the row whose index is 2 shows the check
            // image. Both branches set visibility because recycled holders keep the state of the
            // last row they showed.
            if (selectedPosition == titleInfo?.index) {
                holder.binding.iviewSelected!!.visibility = View.VISIBLE
            } else {
                holder.binding.iviewSelected!!.visibility = View.GONE
            }
        }
    }

    /**
     * Binds views by hand: the root must be a LinearLayout that holds iviewSelected and tviewFont,
     * otherwise the method throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fontselect, parent, false)
        // Holds the ID of the first missing view: iviewSelected at first, then tviewFont once the
        // image has been found.
        var missingId = R.id.iviewSelected
        val iviewSelected = ViewBindings.findChildViewById<ImageView>(view, R.id.iviewSelected)
        if (iviewSelected != null) {
            val layout = view as LinearLayout
            val tviewFont = ViewBindings.findChildViewById<TextView>(view, R.id.tviewFont)
            if (tviewFont != null) {
                val fontItemBinding = FontItemBinding(iviewSelected, layout, layout, tviewFont)
                return FontViewHolder(fontItemBinding)
            }
            missingId = R.id.tviewFont
        }
        // Reaching this line means a required view was absent, and the message names it by its
        // full resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
