/*
 * Reacts to edits in the newEmail field of InfoMemberFragment, reading and writing only views in
 * fragment.binding and keeping no state of its own. Each edit goes through onTextChanged first: it
 * sets the clear icon, hides the certification row, rebuilds the domain dropdown when the text
 * holds exactly one '@', and then runs the format check. afterTextChanged runs after it, so when
 * the field is empty or unfocused its hiding of imgInputDelete overrides what onTextChanged set.
 */
package app.booklist2

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter

/**
 * Updates the email field's indicators and enables emailSendCertification only for input that passes the
 * format rule below.
 */
class EmailWatcher(private val fragment: InfoMemberFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // A null Editable counts as not empty, so nothing is hidden for it.
        val empty = (s != null && s.isEmpty())
        if (empty) {
            fragment.binding.imgInputDelete.visibility = View.GONE
            fragment.binding.textLabel3.visibility = View.GONE
            fragment.binding.emailSendCertification.isEnabled = false
        }
        // imgInputDelete stays hidden while the field lacks focus, even if it holds text.
        if (!fragment.binding.newEmail.hasFocus()) {
            fragment.binding.imgInputDelete.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val empty = (s != null && s.isEmpty())
        if (!empty) {
            fragment.binding.imgInputDelete.visibility = View.VISIBLE
        } else {
            fragment.binding.imgInputDelete.visibility = View.GONE
        }
        // Any edit cancels a pending certification: the row is hidden and sending is disabled
        // until the format check below enables it again.
        fragment.binding.doNewEmailCertification.visibility = View.GONE
        fragment.binding.emailSendCertification.isEnabled = false
        val message = s.toString()
        val items = ArrayList<String>()
        // Counting '@' picks the dropdown path: zero closes the dropdown, exactly one builds
        // suggestions, and two or more leave the dropdown as it was.
        var count = 0
        for (c in message) {
            if (c == '@') { count++ }
        }
        if (count == 0) {
            fragment.binding.newEmail.dismissDropDown()
            items.clear()
        } else if (count == 1) {
            if (fragment.binding.newEmail.hasFocus()) {
                // suggest common mail domains for the part typed before '@'
                val at = message.substring(0, message.indexOf("@"))
                items.add("$at@naver.com")
                items.add("$at@gmail.com")
                items.add("$at@kakao.com")
                items.add("$at@hanmail.net")
                items.add("$at@nate.com")
                items.add("$at@daum.net")
                items.add("$at@icloud.com")
                items.add("$at@outlook.com")
                val filteredList = ArrayList<String>()
                for (item in items) {
                    if (item.startsWith(message)) {
                        filteredList.add(item)
                    }
                }
                val density = fragment.resources.displayMetrics.density
                // Each row is 65dp converted to pixels, and the list is capped at five rows; at
                // density 2.0 a row is 130px, so eight matches give 650px and no match gives 0.
                val itemHeight = (65f * density).toInt()
                val itemCount = filteredList.size
                val dropDownHeight =
                    if (itemCount > 5) {
                        itemHeight * 5
                    } else {
                        itemHeight * itemCount
                    }
                fragment.binding.newEmail.dropDownHeight = dropDownHeight
                // The adapter needs an attached activity; with none, only the height is set and no
                // dropdown appears.
                fragment.activity?.let {
                    val adapter = ArrayAdapter<String>(
                        it,
                        android.R.layout.simple_dropdown_item_1line,
                        filteredList
                    )
                    fragment.binding.newEmail.showDropDown()
                    fragment.binding.newEmail.setThreshold(0)
                    fragment.binding.newEmail.setAdapter(adapter)
                }
            } else {
                fragment.binding.newEmail.dismissDropDown()
            }
        }
        val index: Int? = s?.indexOf('@')
        val index2: Int? = s?.indexOf('.', (index ?: 0) + 1)
        if (index == null || index2 == null || index == -1 || index2 == -1 || index2 + 2 >= s!!.length || index - 1 == -1) {
            fragment.binding.imageView2.visibility = View.GONE
            fragment.binding.emailSendCertification.isEnabled = false
            // The error label shows only for non-empty invalid text, so clearing the field hides
            // it.
            if (s != null && s.isNotEmpty())
                fragment.binding.textLabel3.visibility = View.VISIBLE
            else {
                fragment.binding.textLabel3.visibility = View.GONE
            }
        } else {
            fragment.binding.imageView2.visibility = View.VISIBLE
            fragment.binding.emailSendCertification.isEnabled = true
            fragment.binding.textLabel3.visibility = View.GONE
        }
    }
}
