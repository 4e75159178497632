/*
 * Draws shop tickets as RecyclerView rows, each with a radio button, a coloured title line, a
 * price line and a mana line. Subscription rows are taller and are priced in won, while other rows
 * are priced as a count after "딱지". The selection lives only in selectedPosition and is drawn
 * during binding, so callers change it and then call notifyDataSetChanged. fixedChecked,
 * fixedCheckedValue and selectable affect subscription rows only.
 */
package com.belnovex.mobile.itemShop

import app.inapp.ItemShopTicket

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.animation.ActionClickListener
import app.ui.binding.ShopItemBinding

import com.belnovex.mobile.R

import app.util.StringHelpers

class ItemShopAdapter(val items: ArrayList<ItemShopTicket>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Starts at 0, so the first row draws as selected until something else sets this value.
     */
    var selectedPosition = 0
    /**
     * When true, each subscription row gets a disabled radio and a muted background, and its
     * checked state comes from fixedCheckedValue instead of selectedPosition.
     */
    var fixedChecked = false
    var fixedCheckedValue = false // true: 체크됨, false: 비체크
    /**
     * This is read only when fixedChecked is false. When it is false, every subscription row is
     * disabled and unchecked.
     */
    var selectable = true
    var listener: OnItemSelectListener? = null

    inner class ItemViewHolder(val binding: ShopItemBinding)
        : RecyclerView.ViewHolder(binding.root)
    {
        init {
            // The listener is attached once, when the holder is created, and not on each bind, so
            // rebinding a recycled holder adds no further listeners.
            binding.wrapLayout.setOnClickListener(
                ActionClickListener(6, this, this@ItemShopAdapter))
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns ItemViewHolder, so this guard does not return for
        // this adapter's own holders.
        if (holder !is ItemViewHolder) return

        val item = items[position]

        val radioText = SpannableStringBuilder()
        val priceText = SpannableStringBuilder()
        val isSubscription = item.isSubscription
        val ticketDate = item.date
        val tickTitle = item.title

        if (isSubscription) {
            StringHelpers.appendColored(radioText, tickTitle, ContextCompat.getColor(holder.itemView.context, R.color.ddd_primary_90))
                .append(" ")
            StringHelpers.appendColored(radioText, ticketDate, Color.parseColor("#227BF3"))

            val ticketText = "원"
            val cashRice = StringHelpers.formatThousands(item.money)

            priceText.append("$cashRice $ticketText")
            StringHelpers.colorFirstMatch(priceText, cashRice, "#227BF3")

            // The price text begins with the amount, so indexOf(cashRice) is 0 and this span
            // covers exactly the number.
            priceText.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(holder.itemView.context, R.color.ddd_secondary_d_blue_70)
            ), priceText.indexOf(cashRice), priceText.indexOf(cashRice)+cashRice.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            priceText.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(holder.itemView.context, R.color.ddd_primary_90)
            ), priceText.indexOf(ticketText), priceText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        } else {
            // The date has "24시간" replaced by "1일", so the title line reads "<title> 1일 이용권".
            val useMoon = item.date.replace("24시간","1일")
            StringHelpers.appendColored(radioText, tickTitle, ContextCompat.getColor(holder.itemView.context, R.color.ddd_primary_90))
                .append(" ")
            StringHelpers.appendColored(radioText, useMoon, Color.parseColor("#227BF3"))
                .append(" ")
            StringHelpers.appendColored(radioText, "이용권", ContextCompat.getColor(holder.itemView.context, R.color.ddd_primary_90))

            val tail = "장"
            val cash = item.cash
            // The price text reads "딱지 <cash> 장". The fixed span from 0 to 3 covers "딱지" and the
            // space after it.
            val space = "딱지 $cash"

            priceText.append("$space $tail")
            StringHelpers.colorFirstMatch(priceText, space, "#227BF3")

            priceText.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(holder.itemView.context, R.color.ddd_secondary_d_blue_70)
            ), 0,3, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            priceText.setSpan(ForegroundColorSpan(
                ContextCompat.getColor(holder.itemView.context, R.color.ddd_primary_90)
            ), priceText.indexOf(tail), priceText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // "딱지 " holds no digits, so for cash "5" indexOf returns 3 and the span covers index 3
            // to 4.
            priceText.setSpan(StyleSpan(Typeface.NORMAL), priceText.indexOf(cash), priceText.indexOf(cash)+cash.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        }

        val manaPrice = item.mana
        // The text is "또는 " followed by the formatted mana and then "마나". The span starts at 3 and
        // ends 2 characters past the number, so for a number of length n it runs from 3 to n+5,
        // which is the end of the text.
        val tmpMana = "또는 ${StringHelpers.formatThousands(manaPrice)}마나"
        val manaText = SpannableStringBuilder(tmpMana)

        val startIdx = manaText.indexOf(StringHelpers.formatThousands(manaPrice))
        val endIdx = manaText.indexOf(StringHelpers.formatThousands(manaPrice)) + StringHelpers.formatThousands(manaPrice).length + 2
        manaText.setSpan(StyleSpan(Typeface.NORMAL),startIdx,endIdx, Spanned.SPAN_INCLUSIVE_INCLUSIVE)


        val v = holder
        val binding = v.binding

        if (isSubscription) {
            // The height comes from the system display metrics, not from the context. For example,
            // 110dp at density 3.0 gives 330px, and the 67dp used for other rows gives 201px.
            val displayMetrics = Resources.getSystem().displayMetrics
            val px = 110 * displayMetrics.density
            binding.dashlineView.layoutParams.height = px.toInt()

            binding.subscriptionDetailLayout.visibility = View.VISIBLE

            (if (fixedChecked) (if (fixedCheckedValue) View.VISIBLE else View.GONE) else View.GONE).also {
                binding.subscriptionLayout.visibility = it
            }
            binding.manaText.visibility = View.GONE
            binding.subText.visibility = View.GONE
        } else {
            val displayMetrics = Resources.getSystem().displayMetrics
            val px = 67 * displayMetrics.density
            binding.dashlineView.layoutParams.height = px.toInt()

            binding.subscriptionDetailLayout.visibility = View.GONE
            binding.subscriptionLayout.visibility = View.GONE
            binding.manaText.visibility = View.VISIBLE
        }

        binding.radioText.text = radioText

        // The detail line is shown only when the text contains a character other than whitespace.
        // Otherwise it is cleared and hidden, so a recycled row does not keep the text of the
        // previous item.
        val detailText = item.add_text
        binding.detailText.apply {
            if (detailText.trim().isNotEmpty()) {
                visibility = View.VISIBLE
                text = detailText
            } else {
                visibility = View.GONE
                text = ""
            }
        }

        binding.priceText.text = priceText

        binding.manaText.text = manaText

        val wrapLayout = binding.wrapLayout
        val radioButton = binding.radioButton
        if (isSubscription) {
            // A locked subscription row ignores selectedPosition entirely and keeps the muted
            // background.
            if (fixedChecked) {// 정체이용권은 라디오단추 조종이 제한.
                radioButton .isEnabled = false
                wrapLayout  .setBackgroundResource(R.drawable.ddd_bg_p20_null_4)

                radioButton .isChecked = fixedCheckedValue
            } else if (selectable) {
                // 선정 구독 선택에 따라 분기
                radioButton .isEnabled = true

                // A selectable subscription row follows selectedPosition in the same way a ticket
                // row does.
                if (selectedPosition == position) {
                    radioButton .isChecked = true
                    wrapLayout  .setBackgroundResource(R.drawable.ddd_bg_p0_p70_4)

                } else {
                    radioButton .isChecked = false
                    wrapLayout  .setBackgroundResource(R.drawable.ddd_bg_p0_p40_4)
                }

            } else {
                radioButton .isEnabled = false
                wrapLayout  .setBackgroundResource(R.drawable.ddd_bg_p20_null_4)
                radioButton .isChecked = false

            }

        } else {
            val subText = binding.subText

            // Ticket rows are always enabled. subText is set in both branches because holders are
            // reused, and the selected row shows it only when message is not empty.
            if (selectedPosition == position) {
                radioButton .isEnabled = true
                radioButton .isChecked = true
                wrapLayout  .setBackgroundResource(R.drawable.ddd_bg_p0_p70_4)

                val msg = item.message

                if (msg.isNotEmpty()) {
                    subText .visibility = View.VISIBLE
                    subText .text = msg
                } else {
                    subText .visibility = View.GONE
                }

            } else {
                radioButton .isEnabled = true
                radioButton .isChecked = false
                wrapLayout  .setBackgroundResource(R.drawable.ddd_bg_p0_p40_4)
                subText     .visibility = View.GONE
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ShopItemBinding
            .inflate(LayoutInflater.from(parent.context), parent)

        return ItemViewHolder(binding)
    }

    /**
     * ItemSelectHandler implements this interface and receives the adapter position of the chosen
     * row.
     */
    interface OnItemSelectListener {
        fun onItemSelected(position: Int)
    }
}
