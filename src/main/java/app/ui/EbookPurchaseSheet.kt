/*
 * Shows a bottom sheet with a header, a body message and two action areas, and shapes its tips and
 * submit label by a mode string. onCreateView looks up each required child, wraps them in the
 * binding, styles the background and then applies the mode. A tap on submit reports a purchase,
 * while cancel and the recharge tip both report a recharge; each tap then dismisses the sheet. The
 * binding exists only between onCreateView and onDestroyView.
 */
package app.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.databinding.EbookPurchaseBinding
import app.text.TextHighlighter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belnovex.mobile.R

class EbookPurchaseSheet(
    private val textHeader : String,
    private val textBody : String,
    private val mode : String,
    val listener : PurchaseListener
): BottomSheetDialogFragment() {

    /**
     * Non-null only while the view exists; it is cleared in onDestroyView so the sheet does not
     * hold a destroyed view hierarchy.
     */
    private var binding: EbookPurchaseBinding? = null

    override fun getTheme(): Int = R.style.CustomBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bottomdialog_ebook_purchase, container, false)

        // 필수 뷰가 없으면 해당 ID 이름과 함께 예외
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Any absent child aborts creation with a NullPointerException that names the resource, so
        // the layout must define all seven ids.
        val llayoutCancel = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutCancel)
            ?: missingView(R.id.llayoutCancel)
        val llayoutSubmit = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutSubmit)
            ?: missingView(R.id.llayoutSubmit)
        // The inflated root must itself be a LinearLayout; it is passed twice below, once as the
        // binding root and once as the background holder.
        val root = view as LinearLayout
        val tviewBody = ViewBindings.findChildViewById<TextView>(view, R.id.tviewBody)
            ?: missingView(R.id.tviewBody)
        val tviewHeader = ViewBindings.findChildViewById<TextView>(view, R.id.tviewHeader)
            ?: missingView(R.id.tviewHeader)
        val tviewSubmit = ViewBindings.findChildViewById<TextView>(view, R.id.tviewSubmit)
            ?: missingView(R.id.tviewSubmit)
        val tviewTipPurchase = ViewBindings.findChildViewById<TextView>(view, R.id.tviewTipPurchase)
            ?: missingView(R.id.tviewTipPurchase)
        val tviewTipRecharge = ViewBindings.findChildViewById<TextView>(view, R.id.tviewTipRecharge)
            ?: missingView(R.id.tviewTipRecharge)

        binding = EbookPurchaseBinding(
            root, llayoutCancel, llayoutSubmit, root,
            tviewBody, tviewHeader, tviewSubmit, tviewTipPurchase, tviewTipRecharge
        )

        // This white fallback is used only when the fragment has no context to resolve
        // ddd_primary_0.
        val ddd_primary_0 = Color.parseColor("#ffffff")

        // 배경 색상과 라운드 처리
        val shape = GradientDrawable().apply {
            setColor(context?.let { ContextCompat.getColor(it, R.color.ddd_primary_0) } ?: ddd_primary_0) // 원하는 배경 색상
            shape = GradientDrawable.RECTANGLE
            val radius = TextHighlighter.dpToPx(15f) // 원하는 라운드 값
            // The eight values are x,y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. Only the two top corners are rounded, by 15 converted through
            // dpToPx, and the bottom edge stays square.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }

        binding!!.tviewTipRecharge.apply {

            // The span runs from index 0 to the text's length, so the whole recharge tip is
            // underlined.
            val spannableText = SpannableString("딱지 무료로 충전하기")
            spannableText.setSpan(UnderlineSpan(), 0, spannableText.length, 0)
            text = spannableText
        }
        binding!!.rootBackground.background = shape

        binding!!.tviewHeader.text = textHeader
        binding!!.tviewBody.text = textBody

        // Listeners are set before the mode switch; an area hidden below keeps its listener but
        // cannot be tapped while it is gone.
        binding!!.llayoutSubmit.setOnClickListener { applyPositiveClickCallback() }
        binding!!.llayoutCancel.setOnClickListener { applyNegativeClickCallback() }
        // The recharge tip shares the cancel path, so both of them call onRecharge.
        binding!!.tviewTipRecharge.setOnClickListener { applyNegativeClickCallback() }

        // Modes "딱지구매" and "딱지 부족" leave the cancel area and submit label as inflated. "로그인" and
        // the default branch show "확인", "딱지충전" shows "구매", and only the default branch hides
        // cancel. Any unmatched mode string falls to the default branch.
        when(mode) {

            "딱지구매" -> {
                binding?.tviewTipPurchase?.visibility = View.VISIBLE
                binding?.tviewTipRecharge?.visibility = View.GONE
            }

            "딱지 부족" -> {
                binding?.tviewTipPurchase?.visibility = View.GONE
                binding?.tviewTipRecharge?.visibility = View.GONE
            }

            "로그인" -> {
                binding?.tviewTipPurchase?.visibility = View.GONE
                binding?.tviewTipRecharge?.visibility = View.GONE
                binding?.llayoutCancel?.visibility = View.VISIBLE
                binding?.tviewSubmit?.text = "확인"
            }

            "딱지충전" -> {
                binding?.tviewTipPurchase?.visibility = View.GONE
                binding?.tviewTipRecharge?.visibility = View.VISIBLE
                binding?.llayoutCancel?.visibility = View.VISIBLE
                binding?.tviewSubmit?.text = "구매"
            }

            else -> {
                binding?.tviewTipPurchase?.visibility = View.GONE
                binding?.tviewTipRecharge?.visibility = View.GONE
                binding?.llayoutCancel?.visibility = View.GONE
                binding?.tviewSubmit?.text = "확인"
            }
        }

        return root
    }

    /**
     * Receives the sheet's button results; the sheet calls the listener first and then dismisses
     * itself.
     */
    interface PurchaseListener {
        fun onPurchase()
        fun onRecharge()
        fun onCancel()
    }

    /**
     * Reports first and dismisses second, so the listener runs while the sheet is still attached.
     */
    private fun applyPositiveClickCallback() {
        listener.onPurchase()
        dismiss()
    }

    private fun applyNegativeClickCallback() {
        listener.onRecharge()
        dismiss()
    }

    companion object {
        /**
         * Evaluates to 0.
         */
        const val DEFAULT_FLAG = 0 or 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
