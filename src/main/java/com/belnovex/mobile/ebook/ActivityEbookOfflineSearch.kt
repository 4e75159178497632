/*
 * Runs the offline e-book search screen: onCreate builds the layout in search mode with the
 * keyboard shown, and the first onStart attaches FragmentEbookOffline and wires the listeners.
 * Typed queries go to that fragment, which fills the result container. Opening a book's chapter
 * list through changeEbookChapterList switches the header to a back icon and a title. The back key
 * and that icon then return to an empty search. The adapter of the chapter rows calls back here to
 * format file sizes.
 */
package com.belnovex.mobile.ebook

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.HybridActivity
import app.ui.binding.OfflineCategorySettingBinding
import app.parse.DensityUtils
import app.util.AppUtils

/**
 * EBOOK 오프라인 검색
 */
class ActivityEbookOfflineSearch : AppCompatActivity() {
    private lateinit var binding: OfflineCategorySettingBinding
    /**
     * Set at the end of setLayout so that onStart adds the fragment and wires the listeners only
     * once, even when the activity is started again.
     */
    private var isReady: Boolean = false
    private var inputMethodManager: InputMethodManager? = null

    /**
     * True while a book's chapter list is shown; onBackPressed uses it to decide between leaving
     * that list and closing the screen.
     */
    private var isEbookChapterList: Boolean = false

    /**
     * 다운로드한 작품정보
     */
    lateinit var fragmentEbookOffline: FragmentEbookOffline

    /**
     * 백키를 눌렀을때 검색상태에서 벗어남
     */
    private fun backSearchMode() {
        // Restores the initial search layout: the query is emptied and the fragment is given an
        // empty search, and results and count stay hidden until the next beginSearch.
        binding.llayoutSearch.setVisibility(View.VISIBLE)
        binding.sview.setText(SpannableStringBuilder(""))
        fragmentEbookOffline.search("")
        binding.containerMain.setVisibility(View.INVISIBLE)
        binding.llayoutTextCount.setVisibility(View.INVISIBLE)
        binding.llayoutDefault.setVisibility(View.GONE)
    }

    fun beginSearch() {
        // The fragment filters by the typed text first and then reorders the result with a fixed
        // sort label, so every new search starts in that order.
        fragmentEbookOffline.search(binding.sview.getText().toString())
        fragmentEbookOffline.getOrderbyFromRoom("다운로드 순")
        binding.containerMain.setVisibility(View.VISIBLE)
        binding.llayoutTextCount.setVisibility(View.GONE)
        // Clearing focus before hiding the keyboard stops the field from reopening it straight
        // away.
        binding.sview.clearFocus()
        if (inputMethodManager != null) {
            inputMethodManager!!.hideSoftInputFromWindow(binding.root.getWindowToken(), 0)
        }
    }

    private fun disableSearchMode() {
        finish()
    }

    private fun setFragments() {
        // Replaces whatever fragment is in container_main, so the fragment field and the shown
        // fragment stay the same instance.
        fragmentEbookOffline = FragmentEbookOffline();
        val arg: Bundle = Bundle()
        arg.putString("type", "type_locker")
        arg.putInt("selected", "3".toInt())
        fragmentEbookOffline.setArguments(arg)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container_main, fragmentEbookOffline)
            .commit()
    }

    fun changeEbookChapterList(book_code: String) {
        // A non-blank book code opens that book's chapter list, and a blank one returns to the
        // book list with the default search row and online button.
        if (AppUtils.hasText(book_code)) {
            isEbookChapterList = true
            fragmentEbookOffline.changeEbookChapterList(book_code)

            binding.llayoutDefaultSearch.setVisibility(View.GONE)
            binding.iviewBack.setVisibility(View.VISIBLE)
            binding.tviewOnline.setVisibility(View.INVISIBLE)

            // The listener is set each time a list opens; it restores the title row, clears the
            // chapter list and then goes back to search mode.
            binding.iviewBack.setOnClickListener {
                setTitleText("오프라인 모드")
                fragmentEbookOffline.changeEbookChapterList("")
                backSearchMode()
                isEbookChapterList = false
            }
        } else {
            fragmentEbookOffline.changeEbookChapterList("")

            binding.llayoutDefaultSearch.setVisibility(View.VISIBLE)
            binding.iviewBack.setVisibility(View.INVISIBLE)
            binding.tviewOnline.setVisibility(View.VISIBLE)
            isEbookChapterList = false
        }
    }

    fun hideKeyboard(activity: Activity) {
        val manager = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // 포커스된 뷰가 없으면 임시 뷰의 토큰으로 키보드를 내린다
        var currentFocus = activity.currentFocus
        // With no focused view, a new unattached View is used only to supply a window token.
        if (currentFocus == null) {
            currentFocus = View(activity)
        }
        manager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        currentFocus.clearFocus()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 바인딩 객체를 생성한다. activity or fragment에서 생성
        binding = OfflineCategorySettingBinding.inflate(layoutInflater)
        // 생성한 binding 객체내에 있는 root 객체를 setContentView() 메서드의 매개변수에 넣어준다.
        setContentView(binding.root)

        // The manager is kept for beginSearch, which hides the keyboard after a query.
        inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        binding.sview.requestFocus()
        if (inputMethodManager != null) {
            inputMethodManager!!.showSoftInput(binding.root, 0)
        }

        with(binding.tviewTitle) {
            setSingleLine(true)
            // A single line with marquee scrolling needs the view to be selected, or long titles
            // are cut without scrolling.
            ellipsize = android.text.TextUtils.TruncateAt.MARQUEE
            setSelected(true)
        }

        // Results stay invisible until the first search, so the empty container is not shown on
        // entry.
        binding.llayoutSearch.setVisibility(View.VISIBLE)
        binding.llayoutDefault.setVisibility(View.GONE)
        binding.containerMain.setVisibility(View.INVISIBLE)
        binding.llayoutTextCount.setVisibility(View.INVISIBLE)
    }

    public override fun onResume() {
        super.onResume()

        if (fragmentEbookOffline != null) {
            // Clears the fragment's click flag each time the screen comes back to the front, so a
            // row can be opened again.
            fragmentEbookOffline.isClicked = false
        }
    }

    override fun onBackPressed() {
        if (isEbookChapterList == true) {
            // Leaves the chapter list the same way as the back icon does, rather than closing the
            // activity.
            changeEbookChapterList("")
            setTitleText("오프라인 모드")
            backSearchMode();
        } else {
            super.onBackPressed()
        }
    }

    public override fun onStart() {
        super.onStart()
        // onStart runs again after the screen was hidden, so this guard keeps a second fragment
        // from being added.
        if (isReady == false) {
            setFragments()
            setLayout()
        }
    }

    fun setLayout() {
        RoomHelper.initializeDownloadUser(this)

        // 네트워크가 연결되어 있으면 온라인 화면으로 이동
        binding.tviewOnline.setOnClickListener {
            // Any network type other than TYPE_NONE counts as online and opens HybridActivity;
            // otherwise only an error dialog is shown.
            if (AppUtils.getNetworkTypeName(this) != "TYPE_NONE") {
                val intent = Intent(this, HybridActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            } else {
                BelnovexAlertDialog.showDialog(
                    context = this,
                    title = "네트워크 오류",
                    message = "네트워크가 연결되지 않았습니다.\n연결 상태를 확인해주세요.",
                    secondBtnAction = {},
                )
            }
        }

        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor("#F7F7F7"))
        drawable.shape = GradientDrawable.RECTANGLE
        // 4dp corners and a 1dp light-grey stroke, converted to pixels for the current screen
        // density.
        drawable.cornerRadius = DensityUtils.dpToPx(4f)
        drawable.setStroke(
            DensityUtils.dpToPx(1f).toInt(), Color.parseColor("#E6E6E6")
        )

        binding.llayoutSpinner.setBackground(drawable)
        binding.llayoutSpinner.setOnClickListener {
            BottomDialogEbookSort().show(supportFragmentManager, null)
        }

        binding.sview.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                beginSearch()
                // Returning true consumes the search key, so the IME does not run its default
                // action as well.
                return@OnEditorActionListener true
            }
            false
        })

        binding.iviewSearch.setOnClickListener {
            beginSearch()
        }
        binding.llayoutSearchBtn.setOnClickListener {
            binding.llayoutSearch.setVisibility(View.VISIBLE)
            binding.llayoutDefault.setVisibility(View.GONE)
            binding.sview.clearFocus()
            // This button switches the header back to the search bar and hides the keyboard.
            hideKeyboard(this)
        }

        binding.btnBack.setOnClickListener {
            disableSearchMode()
        }

        isReady = true
    }

    fun setListSize(listsize: Int) {
        binding.tviewCount.setText(listsize.toString())
    }

    fun setTitleText(str: String) {
        // Switches the header from the search bar to the title row; the default search row is
        // hidden as well.
        binding.tviewTitle.setText(str)

        binding.llayoutSearch.setVisibility(View.GONE)
        binding.llayoutDefault.setVisibility(View.VISIBLE)
        binding.llayoutDefaultSearch.setVisibility(View.GONE)
    }

    fun sizeToStringWithUnit(size: Long): String {
        // The input is taken as kilobytes and divided by 1024 with integer division, so values are
        // truncated: 4882 gives 4882/1024 = 4 and "4MB", and 1048576 gives "1GB".
        return if (size < 1024) {
            "${size}KB"
        } else if (size < 1024 * 1024) {
            "${(size / 1024) }MB"
        } else {
            "${(size / (1024 * 1024)) }GB"
        }
    }
}
