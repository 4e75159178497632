package app.booklist2

import android.view.View
import app.ui.binding.ContentLayoutBinding

class StepClickListener(
    private val binding: ContentLayoutBinding,
    private val step: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Step 0 swaps textFirst for the title and input layout and relabels the button. Any other
        // step only clears editTextTag.
        when (step) {
            0 -> {
                binding.apply {
                    textFirst.visibility = View.GONE
                    titleText.visibility = View.VISIBLE
                    textHint1.visibility = View.GONE
                    layoutWrap.visibility = View.VISIBLE
                    buttonAction.text = "인증받기"
                    textExtra.visibility = View.GONE
                }
            }
            else -> {
                binding.editTextTag.setText("")
            }
        }
    }
}
