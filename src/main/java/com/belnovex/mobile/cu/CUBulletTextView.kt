/*
 * Inflates a layout holding one TextView, shows this view's tag as its text and adds the inflated
 * root as the only child.
 */
package com.belnovex.mobile.cu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.belnovex.mobile.R

class CUBulletTextView(mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {

    init {
        val layout =LayoutInflater.from(context).inflate(R.layout.cu_bullet_textview, null, false)
        // A layout without tview throws NullPointerException naming the missing resource.
        val tview: TextView = ViewBindings.findChildViewById<TextView>(layout, R.id.tview)
            ?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.tview))
        tview.apply {
            // the bullet text comes from this view's own tag
            val str = this@CUBulletTextView.getTag() as String
            text = str
        }
        // The cast requires the layout's root to be a LinearLayout.
        this.addView(layout as LinearLayout)
    }
}
