package com.gallelio.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.core.view.ViewCompat
import app.ui.AppBarInsetsListener
import com.google.android.material.appbar.AppBarLayout

/**
 * The reader's top bar. It keeps clear of the system bars: AppBarInsetsListener turns the left,
 * top and right insets into its margins and keeps them in systemInsets, and the bottom inset in bottomInset.
 */
class FolioAppBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppBarLayout(context, attrs) {

    var systemInsets: Rect? = null
    var bottomInset: Int = 0

    init {
        ViewCompat.setOnApplyWindowInsetsListener(this, AppBarInsetsListener(this))
    }
}
