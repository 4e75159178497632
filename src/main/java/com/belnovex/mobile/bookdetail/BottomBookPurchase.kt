/*
 * Shows a bottom sheet where the user picks a contiguous run of paid, unbought chapters to buy at
 * once. onCreateView splits itemList into a selectable checkGroup and a set-aside
 * checkGroupExcept, sorts the selectable list by sortno, and maps the RangeSlider's two thumbs to
 * positions in it. The slider listener and the four step buttons share the range fields and the
 * checked flags. On dismiss the set-aside entries are merged back unchecked and the whole list
 * goes to the listener registered through getCheckBoxList.
 */
package com.belnovex.mobile.bookdetail

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.slider.RangeSlider
import com.belnovex.mobile.R
import com.belnovex.mobile.retrofit.model.CheckGroup
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import app.ui.binding.BookPurchaseBinding
import app.parse.DensityUtils
import java.text.NumberFormat
import java.util.Collections

/**
 * itemList is only read; the include flags decide which rent or event chapters are set aside, and
 * isReverse affects only the final sort in dismiss.
 */
class BottomBookPurchase(private val itemList: ArrayList<ItemBookChapterInfo>, private val includeEvent: Boolean, private val includeRent: Boolean, private val isReverse: Boolean) : BottomSheetDialogFragment() {

  var bottomBookPurchaseListener: BottomBookPurchaseListener? = null
  private var _binding: BookPurchaseBinding? = null
  private val binding get() = _binding!!

  var isChanged = false
  /**
   * MinVal and MaxVal hold the sortno of the range ends shown in the text views, while rangeLeft
   * and rangeRight are the matching positions in checkGroup.
   */
  var MinVal = 0
  var MaxVal = 0
  var rangeLeft = 0
  var rangeRight = 0
  var checkedNum = 0

  var checkGroupExcept = ArrayList<CheckGroup>()
  var checkGroup = ArrayList<CheckGroup>()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val rootView = inflater.inflate(R.layout.bottomdialog_book_purchase, container, false)
    // Builds the exception thrown when the inflated layout lacks a view the binding needs, naming
    // that resource.
    val missingView = { id: Int -> NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id)) }
    val lBtnMinus = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.lBtnMinus) ?: throw missingView(R.id.lBtnMinus)
    val lBtnPlus = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.lBtnPlus) ?: throw missingView(R.id.lBtnPlus)
    val llayoutBtn = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.llayoutBtn) ?: throw missingView(R.id.llayoutBtn)
    val rBtnMinus = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.rBtnMinus) ?: throw missingView(R.id.rBtnMinus)
    val rBtnPlus = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.rBtnPlus) ?: throw missingView(R.id.rBtnPlus)
    val rSlider = ViewBindings.findChildViewById<RangeSlider>(rootView, R.id.rSlider) ?: throw missingView(R.id.rSlider)
    val tviewCount = ViewBindings.findChildViewById<TextView>(rootView, R.id.tviewCount) ?: throw missingView(R.id.tviewCount)
    val tviewMax = ViewBindings.findChildViewById<TextView>(rootView, R.id.tviewMax) ?: throw missingView(R.id.tviewMax)
    val tviewMin = ViewBindings.findChildViewById<TextView>(rootView, R.id.tviewMin) ?: throw missingView(R.id.tviewMin)
    val tviewwave = ViewBindings.findChildViewById<TextView>(rootView, R.id.tviewwave) ?: throw missingView(R.id.tviewwave)
    _binding = BookPurchaseBinding(rootView as LinearLayout, lBtnMinus, lBtnPlus, llayoutBtn, rBtnMinus, rBtnPlus, rSlider, tviewCount, tviewMax, tviewMin, tviewwave)
    val view = binding.root

    // Paid, unbought chapters; rent/event chapters are set aside depending on the include flags
    for (count in itemList.indices) {
      // Only chapters that are neither free nor bought and are paid qualify; flags are the strings
      // "TRUE" and "FALSE", compared exactly. The host context must be ActivityBookDetailPurchase
      // or the cast throws.
      if (itemList[count].is_new_free == "FALSE" && itemList[count].is_new_buy == "FALSE" && itemList[count].is_pay) {
        // isEvent and isRent never both hold for one chapter, so each branch sets aside just the
        // kinds its flags exclude; chapters matching neither stay selectable.
        if (includeRent && includeEvent) {
          (context as ActivityBookDetailPurchase).includeState = "joa-bookdetail-include-both"
          checkGroup.add(CheckGroup(itemList[count].sortno, count, false))
        } else if (!includeRent && includeEvent) {
          (context as ActivityBookDetailPurchase).includeState = "joa-bookdetail-include-event"
          if (!isRent(itemList[count])) {
            checkGroup.add(CheckGroup(itemList[count].sortno, count, false))
          } else {
            checkGroupExcept.add(CheckGroup(itemList[count].sortno, count, false))
          }
        } else if (includeRent && !includeEvent) {
          (context as ActivityBookDetailPurchase).includeState = "joa-bookdetail-include-rent"
          if (!isEvent(itemList[count])) {
            checkGroup.add(CheckGroup(itemList[count].sortno, count, false))
          } else {
            checkGroupExcept.add(CheckGroup(itemList[count].sortno, count, false))
          }
        } else {
          (context as ActivityBookDetailPurchase).includeState = "joa-bookdetail-include-not-both"
          if (isEvent(itemList[count]) || isRent(itemList[count])) {
            checkGroupExcept.add(CheckGroup(itemList[count].sortno, count, false))
          } else {
            checkGroup.add(CheckGroup(itemList[count].sortno, count, false))
          }
        }
      }
    }
    // Ascending order makes slider positions follow chapter order, e.g. sortnos 3, 7, 12 become
    // positions 0, 1, 2.
    Collections.sort(checkGroup) { lhs, rhs -> Integer.valueOf(lhs.sortno).compareTo(rhs.sortno) }

    // Needs at least one qualifying chapter; with an empty checkGroup these lookups throw.
    MaxVal = checkGroup[checkGroup.size - 1].sortno
    MinVal = checkGroup[0].sortno
    var values = ArrayList<Float>()
    values.add(0.toFloat())
    values.add((checkGroup.size - 1).toFloat())
    rangeLeft = 0
    rangeRight = checkGroup.size - 1
    binding.rSlider.values = values
    binding.tviewMin.text = MinVal.toString()
    binding.tviewMax.text = MaxVal.toString()
    binding.rSlider.valueFrom = 0.0F
    // RangeSlider needs valueTo above valueFrom, so one chapter still gets valueTo 1 with both
    // thumbs at 0 and the slider disabled; five chapters give valueTo 4 and thumbs 0 and 4.
    binding.rSlider.valueTo = maxOf(checkGroup.size - 1, 1).toFloat()
    binding.rSlider.isEnabled = checkGroup.size > 1
    checkPurchaseQuick(0, checkGroup.size - 1)
    binding.tviewCount.text = checkGroup.size.toString() + "화"

    // The thumb label shows the position in checkGroup, not the sortno shown in tviewMin and
    // tviewMax.
    binding.rSlider.setLabelFormatter { value ->
      val numFormat = NumberFormat.getInstance()
      numFormat.maximumFractionDigits = 0
      numFormat.format(value)
    }
    // Also fires for the setValues calls made by the step buttons, so the checked flags and count
    // are refreshed only here.
    binding.rSlider.addOnChangeListener { slider, value, fromUser ->
      rangeLeft = slider.values[0].toInt()
      rangeRight = slider.values[1].toInt()
      MinVal = checkGroup[rangeLeft].sortno
      MaxVal = checkGroup[rangeRight].sortno
      binding.tviewMin.text = MinVal.toString()
      binding.tviewMax.text = MaxVal.toString()

      // A one-chapter range shows a single number, hiding the separator and upper value.
      if (MinVal == MaxVal) {
        binding.tviewwave.visibility = View.GONE;
        binding.tviewMax.visibility = View.GONE;
      } else {
        binding.tviewwave.visibility = View.VISIBLE;
        binding.tviewMax.visibility = View.VISIBLE;
      }

      checkPurchaseQuick(rangeLeft, rangeRight)
      binding.tviewCount.text = checkedNum.toString() + "화"
    }

    // 닫기 버튼
    binding.llayoutBtn.setOnClickListener(View.OnClickListener { v ->
      dismiss()
    })

    // One drawable backs all four step buttons; the stroke width is in pixels, the corner radius
    // converted from dp.
    val buttonGradient = GradientDrawable()
    buttonGradient.setColor(Color.parseColor("#F7F7F7"))
    buttonGradient.shape = GradientDrawable.RECTANGLE
    buttonGradient.cornerRadius = DensityUtils.dpToPx(1f)
    buttonGradient.setStroke(1, Color.parseColor("#E6E6E6"))

    binding!!.lBtnMinus.background = buttonGradient
    binding!!.lBtnPlus.background = buttonGradient
    binding!!.rBtnMinus.background = buttonGradient
    binding!!.rBtnPlus.background = buttonGradient

    binding!!.lBtnMinus.setOnClickListener {
      // Since checkGroup is ascending, comparing sortno values stands in for comparing positions:
      // the lower end can't drop below the first chapter.
      if (MinVal <= checkGroup[0].sortno) return@setOnClickListener
      if (MinVal > MaxVal) return@setOnClickListener

      rangeLeft--
      MinVal = checkGroup[rangeLeft].sortno
      binding.tviewMin.text = MinVal.toString()
      binding.rSlider.setValues(rangeLeft.toFloat(), rangeRight.toFloat())
    }

    binding!!.lBtnPlus.setOnClickListener {
      // The lower end moves up only while below the upper end, so the range never becomes empty.
      if (MinVal < checkGroup[0].sortno) return@setOnClickListener
      if (MinVal >= MaxVal) return@setOnClickListener

      rangeLeft++
      MinVal = checkGroup[rangeLeft].sortno
      binding.tviewMin.text = MinVal.toString()
      binding.rSlider.setValues(rangeLeft.toFloat(), rangeRight.toFloat())
    }

    binding!!.rBtnMinus.setOnClickListener {
      // The upper end moves down only while above the lower end, and up only until the last
      // chapter.
      if (MaxVal > checkGroup[checkGroup.size - 1].sortno) return@setOnClickListener
      if (MinVal >= MaxVal) return@setOnClickListener

      rangeRight--
      MaxVal = checkGroup[rangeRight].sortno
      binding.tviewMax.text = MaxVal.toString()
      binding.rSlider.setValues(rangeLeft.toFloat(), rangeRight.toFloat())
    }

    binding!!.rBtnPlus.setOnClickListener {
      if (MaxVal >= checkGroup[checkGroup.size - 1].sortno) return@setOnClickListener
      if (MinVal > MaxVal) return@setOnClickListener

      rangeRight++
      MaxVal = checkGroup[rangeRight].sortno
      binding.tviewMax.text = MaxVal.toString()
      binding.rSlider.setValues(rangeLeft.toFloat(), rangeRight.toFloat())
    }

    return view
  }

  /**
   * Clears every flag, then checks the inclusive positions startIdx..endIdx, so 1..3 leaves three
   * entries checked and checkedNum 3.
   */
  private fun checkPurchaseQuick(startIdx: Int, endIdx: Int) {
    checkedNum = 0
    val size = checkGroup.size
    for(itor in 0 until size) {
      checkGroup[itor].isChecked = false
    }
    for (i in startIdx..endIdx) {
      checkGroup[i].isChecked = true
      checkedNum++
    }
  }

  /**
   * An event chapter has the event flag TRUE and an end date, and either no rent expiry or an
   * expiry with rent FALSE.
   */
  private fun isEvent(itemListInner: ItemBookChapterInfo): Boolean {
    return itemListInner.is_new_free == "FALSE" && itemListInner.is_new_buy == "FALSE" && itemListInner.is_new_event == "TRUE" && itemListInner.is_new_event_enddate.isNotEmpty() && (itemListInner.is_new_rent_exp.isEmpty() || (itemListInner.is_new_rent == "FALSE" && itemListInner.is_new_rent_exp.isNotEmpty()))
  }

  /**
   * A rent chapter has rent TRUE with an expiry, or an expiry with rent FALSE and no event at all;
   * rent TRUE with an expiry never passes isEvent.
   */
  private fun isRent(itemListInner: ItemBookChapterInfo): Boolean {
    return itemListInner.is_new_free == "FALSE" && itemListInner.is_new_buy == "FALSE" && (itemListInner.is_new_rent == "TRUE" && itemListInner.is_new_rent_exp.isNotEmpty() || (itemListInner.is_new_rent == "FALSE" && itemListInner.is_new_rent_exp.isNotEmpty() && itemListInner.is_new_event_enddate.isEmpty() && itemListInner.is_new_event == "FALSE"))
  }

  /**
   * Only registers the listener that dismiss and onDismiss report to.
   */
  fun getCheckBoxList(bottomBookPurchaseListener: BottomBookPurchaseListener?) {
    this.bottomBookPurchaseListener = bottomBookPurchaseListener
  }

  /**
   * Flags the host activity as coming from quick buy, appends the set-aside chapters unchecked so
   * the listener gets every qualifying chapter, and sorts descending when isReverse; checkGroup
   * keeps the merged entries afterwards.
   */
  override fun dismiss() {
    (context as ActivityBookDetailPurchase).fromQuickBuy = true
    var size = checkGroupExcept.size
    for(itor in 0 until size) {
      checkGroupExcept[itor].isChecked = false
    }
    checkGroup.addAll(checkGroupExcept)
    if (isReverse) {
      Collections.sort(checkGroup) { lhs, rhs -> Integer.valueOf(rhs.sortno).compareTo(lhs.sortno) }
    } else {
      Collections.sort(checkGroup) { lhs, rhs -> Integer.valueOf(lhs.sortno).compareTo(rhs.sortno) }
    }

    bottomBookPurchaseListener?.let { it.getCheckBoxList(true, checkGroup) }
    super.dismiss()
  }

  override fun onDismiss(dialog: DialogInterface) {
    // Passes false with checkGroup as it is now, which holds the set-aside chapters only if
    // dismiss() has already merged them.
    bottomBookPurchaseListener?.let { it.getCheckBoxList(false, checkGroup) }
    super.onDismiss(dialog)
  }
}
