/*
 * Hosts the webtoon reader screen. onCreate reads the cid and idx identifiers from the intent
 * bundle, or from saved state after recreation. It then builds the repository, service and use
 * case chain into one JVMWebtoonReader and registers it with three menu and settings models. Each
 * of those three models wraps that reader, so the reader must be obtained first. DialogManager is
 * registered at creation, attached on resume, cleared on pause and unregistered in finish.
 */
package com.belnovex.mobile.ddd.presentation.view.webtoon

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.ui.binding.RootConstraintBinding
import app.util.DialogManager
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.application.usecase.ReadingPositionUseCase
import com.belnovex.mobile.ddd.application.usecase.WebtoonChapterUseCase
import com.belnovex.mobile.ddd.application.usecase.WebtoonReaderSettingsUseCase
import com.belnovex.mobile.ddd.domain.repository.ReadingPositionRepository
import com.belnovex.mobile.ddd.domain.repository.WebtoonChapterRepository
import com.belnovex.mobile.ddd.domain.repository.WebtoonReaderSettingsRepository
import com.belnovex.mobile.ddd.domain.service.ReadingPositionService
import com.belnovex.mobile.ddd.domain.service.WebtoonChapterService
import com.belnovex.mobile.ddd.domain.service.WebtoonReaderSettingsService
import com.belnovex.mobile.ddd.infrastructure.database.ReadingPositionDatabase
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReaderBottomMenu
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReaderSettings
import com.belnovex.mobile.ddd.presentation.viewmodel.webtoon.JVMWebtoonReaderTopMenu

class JAWebtoonReader : AppCompatActivity() {
    
    private lateinit var binding: RootConstraintBinding
    private lateinit var jvmWebtoonReader: JVMWebtoonReader
    
    // Intent에서 받은 웹툰 ID 저장
    private var cid: String = ""
    /**
     * Both stay empty when the bundle or its key is missing, and are passed as they are to the
     * JVMWebtoonReader constructor.
     */
    private var idx: String = ""
    
    /**
     * Unregistering runs after super.finish(), so DialogManager still holds this activity while
     * finishing starts.
     */
    override fun finish() {
        super.finish()
        DialogManager.unregisterActivity(this)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The root is inflated with no parent and later cast to ConstraintLayout, so a layout with
        // any other root fails with ClassCastException.
        val view: View = layoutInflater.inflate(R.layout.ddd_activity_webtoon_reader, null, false)
        // 필수 Fragment 컨테이너가 레이아웃에 있는지 확인
        if (ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.webtoon_reader_fragment_container) == null) {
            val resourceName = view.resources.getResourceName(R.id.webtoon_reader_fragment_container)
            // Fails before setContentView, so a layout without the fragment container never
            // reaches the screen.
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val layout = view as ConstraintLayout
        binding = RootConstraintBinding(layout)
        setContentView(layout)
        
        // Intent에서 Bundle 데이터 받기
        val bundle = intent.getBundleExtra("bundle")
        cid = bundle?.getString("cid") ?: ""
        idx = bundle?.getString("idx") ?: ""
        
        // 저장된 상태에서 복원 (회전 등으로 액티비티가 재생성된 경우)
        if (savedInstanceState != null) {
            // Saved values replace the intent's only when both keys exist. They come from the
            // reader model in onSaveInstanceState, so they can differ from the intent.
            if (savedInstanceState.containsKey("cid") && savedInstanceState.containsKey("idx")) {
                cid = savedInstanceState.getString("cid") ?: ""
                idx = savedInstanceState.getString("idx") ?: ""
            }
        }
        
        // ViewModel 생성
        val db = ReadingPositionDatabase.getInstance(this)
        val apiService = BelnovexNetwork.webtoonReaderApi
        
        // Repository 생성
        val chapterRepository = WebtoonChapterRepository(this, apiService)
        val settingsRepository = WebtoonReaderSettingsRepository(this)
        val readingPositionRepository = ReadingPositionRepository(db.readingPositionDao())
        
        // Service 생성
        val chapterService = WebtoonChapterService(chapterRepository)
        val settingsService = WebtoonReaderSettingsService(settingsRepository)
        val readingPositionService = ReadingPositionService(readingPositionRepository)
        
        // UseCase 생성
        val chapterUseCase = WebtoonChapterUseCase(this, chapterService, BelnovexNetwork)
        val settingsUseCase = WebtoonReaderSettingsUseCase(this, settingsService)
        val readingPositionUseCase = ReadingPositionUseCase(readingPositionService)
        
        jvmWebtoonReader = JVMWebtoonReader(this, cid, idx, chapterUseCase, settingsUseCase, readingPositionUseCase)
        
        val webtoonVMFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The check accepts only JVMWebtoonReader or its supertypes, and the unchecked
                // cast returns the prebuilt instance.
                if (modelClass.isAssignableFrom(JVMWebtoonReader::class.java)) {
                    return jvmWebtoonReader as T
                }
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
        
        val topMenuVMFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(JVMWebtoonReaderTopMenu::class.java)) {
                    return JVMWebtoonReaderTopMenu(jvmWebtoonReader) as T
                }
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
        
        val bottomMenuVMFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(JVMWebtoonReaderBottomMenu::class.java)) {
                    return JVMWebtoonReaderBottomMenu(jvmWebtoonReader) as T
                }
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
        
        val settingsVMFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(JVMWebtoonReaderSettings::class.java)) {
                    return JVMWebtoonReaderSettings(jvmWebtoonReader) as T
                }
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
        
        // All four providers use this activity's single store, keyed by class. They differ only in
        // the factory used when a model is absent.
        val vmStoreProvider = ViewModelProvider(this, webtoonVMFactory)
        jvmWebtoonReader = vmStoreProvider.get(JVMWebtoonReader::class.java)
        // A model kept in the store from before a recreation still holds the old activity.
        jvmWebtoonReader.activity = this
        
        val topMenuVMProvider = ViewModelProvider(this, topMenuVMFactory)
        // The result is discarded. The call only makes sure the model exists in the store,
        // wrapping the current reader.
        topMenuVMProvider.get(JVMWebtoonReaderTopMenu::class.java)
        
        val bottomMenuVMProvider = ViewModelProvider(this, bottomMenuVMFactory)
        bottomMenuVMProvider.get(JVMWebtoonReaderBottomMenu::class.java)
        
        val settingsVMProvider = ViewModelProvider(this, settingsVMFactory)
        settingsVMProvider.get(JVMWebtoonReaderSettings::class.java)
        
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would stack a second reader fragment.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.webtoon_reader_fragment_container, JFWebtoonReader())
                .commit()
        }
        
        DialogManager.registerActivity(this)
    }
    
    override fun onPause() {
        super.onPause()
        // Open dialogs are cleared on every pause. onResume then gives DialogManager this activity
        // again.
        DialogManager.dismissAllDialogs()
    }
    
    override fun onResume() {
        super.onResume()
        DialogManager.attachContext(this)
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        
        if (::jvmWebtoonReader.isInitialized) {
            outState.putString("cid", jvmWebtoonReader.cid)
            outState.putString("idx", jvmWebtoonReader.idx)
        }
    }
}
