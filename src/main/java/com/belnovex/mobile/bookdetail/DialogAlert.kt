/*
 * Shows a small alert with a title, a sub title, a message and up to two buttons in a fixed
 * layout. onCreate fills each text view through setText and each button through setButton. The
 * layout's extra message rows and third button are always hidden.
 */
package com.belnovex.mobile.bookdetail

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.belnovex.mobile.R

/**
 * Alert with a title, a sub title, a message and up to two buttons (left, right). A button whose
 * listener is null is hidden. Each button carries this dialog as its tag, so a listener can
 * dismiss it through the clicked view.
 */
class DialogAlert(
    context: Context,
    private val title: String?,
    private val subTitle: String?,
    private val message: String?,
    private val leftListener: View.OnClickListener?,
    private val rightListener: View.OnClickListener?,
    private val leftText: String?,
    private val rightText: String?
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, or the window keeps its own title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.belnovex_alert_dialog)

        setText(findViewById(R.id.title), title)
        setText(findViewById(R.id.sub_message), subTitle)
        setText(findViewById(R.id.message), message)
        // These layout parts are not used by this dialog, so they stay hidden.
        findViewById<View>(R.id.desc_message).visibility = View.GONE
        findViewById<View>(R.id.event_message).visibility = View.GONE
        findViewById<View>(R.id.zero_btn).visibility = View.GONE
        findViewById<View>(R.id.btn_blank_space_zero).visibility = View.GONE

        setButton(R.id.first_btn, R.id.first_btn_text, leftListener, leftText)
        setButton(R.id.second_btn, R.id.second_btn_text, rightListener, rightText)
        // The spacer between the buttons is hidden when fewer than two buttons show.
        if (leftListener == null || rightListener == null) {
            findViewById<View>(R.id.btn_blank_space_first).visibility = View.GONE
        }
    }

    private fun setText(view: TextView, text: String?) {
        // A null or empty text hides its view, so the layout collapses around it.
        if (text.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = text
        }
    }

    private fun setButton(buttonId: Int, textId: Int, listener: View.OnClickListener?, text: String?) {
        val button = findViewById<View>(buttonId)
        // Without a listener the button is hidden and gets no tag.
        if (listener == null) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        // An empty label keeps the text the layout gives the button.
        if (!text.isNullOrEmpty()) {
            findViewById<TextView>(textId).text = text
        }
        button.tag = this
        button.setOnClickListener(listener)
    }
}
