package app.booklist2

import android.view.View
import app.ui.binding.ContentLayoutBinding

class ResetClickListener(
    private val binding: ContentLayoutBinding,
    private val step: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Step 0 swaps textSecond for the subtitle and layoutExtra1 and clears editTextTag. Any
        // other step only clears editTextBody.
        when (step) {
            0 -> {
                binding.apply {
                    textSecond.visibility = View.GONE
                    subtitleText.visibility = View.VISIBLE
                    textHint2.visibility = View.GONE
                    layoutExtra1.visibility = View.VISIBLE
                    editTextTag.setText("")
                }
            }
            else -> {
                binding.editTextBody.setText("")
            }
        }
    }
}
