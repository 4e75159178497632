package com.gallelio.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A pager over the pages of one chapter's web view; DelayedScrollRunnable moves it to a page
 * without a smooth scroll.
 */
class WebViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs)
