/*
 * Looks up each reader view once, by id, under the inflated folio_activity root while the binding
 * is constructed. The toolbar, menu-bar and page-bar views are grouped into three holder classes.
 * The root FrameLayout is kept as background and returned as the binding's root.
 */
package com.gallelio.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.belnovex.mobile.R
import com.gallelio.ui.view.DirectionalViewpager
import com.gallelio.ui.view.FolioAppBarLayout
import com.gallelio.ui.view.FolioWebView

/**
 * View binding of the reader (folio_activity): the chapter pager, the web view that counts pages,
 * the top bar with its toolbar and menu bar, the page bar (its seek bar and page label) and the
 * loading view.
 */
class FolioActivityBinding(val background: FrameLayout) : ViewBinding {
    /**
     * These lookups run in property initialisers, so background must already hold the inflated
     * layout; a missing id throws during construction, since the properties are non-null.
     */
    val webView: FolioWebView = background.findViewById(R.id.folioCountWebView)
    val viewPager: DirectionalViewpager = background.findViewById(R.id.folioViewPager)
    val appBar: FolioAppBarLayout = background.findViewById(R.id.folioAppBar)
    /**
     * The arguments must follow ToolbarBinding's parameter order: close, icon, title, contents,
     * search, settings.
     */
    val toolbar = ToolbarBinding(
        background.findViewById(R.id.folioCloseButton), background.findViewById(R.id.folioToolbarIcon),
        background.findViewById(R.id.folioTitle), background.findViewById(R.id.folioContentsButton),
        background.findViewById(R.id.folioSearchButton), background.findViewById(R.id.folioSettingsButton)
    )
    val menuBar = MenuBarBinding(
        background.findViewById(R.id.folioBookmarkButton), background.findViewById(R.id.folioRecommendButton),
        background.findViewById(R.id.folioRecommendWord), background.findViewById(R.id.folioCommentButton),
        background.findViewById(R.id.folioCommentCountLayout), background.findViewById(R.id.folioCommentCount)
    )
    /**
     * root is the bar's container, which FolioActivity.toggleMenu shows and hides together with
     * the app bar.
     */
    val pageBar = PageBarBinding(
        background.findViewById(R.id.folioPageBar), background.findViewById(R.id.folioSeekBar),
        background.findViewById(R.id.folioPageInfo)
    )
    val loading: ProgressBar = background.findViewById(R.id.folioLoading)

    /**
     * The same FrameLayout given to the constructor, which FolioActivity passes to setContentView.
     */
    override fun getRoot(): View = background

    class ToolbarBinding(
        val closeButton: View, val icon: ImageView, val title: TextView,
        val contentsButton: TextView, val searchButton: TextView, val settingsButton: TextView
    )

    class MenuBarBinding(
        val bookmarkButton: TextView, val recommendButton: ImageView, val recommendWord: TextView,
        val commentButton: TextView, val commentCountLayout: View, val commentCountText: TextView
    )

    class PageBarBinding(val root: View, val seekBar: SeekBar, val pageInfo: TextView)
}
