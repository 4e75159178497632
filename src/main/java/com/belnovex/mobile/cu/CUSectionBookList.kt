/*
 * Shows a titled, horizontal list of books and loads further pages as the user scrolls to the end.
 * setData fills the adapter from the config's books and derives pageCount from the total and the
 * page size. When the list reaches its right end while pages remain and nothing is loading, the
 * scroll listener raises pageOffset and appends a null row. It also builds a GET request from the
 * section's caption URL, filling empty query values from stored settings, and runs a
 * SectionLoader. loadCallback then refills the adapter from the config and clears loading. The
 * fling listener only marks that the next load should scroll to the new last row.
 */
package com.belnovex.mobile.cu

import app.adapter.BookListAdapter2
import app.adapter.OnSectionLoadedListener
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.auth2.UserManager
import app.ui.binding.ModuleTitleBaseBinding
import callback.Callback2
import com.belnovex.mobile.R
import app.model.PageConfig
import model.QueryParam
import app.net.HttpRequest
import app.popup.ScrollStopTouchListener
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import result.CallbackResult
import app.util.AppUtils
import app.util.SectionLoader
import kotlin.math.ceil
import app.util.StringHelpers

open class CUSectionBookList(@JvmField val ctx: Context, attrs: AttributeSet?) : LinearLayout(ctx, attrs) {
    @JvmField
    var binding: ModuleTitleBaseBinding
    /**
     * setData replaces this object whole; each page's loader is given it, and loadCallback reads
     * its books after a load.
     */
    @JvmField
    var sectionData: PageConfig = PageConfig()
    @JvmField
    var adapter: BookListAdapter2
    /**
     * The last page number requested; setData starts it at the config's pageNo, and each load adds
     * step.
     */
    @JvmField
    var pageOffset = 0
    /**
     * The number of pages, computed in setData; no load starts once pageOffset + 1 exceeds it.
     */
    @JvmField
    var pageCount = 0
    /**
     * True from the start of a load until loadCallback runs, which blocks overlapping loads.
     */
    @JvmField
    var loading = false
    /**
     * Set by a fling, then read and cleared by the next page load.
     */
    @JvmField
    var scrollToBottom = false

    private val flingListener: RecyclerView.OnFlingListener = object : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean  {
            // does not use velocityY for vertical scrolling..
            // positive value for fling left
            if (velocityX > 0) {
                scrollToBottom = true
            }
            // Returning false lets the RecyclerView carry out the fling as usual.
            return false
        }
    }

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        // Pages advance one at a time.
        private val step = 1

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // canScrollHorizontally(1) is false once the list cannot move further right. For
            // example, with pageCount 3 and pageOffset 1, loads run for pages 2 and 3, then stop
            // because 3 >= 4 fails.
            if (!binding.recyclerView.canScrollHorizontally(1) && pageCount >= pageOffset + step && !loading) {

                pageOffset += step
                if (pageOffset > 0)  {
                    // Book-list sections take their request page from this field below.
                    sectionData.dividers.pageNo = pageOffset
                    // loading is set before the Runnable is posted, so later scroll events do not
                    // pass the check above until this load finishes.
                    loading = true
                    binding.recyclerView.post(Runnable {
                        // The null entry adds one trailing row, which stays until loadCallback
                        // clears and refills the items.
                        adapter.items.add(null)
                        adapter.notifyDataSetChanged()
                        // smooth scroll on next/previous page loading to the proper position
                        if (scrollToBottom) {
                            scrollToBottom = false
                            // The target is that null row, the new last position.
                            val pos = adapter.itemCount - 1
                            binding.recyclerView.smoothScrollToPosition(pos)
                        }
                        loading = true
                        val section = sectionData
                        // Each page load gets a new SectionLoader that reports to loadCallback.
                        val loader = SectionLoader(ctx, section, loadCallback)
                        // With no caption URL there is nothing to fetch, so the callback runs at
                        // once and refills the list from the books already in the config.
                        if (AppUtils.isEmpty(section.caption)) {
                            loader.listener.onSectionLoaded()
                        } else if (!loader.isLoading) {
                            loader.isLoading = true
                            // The page sent depends on the title: webtoon lists always ask for 0,
                            // theme lists use their themeList page, book lists use the pageNo set
                            // above, and any other title keeps the loader's own page.
                            when (section.title) {
                                "webtoon_list" -> loader.page = 0
                                "md_theme_list" -> loader.page = section.themeList.page
                                "book_list" -> loader.page = section.dividers.pageNo
                            }
                            var url = section.caption
                            val page = loader.page
                            val request = HttpRequest()
                            if (AppUtils.hasText(url)) {
                                try {
                                    // The matched path already ends in '?', so the extra parameter
                                    // is joined with '&'.
                                    if (url.contains("/v1/book/recommend_list_api.joa?")) {
                                        url = url + "&recommendationLocation=home"
                                    }
                                    // The caption is a path and query relative to api_host; it is
                                    // parsed to read its path and its query parameters.
                                    val uri = Uri.parse(ServerConfig.getValue("api_host") + url)
                                    val params = ArrayList<QueryParam>()
                                    if (uri.queryParameterNames.size > 0) {
                                        for (name in uri.queryParameterNames) {
                                            if (AppUtils.isEmpty(uri.getQueryParameter(name))) {
                                                // empty query values are filled from the app's own settings
                                                val value = when (name) {
                                                    "api_key" -> ServerConfig.getValue("api_key")
                                                    "device" -> "android"
                                                    "deviceuid" -> {
                                                        Log.d("DEVICEUID--DO", "GET")
                                                        // The device uid prefers the stored registration id.
                                                        // If that is empty, it falls back to the DEVICE_UID
                                                        // preference, and to the text "NULL" when that
                                                        // preference is also missing.
                                                        if (PrefsHelper.getString(loader.context, "str_fcm_regid").length == 0) {
                                                            loader.context.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE)
                                                                .getString("DEVICE_UID", "NULL") ?: "NULL"
                                                        } else {
                                                            PrefsHelper.getString(loader.context, "str_fcm_regid")
                                                        }
                                                    }
                                                    "devicetoken" -> AppUtils.getDeviceToken(loader.context)
                                                    "ver" -> AppUtils.getAppVersion(loader.context)
                                                    "token" -> if (UserManager.isLoggedIn(loader.context)) {
                                                        // A logged-out user gets an empty token.
                                                        PrefsHelper.getString(loader.context, "str_user_token")
                                                    } else {
                                                        ""
                                                    }
                                                    "sign" -> StringHelpers.encodeForStorage(AppUtils.getSignSource(loader.context))
                                                    "page" -> page.toString()
                                                    "book_code" -> {
                                                        // The locally saved last-read book code takes
                                                        // priority over the server-side one.
                                                        val bookCode = if (AppUtils.hasText(PrefsHelper.getString(loader.context,
                                                                "str_last_read_contents_book_code"))) {
                                                            PrefsHelper.getString(loader.context, "str_last_read_contents_book_code")
                                                        } else {
                                                            PrefsHelper.getString(loader.context, "str_last_read_contents_book_code_server")
                                                        }
                                                        if (AppUtils.hasText(bookCode)) bookCode else ""
                                                    }
                                                    "category" -> if (AppUtils.hasText(PrefsHelper.getString(loader.context,
                                                            "str_user_book_category"))) {
                                                        // The stored category is converted by
                                                        // BookViewerUtils before it is sent.
                                                        BookViewerUtils.convertCategory(PrefsHelper.getString(loader.context,
                                                            "str_user_book_category"))
                                                    } else {
                                                        ""
                                                    }
                                                    else -> ""
                                                }
                                                // Only values that pass hasText are added; any other
                                                // name is left out of the request.
                                                if (AppUtils.hasText(value)) {
                                                    params.add(QueryParam(name, value))
                                                }
                                            } else if (page > 0 && name == "page") {
                                                params.add(QueryParam(name, page.toString()))
                                            } else {
                                                params.add(QueryParam(name, uri.getQueryParameter(name)))
                                            }
                                        }
                                    }
                                    request.method = "GET"
                                    // The URL is rebuilt from host and path only, because every
                                    // query value now travels in params.
                                    request.setUrl(ServerConfig.getValue("api_host") + uri.path)
                                    request.setParams(params)
                                } catch (e: Exception) {
                                    // the request is sent as far as it was built
                                }
                            }
                            loader.request = request
                            // The loader was built with loadCallback as its listener, so the
                            // result of this load goes there.
                            loader.LoadTask().execute(false)
                        }
                    })
                }

            }
        }
    } //onScoll

    @JvmField
    val loadCallback: OnSectionLoadedListener = object : OnSectionLoadedListener {
        override fun onSectionLoaded() {
            val books = sectionData.dividers.books
            adapter.items.clear()
            if (books != null) {
                adapter.items.addAll(books)
            }
            adapter.notifyDataSetChanged()
            if (books != null) {
                adapter.notifyItemRangeChanged(
                    books.size - 1 - sectionData.dividers.pageSize,
                    sectionData.dividers.pageSize
                )
            }
            // Clearing the flag lets the scroll listener start the next page.
            loading = false
        }
    }

    init {
        binding = DataBindingUtil.inflate<ModuleTitleBaseBinding?>(LayoutInflater.from(ctx),
                                                 R.layout.cu_section_booklist, this@CUSectionBookList, false) as ModuleTitleBaseBinding
        this.addView(binding.getRoot())

        val layoutManager = LinearLayoutManager(ctx)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        binding.recyclerView.setLayoutManager(layoutManager)
        val anim = binding.recyclerView.getItemAnimator() as SimpleItemAnimator
        // Turning off change animations means rows refreshed by the notify calls are redrawn
        // without a cross-fade.
        anim.setSupportsChangeAnimations(false)
        binding.recyclerView.setNestedScrollingEnabled(false)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.setDrawingCacheEnabled(true)
        binding.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
        binding.recyclerView.setOnFlingListener(flingListener)
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.recyclerView.addOnItemTouchListener(ScrollStopTouchListener())

        // The context must be a FragmentActivity, because the adapter gets that activity's
        // LoaderManager; any other context fails the cast.
        adapter = BookListAdapter2(ctx, LoaderManager.getInstance(ctx as FragmentActivity))
        // The adapter holds an empty PageConfig until setData replaces it.
        adapter.listConfig = sectionData
        adapter.setHasStableIds(true)
        binding.recyclerView.setAdapter(adapter)
    }

    /**
     * Replaces the section config, shows its title and books, and resets paging. For example,
     * totalCount 45 and pageSize 20 give pageCount ceil(2.25) = 3. A pageSize of 0 makes the
     * division infinite or NaN, which toInt turns into Int.MAX_VALUE or 0.
     */
    open fun setData(config: PageConfig) {
        sectionData = config
        binding.moduleTitle.setView(config)
        binding.setViewModel(sectionData)

        adapter.listConfig = config
        val books = sectionData.dividers.books
        adapter.items.clear()
        if (books != null) {
            adapter.items.addAll(books)
        }
        adapter.notifyDataSetChanged()

        // Paging resumes from the config's current page, so the next load asks for pageNo + 1.
        pageOffset = config.dividers.pageNo
        pageCount = ceil(config.dividers.totalCount.toDouble() / config.dividers.pageSize).toInt()

        // A numeric dp string sets the section layout's height, and a non-numeric one throws
        // NumberFormatException at toInt().
        if (AppUtils.hasText(config.colors.sectionBorderHeight)) {
            var layout = binding.sectionLayout.getLayoutParams() as LinearLayout.LayoutParams
            var intValue = (config.colors.sectionBorderHeight as String).toInt()
            val height = AppUtils.dpToPx(ctx, intValue)
            layout.height = height

            binding.sectionLayout.setLayoutParams(layout)
        }
    }

    /**
     * The listener is stored on the adapter as its onSelect callback and replaces any earlier one.
     */
    open fun setUnblockListener(listener: Callback2<String?, CallbackResult?>?) {
        adapter.onSelect = listener
    }
}
