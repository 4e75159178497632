/*
 * Hosts the offline downloads screen: one FragmentEbookOffline in container_main under a header
 * with title, item count, sort label, search and an online-mode button. The first onStart adds the
 * fragment and wires the header listeners, then marks the screen ready so later starts skip both.
 * Header listeners call companion handlers that receive the activity and its binding and forward
 * search, sort and chapter changes to the fragment. Back presses leave search mode first, then the
 * chapter list, then close the screen.
 */
package com.belnovex.mobile.ebook

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import app.prefs.PrefsHelper
import app.util.AppUtils
import app.ui.binding.OfflineCategorySettingBinding

import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.HybridActivity

/**
 * 설명 : 다운로드 기능
 */
class ActivityEbookOffline : AppCompatActivity() {
    /**
     * Created in onCreate; every view access goes through it.
     */
    private lateinit var binding: OfflineCategorySettingBinding
    /**
     * Assigned in setFragments during the first onStart. Reading it before then throws, because it
     * is lateinit.
     */
    lateinit var fragmentEbookOffline: FragmentEbookOffline
    /**
     * True while a book's chapter list is shown; onBackPressed reads it to go back to the book
     * list first.
     */
    private var isEbookChapterList = false
    private var isSearch = false
    /**
     * Set only at the end of setLayout, so a failure before that point makes the next onStart redo
     * both setup steps.
     */
    private var isReady = false
    /**
     * Mirrors the last text passed to setTitleText.
     */
    var bookTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OfflineCategorySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A marquee only scrolls while the view is selected, hence isSelected = true.
        binding.tviewTitle.apply {
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.MARQUEE
            isSelected = true
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume always follows onStart, where the fragment is created, so it is initialised
        // here. Its click flag is cleared on every resume.
        if (fragmentEbookOffline != null)
            fragmentEbookOffline.isClicked = false
    }

    override fun onStart() {
        super.onStart()

        // onStart runs on every return to the foreground. Without this guard, a new fragment would
        // replace the current one and the listeners would be bound again.
        if(!isReady) {
            setFragments()
            setLayout()
        }
    }

    private fun setFragments() {
        fragmentEbookOffline = FragmentEbookOffline()

        val bundle = Bundle().apply {
            putString("type", "type_locker")
            // Evaluates to the Int 3.
            putInt("selected", "3".toInt())
        }
        fragmentEbookOffline.arguments = bundle

        supportFragmentManager.beginTransaction()
            .replace(R.id.container_main, fragmentEbookOffline).commit()
    }

    /**
     * 설명 : 레이아웃 초기화
     */
    fun setLayout() {
        RoomHelper.initializeDownloadUser(this)

        binding.tviewOnline.apply {
            setColorFilter(
                ContextCompat.getColor(
                    this@ActivityEbookOffline,
                    R.color.ddd_primary_90
                )
            )
            setOnClickListener { v -> onOfflineModeButtonClick(this@ActivityEbookOffline, v) }
        }

        binding.llayoutSpinner.setOnClickListener { v -> onSortButtonClick(this, v) }
        binding.sview.setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(this, binding, v, actionId, event)
        }
        binding.iviewSearch.setOnClickListener { v -> onSearchButtonClick(this, binding, v) }
        binding.llayoutSearchBtn.setOnClickListener { v -> onSearchOpenClick(this, v) }
        binding.btnBack.setOnClickListener { v -> onSearchCloseClick(this, v) }

        // Set last, so the guard in onStart skips setup only after every listener above is
        // attached.
        isReady = true
    }

    /**
     * 설명 : 몇개의 리스트를 불러오는지 표시
     */
    fun setListSize(listSize: Int) {
        binding.tviewCount.text = listSize.toString()
    }

    fun changeTviewSort(str: String) {
        binding.tviewSort.text = str
    }

    /**
     * 설명 : 책 title 수정
     */
    fun setTitleText(str: String) {
        bookTitle = str
        binding.tviewTitle.text = str
    }

    /**
     * 설명 : book_code가 있으면 챕터 목록으로, 없으면 기본 목록으로 전환
     */
    fun changeEbookChapterList(book_code: String) {
        // A non-blank code opens that book's chapter list, hides the default search bar and the
        // online button, and shows a back arrow. Anything else restores the book list.
        if (AppUtils.hasText(book_code)) {
            isEbookChapterList = true
            fragmentEbookOffline.changeEbookChapterList(book_code)
            binding.run {
                llayoutDefaultSearch.visibility = View.GONE
                iviewBack.run {
                    visibility = View.VISIBLE
                    setOnClickListener { v ->
                        onChapterListBackClick(this@ActivityEbookOffline, binding, v)
                    }
                }
                tviewOnline.visibility = View.INVISIBLE
            }
        } else {
            // Same steps as onChapterListBackClick, except the title is left unchanged.
            fragmentEbookOffline.changeEbookChapterList("")
            binding.run {
                llayoutDefaultSearch.visibility = View.VISIBLE
                iviewBack.visibility = View.INVISIBLE
                tviewOnline.visibility = View.VISIBLE
            }
            isEbookChapterList = false
        }
    }

    /**
     * 설명 : searchMode일 경우 설정
     */
    fun disableSearchMode() {
        // Switches the header back to the default bar, clears the search field and asks the
        // fragment to search with an empty string before hiding the keyboard. isSearch is not
        // changed here.
        binding.llayoutSearch.visibility = View.GONE
        binding.llayoutDefault.visibility = View.VISIBLE
        binding.sview.let {
            it.text = SpannableStringBuilder("")
            fragmentEbookOffline.search("")
            it.text = SpannableStringBuilder("")
            AppUtils.hideSoftKeyboard(this,binding.root)
        }
    }


    /**
     * Priority is search mode first, then the chapter list, then the default back behaviour.
     */
    override fun onBackPressed() {
        if (isSearch) {
            disableSearchMode()
        }
        else if (isEbookChapterList) {
            changeEbookChapterList("")
            // Leaving the chapter list also resets the header title, which changeEbookChapterList
            // does not do itself.
            setTitleText("오프라인 모드")
        } else
            super.onBackPressed()
    }

    /**
     * Treats the input as kilobytes and truncates by integer division. For example, 500 gives
     * 500KB, 1500 gives 1MB, 2048 gives 2MB, and 3145728 gives 3GB. Negative input falls into the
     * first branch.
     */
    fun sizeToStringWithUnit(fileSize: Long): String {
        return when {
            fileSize < 1024 -> fileSize.toString() + "KB"
            fileSize < (1024 * 1024) -> (fileSize / 1024).toString() + "MB"
            else -> (fileSize / (1024 * 1024)).toString() + "GB"
        }
    }

    companion object {
        /**
         * Runs the typed query, then reapplies the fixed sort label 다운로드 순, so every search result
         * uses that order.
         */
        fun onSearchButtonClick(offline: ActivityEbookOffline, binding: OfflineCategorySettingBinding, v: View?) {
            offline.fragmentEbookOffline.search(binding.sview.text.toString())
            offline.fragmentEbookOffline.getOrderbyFromRoom("다운로드 순")
        }

        fun onSortButtonClick(offline: ActivityEbookOffline, v: View?) {
            BottomDialogEbookSort().show(offline.supportFragmentManager, null)
        }

        fun onOfflineModeButtonClick(offline: ActivityEbookOffline, v: View?) {
            // The offline_mod preference is cleared before the network check, so it is false even
            // when the switch fails for lack of a network.
            PrefsHelper.putBoolean(offline, "offline_mod", false)

            val network = AppUtils.getNetworkTypeName(offline)
            // Any network type other than TYPE_NONE opens HybridActivity with the task cleared and
            // closes this screen. Otherwise it shows an error dialog and stays here.
            if (network != "TYPE_NONE") {
                val intent = Intent(offline, HybridActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                offline.startActivity(intent)
                offline.finish()
            } else {
                BelnovexAlertDialog.showDialog(
                    offline,
                    title = "네트워크 오류",
                    message = "네트워크가 연결되지 않았습니다.\n연결 상태를 확인해주세요.",
                    secondBtnAction = { }
                )
            }
        }

        /**
         * Leaves the chapter list when the back arrow is tapped: resets the title, tells the
         * fragment to show the book list, restores the header views and clears the chapter flag.
         */
        fun onChapterListBackClick(offline: ActivityEbookOffline, binding: OfflineCategorySettingBinding, v: View?) {
            offline.setTitleText("오프라인 모드")
            offline.fragmentEbookOffline.changeEbookChapterList("")
            binding.apply {
                llayoutDefaultSearch.visibility = View.VISIBLE
                iviewBack.visibility = View.INVISIBLE
                tviewOnline.visibility = View.VISIBLE
            }

            offline.isEbookChapterList = false
        }

        fun onSearchOpenClick(offline: ActivityEbookOffline, v: View?) {
            // Opens the separate search activity rather than the inline search bar.
            offline.startActivity(Intent(offline, ActivityEbookOfflineSearch::class.java))
        }

        fun onSearchEditorAction(offline: ActivityEbookOffline, binding: OfflineCategorySettingBinding, v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Only the IME search action is consumed. Any other action returns false, so the
            // default editor handling still applies.
            return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                offline.fragmentEbookOffline.search(binding.sview.text.toString())
                offline.fragmentEbookOffline.getOrderbyFromRoom("다운로드 순")
                true
            } else
                false
        }

        /**
         * Leaves search mode the same way a back press does while searching.
         */
        fun onSearchCloseClick(offline: ActivityEbookOffline, v: View?) {
            offline.disableSearchMode()
        }
    }
}
