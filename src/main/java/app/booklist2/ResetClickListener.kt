/*
 * Click handler whose behavior is fixed by step when it is built. Step 0 opens the phone-number
 * change input, and any other step clears the certification code field.
 */
package app.booklist2

import android.view.View
import app.ui.binding.ContentLayoutBinding

class ResetClickListener(
    private val binding: ContentLayoutBinding,
    private val step: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Step 0 swaps changePhoneNumber for the subtitle and phoneCertification and clears newPhoneNumber. Any
        // other step only clears newPhoneCertificationNumber.
        when (step) {
            0 -> {
                binding.apply {
                    changePhoneNumber.visibility = View.GONE
                    cancleChangePhoneNumber.visibility = View.VISIBLE
                    etextInfoMemberPhone.visibility = View.GONE
                    phoneCertification.visibility = View.VISIBLE
                    // The new number starts from an empty field each time the change input is
                    // opened.
                    newPhoneNumber.setText("")
                }
            }
            else -> {
                binding.newPhoneCertificationNumber.setText("")
            }
        }
    }
}
