/*
 * Reads the three extras and builds the screen in code: a white card holding the passage and a
 * "title · writer" line on a light background, with a share label below. Tapping the label sends
 * the same text as plain text through the system chooser.
 */
package com.gallelio.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a passage picked in the reader ("Contents") as a card with the book's "Title" and
 * "Writer", and shares it.
 */
class ActivityEbookShareImg : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so the byline keeps its " · " even with no title or
        // writer.
        val contents = intent.getStringExtra("Contents") ?: ""
        val title = intent.getStringExtra("Title") ?: ""
        val writer = intent.getStringExtra("Writer") ?: ""

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        root.setBackgroundColor(Color.parseColor("#F4F4F4"))
        root.setPadding(48, 48, 48, 48)

        val card = LinearLayout(this)
        card.orientation = LinearLayout.VERTICAL
        card.setBackgroundColor(Color.WHITE)
        card.setPadding(48, 48, 48, 48)
        card.addView(text(contents, 18f, "#333333"))
        card.addView(text("$title · $writer", 13f, "#808080"))

        val share = text("공유하기", 16f, "#4386DC")
        share.gravity = Gravity.CENTER
        share.setPadding(0, 48, 0, 0)
        share.setOnClickListener {
            val send = Intent(Intent.ACTION_SEND)
            send.type = "text/plain"
            // The shared text is the passage, a blank line, then the same byline the card shows.
            send.putExtra(Intent.EXTRA_TEXT, "$contents\n\n$title · $writer")
            // A null chooser title leaves the chooser's own heading.
            startActivity(Intent.createChooser(send, null))
        }

        root.addView(card, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(share)
        setContentView(root)
    }

    /**
     * Styles every label the same way; size is in scaled pixels, as TextView.textSize takes them,
     * and color must be a string Color.parseColor accepts, or it throws.
     */
    private fun text(value: String, size: Float, color: String): TextView {
        val view = TextView(this)
        view.text = value
        view.textSize = size
        view.setTextColor(Color.parseColor(color))
        return view
    }
}
