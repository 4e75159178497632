/*
 * When the field loses focus, hides the certification clear icon; gaining focus changes nothing.
 */
package app.booklist2

import android.view.View
import app.ui.binding.ContentLayoutBinding

class HintFocusListener(val binding: ContentLayoutBinding) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) binding.imgCertificationInputDelete.visibility = View.GONE
    }
}
