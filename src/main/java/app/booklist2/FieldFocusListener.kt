/*
 * Hides the content layout when the field gains focus, and the phone certification clear icon when
 * it loses focus.
 */
package app.booklist2

import android.view.View
import app.ui.binding.ContentLayoutBinding

class FieldFocusListener(val binding: ContentLayoutBinding) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) binding.layoutContent.visibility = View.GONE
        else binding.phoneImgCertificationInputDelete.visibility = View.GONE
    }
}
