/*
 * Hosts the web novel reader screen: it builds the repositories, services and use cases by hand,
 * loads the book, and publishes one shared JVMReader plus five menu, settings and comment view
 * models through the activity's ViewModelStore before adding the reader fragment. The book comes
 * from a JSON copy in preferences or, if that is missing, from the server inside a lifecycleScope
 * coroutine, so jvmReader may still be uninitialized when other callbacks run; every such callback
 * checks isInitialized first. The isExitingNormally flag on JVMReader links the callbacks: back
 * press and initExistingNormally set it, onResume clears it, and onPause reads it to decide
 * whether to record a "continue reading" entry. onSaveInstanceState and onCreate form a pair,
 * writing and reading the book JSON in preferences and the book code, cid and sortno in the
 * bundle.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.ui.binding.ConstraintRootBinding
import com.google.gson.Gson
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.application.usecase.ChapterUseCase
import com.belnovex.mobile.ddd.application.usecase.CommentUseCase
import com.belnovex.mobile.ddd.application.usecase.ReaderSettingsUseCase
import com.belnovex.mobile.ddd.application.usecase.ReadingPositionUseCase
import com.belnovex.mobile.ddd.application.usecase.ToolbarUseCase
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.domain.repository.ChapterRepository
import com.belnovex.mobile.ddd.domain.repository.CommentRepository
import com.belnovex.mobile.ddd.domain.repository.ReaderSettingsRepository
import com.belnovex.mobile.ddd.domain.repository.ReadingPositionRepository
import com.belnovex.mobile.ddd.domain.repository.ToolbarRepository
import com.belnovex.mobile.ddd.domain.service.ChapterService
import com.belnovex.mobile.ddd.domain.service.CommentService
import com.belnovex.mobile.ddd.domain.service.ReaderSettingsService
import com.belnovex.mobile.ddd.domain.service.ReadingPositionService
import com.belnovex.mobile.ddd.domain.service.ToolbarService
import com.belnovex.mobile.ddd.infrastructure.database.ReadingPositionDatabase
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.NightModeControl
import com.belnovex.mobile.ddd.presentation.util.fixStatusBarForAndroid15
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderBottomMenu
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderComment
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderLeftMenu
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderSettings
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderTopMenu
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterDarkMode
import app.util.DialogManager
import app.inapp.InAppPayModel
import kotlinx.coroutines.launch
import app.prefs.PrefsHelper

/**
 * Registers itself as its own lifecycle observer in onCreate so the ON_START and ON_STOP handlers
 * below can mark the shared reader model as foreground or background.
 */
class JAReader : AppCompatActivity(), NightModeControl, LifecycleObserver {
    /**
     * Assigned in onCreate after inflation, before any other work, so later code may rely on it.
     */
    private lateinit var binding: ConstraintRootBinding
    /**
     * Lateinit because it is only assigned inside the coroutine after a book is found; it stays
     * unset if loading fails.
     */
    private lateinit var jvmReader: JVMReader
    private var book: JEBook? = null
    private var inAppPayModel: InAppPayModel? = null
    /**
     * Starting chapter position; the intent bundle or a restored state supplies it, and it
     * defaults to 0 when absent.
     */
    private var sortno = 0
    private var bookCode = ""
    private var cid = ""

    /**
     * Lets a tap outside a focused text field close the keyboard, except for the comment input,
     * which keeps its focus and keyboard however the user taps.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.let { focus ->
                if (focus is EditText) {
                    if (focus.id != R.id.etext_comment_contents) {
                        val rect = Rect()
                        focus.getGlobalVisibleRect(rect)

                        // The event's raw coordinates are compared with the field's global visible
                        // rect, so only a press that lands outside the field's visible area clears
                        // it.
                        if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                            focus.clearFocus() // 해당 뷰의 포커스 제거
                            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(focus.windowToken, 0) // 키보드 내리기
                        }
                    }
                }
            }
        }

        // Always passed on to super, so the tap still reaches its target after the focus change.
        return super.dispatchTouchEvent(event)
    }

    /**
     * Does nothing until the reader model exists, so calling it while the book is still loading
     * has no effect.
     */
    fun exitReader() {
        if (::jvmReader.isInitialized) {
            jvmReader.exitReader()
        }
    }

    /**
     * Unregisters from DialogManager only after super.finish, and restores the pre-TTS settings
     * only when a reader model was created.
     */
    override fun finish() {
        super.finish()
        DialogManager.unregisterActivity(this)
        if (::jvmReader.isInitialized) {
            jvmReader.restoreSettingsBeforeTTS()
        }
    }

    /**
     * Marks the coming exit as deliberate so the next onPause clears the continue-reading flag
     * instead of recording a position.
     */
    fun initExistingNormally() {
        if (::jvmReader.isInitialized) {
            jvmReader.isExitingNormally = true
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        if (::jvmReader.isInitialized) {
            jvmReader.isBackground = true
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        if (::jvmReader.isInitialized) {
            jvmReader.isBackground = false
        }
    }

    /**
     * The flag is set before super.onBackPressed so the onPause that follows the finish already
     * sees a normal exit.
     */
    override fun onBackPressed() {
        if (::jvmReader.isInitialized) {
            jvmReader.isExitingNormally = true
        }
        super.onBackPressed()
    }

    @RequiresApi(VERSION_CODES.LOLLIPOP)
    override fun onConfigurationChanged(newConfig: Configuration) { // 기기의 다크모드 변경 시 호출된다.
        super.onConfigurationChanged(newConfig)
        // Acts only when the stored reader UI mode equals 2, and passes that same value on with
        // false.
        if (PrefsHelper.getInt(this, "reader_setting_ui_mode") == 2) {
            BelnovexRegisterDarkMode.changeDarkMode(2, false)
        }
    }

    @RequiresApi(VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container: FragmentContainerView
        run {
            // The layout is inflated without a parent and checked for the fragment container up
            // front, so a layout missing that ID fails here with its resource name rather than
            // later during the fragment transaction.
            val root = layoutInflater.inflate(R.layout.reader_activity, null, false) as ConstraintLayout
            val containerId = R.id.viewer_fragment_container
            container = ViewBindings.findChildViewById<FragmentContainerView>(root, containerId) ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(containerId)}")
            binding = ConstraintRootBinding(root)
            setContentView(root)

            this@JAReader.fixStatusBarForAndroid15()
        }
        // Clears the continue-reading flag at every start; onPause sets it again if the screen is
        // left without a normal exit.
        PrefsHelper.putBoolean(this@JAReader, "bool_continuing_read_start", false)
        val chapterUseCase: ChapterUseCase
        val toolbarUseCase: ToolbarUseCase
        val readerSettingsUseCase: ReaderSettingsUseCase
        val readingPositionUseCase: ReadingPositionUseCase
        val commentUseCase: CommentUseCase
        run {
            // Every layer is built here from the shared network object and the position database;
            // the resulting use cases are the only things kept for the view model factories below.
            val database = ReadingPositionDatabase.getInstance(this@JAReader)
            val network = BelnovexNetwork

            val chapterRepository = ChapterRepository(this@JAReader, network.readerApi)
            val toolbarRepository = ToolbarRepository(this@JAReader, network.readerApi)
            val readerSettingsRepository = ReaderSettingsRepository(this@JAReader, network.readerApi)
            val readingPositionRepository = ReadingPositionRepository(database.readingPositionDao())
            val commentRepository = CommentRepository(this@JAReader, network.commentApi)

            val chapterService = ChapterService(chapterRepository)
            val toolbarService = ToolbarService(toolbarRepository)
            val readerSettingsService = ReaderSettingsService(readerSettingsRepository)
            val readingPositionService = ReadingPositionService(readingPositionRepository)
            val commentService = CommentService(commentRepository)

            chapterUseCase = ChapterUseCase(this@JAReader, chapterService, network)
            toolbarUseCase = ToolbarUseCase(this@JAReader, toolbarService, network)
            readerSettingsUseCase = ReaderSettingsUseCase(this@JAReader, readerSettingsService, network)
            readingPositionUseCase = ReadingPositionUseCase(readingPositionService)
            commentUseCase = CommentUseCase(this@JAReader, commentService, network)
        }

        // Intent values are read first as defaults; a restored state with all three keys replaces
        // them.
        book = Gson().fromJson(PrefsHelper.getString(this@JAReader, "reader_continuing_read_book"), JEBook::class.java)
        bookCode = intent.getBundleExtra("bundle")?.getString("book_code") ?: ""
        cid = intent.getBundleExtra("bundle")?.getString("cid") ?: ""
        sortno = intent.getBundleExtra("bundle")?.getInt("sortno") ?: 0

        // All three keys must be present; for example, a bundle holding only book_code and cid
        // keeps the intent's values for all three.
        if (savedInstanceState != null && savedInstanceState.containsKey("book_code") && savedInstanceState.containsKey("cid") && savedInstanceState.containsKey("sortno")) {
            book = Gson().fromJson(PrefsHelper.getString(this@JAReader, "reader_continuing_read_book"), JEBook::class.java)
            bookCode = savedInstanceState.getString("book_code") ?: ""
            cid = savedInstanceState.getString("cid") ?: ""
            sortno = savedInstanceState.getInt("sortno")
        }

        // This coroutine runs after onCreate returns, so the registrations after it happen before
        // the book has loaded, and the coroutine is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            book?.parseData()

            if (book == null) { // 저장된 책 정보가 없으면 서버에서 가져온다
                // Collects the whole flow, so the last value emitted becomes the book.
                chapterUseCase.getBook(bookCode, UseCaseExecutionInfo()).collect { book = it }
            }

            if (book != null) {
                jvmReader = JVMReader(
                    this@JAReader,
                    book!!,
                    cid,
                    sortno,
                    chapterUseCase,
                    toolbarUseCase,
                    readerSettingsUseCase,
                    readingPositionUseCase
                )

                // Reads a per-book history entry keyed by the book code; when a cid is stored, its
                // paragraph string is parsed, for example "12" gives 12 and a non-numeric value
                // gives 0.
                val continuingReadOrNotReadCid = PrefsHelper.getString(this@JAReader, "str_history_continuing_read_cid_prefix_${book!!.bookCode}")
                PrefsHelper.getString(this@JAReader, "int_history_continuing_read_sortno_prefix_${book!!.bookCode}")
                val continuingReadOrNotReadParagraph = PrefsHelper.getString(this@JAReader, "int_history_continuing_read_paging_value_prefix_${book!!.bookCode}")

                if (continuingReadOrNotReadCid.isNotEmpty()) { // 이어읽기 히스토리 발견 시
                    jvmReader.saveReadingPosition(continuingReadOrNotReadCid, continuingReadOrNotReadParagraph.toIntOrNull() ?: 0)
                    // The stored cid is then emptied so the same history entry is applied only
                    // once.
                    PrefsHelper.putString(this@JAReader, "str_history_continuing_read_cid_prefix_${book!!.bookCode}", "")
                }

                // Each factory reads the jvmReader property when create is called, so they all
                // share whatever instance is assigned at the get call below; that call must
                // therefore come before any other get.
                val jvmReaderfactory = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        if (modelClass.isAssignableFrom(JVMReader::class.java)) {
                            // Returns the already-built instance instead of constructing one;
                            // ViewModelProvider calls create only when the store holds no
                            // JVMReader yet, so after a recreation the stored model is kept and
                            // the one built above is dropped.
                            return jvmReader as T
                        }
                        throw IllegalArgumentException("Unknown ViewModel class")
                    }
                }

                val jvmReaderBottomMenufactory = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        if (modelClass.isAssignableFrom(JVMReaderBottomMenu::class.java)) {
                            return JVMReaderBottomMenu(jvmReader, toolbarUseCase) as T
                        }
                        throw IllegalArgumentException("Unknown ViewModel class")
                    }
                }

                val jvmReaderTopMenuFactory = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        if (modelClass.isAssignableFrom(JVMReaderTopMenu::class.java)) {
                            return JVMReaderTopMenu(jvmReader, toolbarUseCase) as T
                        }
                        throw IllegalArgumentException("Unknown ViewModel class")
                    }
                }

                val jvmReaderLeftMenuFactory = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        if (modelClass.isAssignableFrom(JVMReaderLeftMenu::class.java)) {
                            return JVMReaderLeftMenu(jvmReader) as T
                        }
                        throw IllegalArgumentException("Unknown ViewModel class")
                    }
                }

                val jvmReaderSettingsFactory = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        if (modelClass.isAssignableFrom(JVMReaderSettings::class.java)) {
                            return JVMReaderSettings(jvmReader, readerSettingsUseCase) as T
                        }
                        throw IllegalArgumentException("Unknown ViewModel class")
                    }
                }

                val jvmReaderCommentFactory = object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        if (modelClass.isAssignableFrom(JVMReaderComment::class.java)) {
                            return JVMReaderComment(jvmReader, commentUseCase) as T
                        }
                        throw IllegalArgumentException("Unknown ViewModel class")
                    }
                }

                // Each provider uses a different factory on the same activity store, so each model
                // class is created at most once per store and later lookups of that class return
                // the cached instance.
                val readerViewModelProvider = ViewModelProvider(this@JAReader, jvmReaderfactory)
                jvmReader = readerViewModelProvider.get(JVMReader::class.java)
                // A model kept in the store from before a recreation still holds the old activity.
                jvmReader.activity = this@JAReader

                val bottomMenuViewModelProvider = ViewModelProvider(this@JAReader, jvmReaderBottomMenufactory)
                // The result is discarded; the call exists only to create the model and place it
                // in the store.
                bottomMenuViewModelProvider.get(JVMReaderBottomMenu::class.java)

                val topMenuViewModelProvider = ViewModelProvider(this@JAReader, jvmReaderTopMenuFactory)
                topMenuViewModelProvider.get(JVMReaderTopMenu::class.java)

                val leftMenuViewModelProvider = ViewModelProvider(this@JAReader, jvmReaderLeftMenuFactory)
                leftMenuViewModelProvider.get(JVMReaderLeftMenu::class.java)

                val settingsViewModelProvider = ViewModelProvider(this@JAReader, jvmReaderSettingsFactory)
                settingsViewModelProvider.get(JVMReaderSettings::class.java)

                val commentViewModelProvider = ViewModelProvider(this@JAReader, jvmReaderCommentFactory)
                commentViewModelProvider.get(JVMReaderComment::class.java)

                // The coroutine may finish after the activity is finishing or destroyed, and after
                // a recreation the fragment manager may already hold the restored reader fragment;
                // either case skips adding another one.
                if (!isFinishing && !isDestroyed && supportFragmentManager.findFragmentById(R.id.viewer_fragment_container) == null) {
                    runOnUiThread(ReaderTaskRunnable(this@JAReader, 0))
                }
            } else {
                // On this path jvmReader stays uninitialized, so every guarded callback in this
                // class does nothing.
                BelnovexAlertDialog.apiErrorDialog(this@JAReader)
            }
        }
        // These run right after launch returns, before the book has loaded.
        DialogManager.registerActivity(this)
        lifecycle.addObserver(this)
    }

    /**
     * Any open dialog is dismissed each time the screen pauses.
     */
    override fun onPause() {
        super.onPause()
        DialogManager.dismissAllDialogs()
        if (::jvmReader.isInitialized) {
            // A pause without a normal exit, such as switching apps, records the current book
            // code, cid and sortno so reading can resume later.
            if (jvmReader.isExitingNormally) {
                PrefsHelper.putBoolean(this@JAReader, "bool_continuing_read_start", false)
            } else {
                PrefsHelper.putBoolean(this@JAReader, "bool_continuing_read_start", true)
                PrefsHelper.putString(this@JAReader, "str_last_read_contents_book_code", jvmReader.book.bookCode)
                PrefsHelper.putString(this@JAReader, "str_continuing_read_cid", jvmReader.cid)
                PrefsHelper.putInt(this@JAReader, jvmReader.sortno, "int_continuing_read_sort_no")
            }
        }
    }

    /**
     * Resets the flag so that only an exit requested after this resume counts as normal.
     */
    override fun onResume() {
        super.onResume()
        DialogManager.attachContext(this)
        if (::jvmReader.isInitialized) {
            jvmReader.isExitingNormally = false
        }
    }

    /**
     * The book goes to preferences as JSON rather than into the bundle; onCreate reads it back
     * from the same key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::jvmReader.isInitialized) {
            val gson = Gson()
            PrefsHelper.putString(this@JAReader, "reader_continuing_read_book", gson.toJson(jvmReader.book))
            outState.putString("book_code", jvmReader.book.bookCode)
            outState.putString("cid", jvmReader.cid)
            outState.putInt("sortno", jvmReader.sortno)
        }
    }

    companion object {
        /** Adds the reader page once the book and its view models are ready (ReaderTaskRunnable kind 0). */
        @JvmStatic
        fun addReaderFragment(reader: JAReader) {
            // commitAllowingStateLoss lets the transaction commit even after the activity state
            // has been saved, but such a commit is not kept if the activity is later restored from
            // that saved state.
            reader.supportFragmentManager.beginTransaction().add(R.id.viewer_fragment_container, JFReader()).commitAllowingStateLoss()
        }
    }
}
