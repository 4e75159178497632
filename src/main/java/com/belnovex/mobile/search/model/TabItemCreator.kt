/*
 * Builds TabLayout tabs that show a custom single-line bold TextView in place of the default
 * label. createTabItem gets each tab from newTab on the given layout, so the tab is tied to that
 * layout but not yet added to it; the caller still has to add it.
 */
package com.belnovex.mobile.search.model

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.tabs.TabLayout

import app.parse.DensityUtils

/**
 * custom tab item을 만들어주는 클래스
 * @param tabLayout tab item의 기본 세팅 정보가 있는 tabLayout
 */
class TabItemCreator(private val tabLayout: TabLayout) {

    /**
     * Builds the label from the layout's context so its theme matches the layout's.
     */
    private fun createCustomView(text: String): TextView {
        val label = TextView(tabLayout.context)
        label.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        // 6dp of horizontal padding, converted to whole pixels by truncating; there is no vertical
        // padding.
        label.setPadding(
            DensityUtils.dpToPx(6F).toInt(),
            0,
            DensityUtils.dpToPx(6F).toInt(),
            0
        )
        label.gravity = Gravity.CENTER
        label.maxLines = 1
        label.ellipsize = TextUtils.TruncateAt.END
        label.text = text
        label.textSize = 14F
        label.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        // Fake bold is drawn over the bold typeface, so the text still looks heavier where the
        // font has no bold style.
        label.paintFlags = label.paintFlags or Paint.FAKE_BOLD_TEXT_FLAG
        // Uses the layout's tab text color list, so the label's color can follow the tab's state.
        label.setTextColor(tabLayout.tabTextColors)

        return label
    }

    /**
     * Returns a new tab on each call; a title wider than the label is cut with an ellipsis at the
     * end.
     */
    fun createTabItem(title: String): TabLayout.Tab {
        val tabItem = tabLayout.newTab()
        tabItem.setCustomView(createCustomView(title))
        return (tabItem)
    }
}
