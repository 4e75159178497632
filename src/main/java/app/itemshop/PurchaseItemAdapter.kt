/*
 * RecyclerView adapter that shows products as single-choice rows. onBindViewHolder builds a styled
 * title and price for each item and marks the row whose index equals selectedPosition. A click on
 * a row only reports its position to listener. The adapter never changes selectedPosition itself,
 * so the caller must update it and rebind the affected rows for the selection to show.
 */
package app.itemshop

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.inapp.ProductInfo
import app.ui.binding.ShopItemBinding
import com.belnovex.mobile.R
import app.util.StringHelpers

class PurchaseItemAdapter(
    val items: ArrayList<ProductInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    /**
     * Starts at 0, so the first row appears selected until the caller changes it.
     */
    var selectedPosition: Int = 0
    var listener: OnItemSelectedListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ItemViewHolder) return

        val item = items[position]

        // 제품명 + 설명
        val spannable = SpannableStringBuilder(item.title)
        // For example, the title "딱지 100개" gives "100개", which is passed to colorFirstMatch with
        // blue.
        val highlightText = item.title.replace("딱지 ", "")
        StringHelpers.colorFirstMatch(spannable, highlightText, "#227BF3")
        // Colors the first three characters with the primary color. A title shorter than three
        // characters makes setSpan throw IndexOutOfBoundsException.
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(holder.itemView.context, R.color.ddd_primary_90)),
            0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        val extraText = item.add_text
        // Blank or whitespace-only add_text is skipped. Otherwise it is appended after a space in
        // pink.
        if (extraText.trim().isNotEmpty()) {
            StringHelpers.appendColored(spannable, " $extraText", Color.parseColor("#F4466E"))
        }

        // 가격 포맷
        val price = item.price
        val amountText: SpannableStringBuilder =
            if (item.googleCurrencyCode == "KRW") {
                // For KRW, the number comes from formatThousands and " 원" is appended. The span
                // from indexOf("원") to the end then colors that suffix.
                val formattedPrice = StringHelpers.formatThousands(price)
                val amountText = SpannableStringBuilder("$formattedPrice 원")
                StringHelpers.colorFirstMatch(amountText, formattedPrice, "#227BF3")
                amountText.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(holder.itemView.context, R.color.ddd_primary_90)),
                    amountText.indexOf("원"),
                    amountText.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                amountText
            } else {
                // Other currencies show the store's formatted price string unchanged.
                val amountText = SpannableStringBuilder(item.googleFormattedPrice)
                StringHelpers.colorFirstMatch(amountText, item.googleFormattedPrice, "#227BF3")
                amountText
            }
        // Both branches use the length of m(price), capped at the length of amountText so
        // setSpan stays within the text.
        amountText.setSpan(
            StyleSpan(Typeface.NORMAL),
            0, minOf(StringHelpers.formatThousands(price).length, amountText.length),
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        holder.binding.radioText.text = spannable
        holder.binding.priceText.text = amountText
        holder.binding.manaText.visibility = View.GONE
        // 선택 상태 설정
        val isSelected = selectedPosition == position
        holder.binding.wrapLayout.let {
            holder.binding.radioButton.isChecked = isSelected
            it.setBackgroundResource(
                if (isSelected) R.drawable.ddd_bg_p0_p70_4
                else R.drawable.ddd_bg_p0_p40_4
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ShopItemBinding.inflate(LayoutInflater.from(parent.context),parent,)
        return ItemViewHolder(binding)
    }


    inner class ItemViewHolder(val binding: ShopItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.wrapLayout.setOnClickListener {
                // adapterPosition is NO_POSITION while the row is being removed or laid out, and
                // clicks are ignored then.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) listener?.onItemSelected(position)
            }
        }
    }
}
