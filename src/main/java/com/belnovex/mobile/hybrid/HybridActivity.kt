/*
 * Hosts a WebView screen and passes native events to the page through bridge objects. onCreate
 * installs the layout and registers the script bridge with BridgeManager. It then runs the startup
 * steps: InitialChecker either loads a URL or shows the offline overlay, launch-intent extras go
 * to the push bridge and the viewer flag, and push settings fetched from the network are copied
 * into preferences. The WebViewCallback methods show or hide the no-network overlay.
 * isFinishLoading keeps a late delay signal from reopening the overlay after loading has ended.
 * The companion shares the live instance and the openViewer flag with other code.
 */
package com.belnovex.mobile.hybrid

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import app.base.BaseActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.belnovex.mobile.ActivityBookList
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.application.usecase.AuthenticationUseCase
import com.belnovex.mobile.ddd.domain.repository.AuthenticationRepository
import com.belnovex.mobile.ddd.domain.service.AuthenticationService
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.ddd.presentation.util.preCheckUserPlayCountry
import com.belnovex.mobile.ebook.ActivityEbookOffline
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridges.BelnovexAuthFacebook
import com.belnovex.mobile.hybrid.bridges.BelnovexAuthGoogle
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterAndroidBackPressed
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterAndroidBackkeyEvent
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterAndroidPreviewClose
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterDarkMode
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPushData
import app.ui.binding.LoadingWebViewBinding
import kotlinx.coroutines.launch
import app.prefs.PrefsHelper
import app.ui.handlers.TutorialGuideFragment
import app.util.AppUtils

class HybridActivity : BaseActivity(), WebViewCallback {
    private var mContext: Context? = null
    private lateinit var binding: LoadingWebViewBinding
    private lateinit var viewModel: HybridViewModel
    /**
     * Set by onPageFinished or onReceivedError; once true, onPageDelay no longer shows the
     * overlay.
     */
    private var isFinishLoading = false
    /**
     * One-shot flag: while true, the next back press closes the preview instead of navigating,
     * then it is cleared.
     */
    var isPreviewOpened: Boolean = false
    /**
     * One-shot flag like isPreviewOpened: one back press is reported to the page, then normal back
     * handling resumes.
     */
    var shouldSendCallback: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The androidx splash screen API must be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        mContext = this
        binding = DataBindingUtil.setContentView(this, R.layout.activity_hybrid)
        viewModel = ViewModelProvider(this).get(HybridViewModel::class.java)
        // Published through the companion so code outside this activity can reach it; onCreate
        // assigns it and onDestroy clears it.
        instance = this
        // The bridge is bound to this binding's WebView, so binding must already be set.
        BridgeManager(this, this, binding.webView, BridgeManager.JavaInterfaceType.BelnovexNovel)
        BelnovexRegisterPushData.initBridge()

        checkInit()
        checkPushData()
        checkOpenViewer()
        fetchPushData()
        preCheckUserPlayCountry()
    }

    override fun onDestroy() {
        // Clears the reference only if it still points here, so a newer instance created before
        // this one is destroyed keeps its slot.
        if (instance === this) instance = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Google sign-in request is handled here; everything else goes to Facebook
        if (requestCode == BelnovexAuthGoogle.RC_SIGN_IN_GOOGLE) {
            val signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(data)
            BelnovexAuthGoogle.handleSignInResult(signedInAccountFromIntent)
        } else {
            BelnovexAuthFacebook.handleActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Checked in priority order, and only one branch runs per press. With a preview open and
     * shouldSendCallback true, the first press closes the preview and the second sends the
     * callback. History back comes next. The page's back-key event is the fallback.
     */
    override fun onBackPressed() {
        if (isPreviewOpened) {
            BelnovexRegisterAndroidPreviewClose.closePreview()
            isPreviewOpened = false
        } else if (shouldSendCallback) {
            BelnovexRegisterAndroidBackPressed.send()
            shouldSendCallback = false
        } else if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            BelnovexRegisterAndroidBackkeyEvent.send()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Handles a link arriving while the activity is already running, matching what
            // checkPushData does at launch.
            val belnovexLink = intent.getStringExtra("joaralink")
            if (belnovexLink != null && !hasNotExtra(intent, "joaralink")) {
                BelnovexRegisterPushData.onClicked(belnovexLink, intent)
            }
        }
    }

    /**
     * Shows the overlay in its loading form, with titleText and textG hidden. This differs from
     * showOfflineMod, which shows them.
     */
    override fun onPageDelay() {
        if (isFinishLoading) return
        binding.noNetworkBinding.rootLayout.visibility = View.VISIBLE
        binding.noNetworkBinding.titleText.visibility = View.GONE
        binding.noNetworkBinding.textG.visibility = View.GONE
    }

    override fun onPageFinished() {
        // Adds the tutorial at most once and stores the flag only after committing. Skipping the
        // add when state is saved avoids the exception that commit throws after
        // onSaveInstanceState.
        if (!PrefsHelper.getBoolean(this, "30_app_tutorial_guide_status") && !isFinishing && !supportFragmentManager.isStateSaved) {
            supportFragmentManager.beginTransaction().add(R.id.webview_container, TutorialGuideFragment()).commit()
            PrefsHelper.putBoolean(this, "30_app_tutorial_guide_status", true)
        }
        val offlineMod = PrefsHelper.getBoolean(this, "offline_mod")
        isFinishLoading = true
        // Offline when the user preference is set or the network type name reads TYPE_NONE;
        // otherwise the overlay is hidden.
        if (offlineMod || AppUtils.getNetworkTypeName(this) == "TYPE_NONE") {
            showOfflineMod()
        } else {
            binding.noNetworkBinding.rootLayout.visibility = View.GONE
        }
    }

    override fun onReceivedError() {
        isFinishLoading = true
        showOfflineMod()
    }

    /**
     * showDevBtn comes from InitialChecker and controls only textE. titleText opens the offline
     * ebook screen and finishes this activity.
     */
    private fun showOffline(showDevBtn: Boolean) {
        binding.noNetworkBinding.apply {
            // Consume touches so the page below the overlay cannot be used
            rootLayout.setOnTouchListener { _, _ -> true }
            titleText.setOnClickListener {
                startActivity(Intent(this@HybridActivity, ActivityEbookOffline::class.java))
                finish()
            }
            textE.apply {
                visibility = if (showDevBtn) View.VISIBLE else View.GONE
                setOnClickListener {
                    startActivity(Intent(this@HybridActivity, ActivityBookList::class.java).apply {
                        putExtra("main_tab_list_type", "type_ebook")
                    })
                }
            }
        }
    }

    private fun checkInit() {
        InitialChecker(this).apply {
            offlineCallback = { showOffline(it) }
            loadUrlCallback = {
                binding.webView.apply {
                    loadUrl(it)
                    webViewCallback = this@HybridActivity
                }

            }
            doInitialCheck()
        }
    }

    private fun checkOpenViewer() {
        // The flag changes only when the intent carries "checkOpenViewer". Its value comes from
        // "viewerStatus", defaulting to true when that extra is absent.
        val viewerStatus = intent.getBooleanExtra("viewerStatus", true)
        if (hasNotExtra(intent, "checkOpenViewer")) return
        setOpenViewer(viewerStatus)
    }

    private fun checkPushData() {
        // Returns early when the link extra is missing, so the push bridge is called only with a
        // non-null link.
        val belnovexLink = intent.getStringExtra("joaralink") ?: return
        if (hasNotExtra(intent, "joaralink")) return
        BelnovexRegisterPushData.onClicked(belnovexLink, intent)
    }

    private fun hasNotExtra(intent: Intent, key: String): Boolean = !intent.hasExtra(key)

    private fun fetchPushData() {
        val network = BelnovexNetwork
        // BelnovexNetwork supplies the authentication API to the repository and is also passed to
        // the use case itself.
        val authenticationUseCase = AuthenticationUseCase(
            this, AuthenticationService(
                AuthenticationRepository(
                    this,
                    network.authenticationApi
                )
            ), network
        )
        // Collected in lifecycleScope, so collection stops when the activity is destroyed. Each
        // emitted value overwrites every stored toggle and date.
        lifecycleScope.launch {
            authenticationUseCase.fetchPushData().collect {
                // Toggles and stop times go to the default shared preferences in one edit,
                // committed asynchronously by apply().
                PreferenceManager.getDefaultSharedPreferences(this@HybridActivity).edit().apply {
                    putBoolean("cbox_subscribe_favorite", it.pushStatus)
                    putBoolean("cbox_notification", it.noticePushStatus)
                    putBoolean("cbox_payment", it.paymentPushStatus)
                    putBoolean("cbox_push_stop", it.pushStopStatus)
                    putBoolean("message_push_allow", it.messagePushStatus)
                    putBoolean("message_push_preview_allow", it.messagePushPreviewStatus)
                    putString("cbox_push_stop_start", it.pushStopStartTime)
                    putString("cbox_push_stop_end", it.pushStopEndTime)
                    apply()
                }
                // Dates are written one at a time through PrefsHelper rather than through the
                // batch above.
                PrefsHelper.putString(
                    this@HybridActivity,
                    "str_preference_subscribe_favorite_date",
                    it.pushDate
                )
                PrefsHelper.putString(
                    this@HybridActivity,
                    "str_preference_notification_date",
                    it.noticePushDate
                )
                PrefsHelper.putString(
                    this@HybridActivity,
                    "str_preference_payment_date",
                    it.paymentPushDate
                )
                PrefsHelper.putString(
                    this@HybridActivity,
                    "message_push_allow_date",
                    it.messagePushDate
                )
                PrefsHelper.putString(
                    this@HybridActivity,
                    "message_push_preview_allow_date",
                    it.messagePushPreviewDate
                )
            }
        }
    }

    private fun hideLoadingActivity() = binding.noNetworkBinding.rootLayout.setVisibility(View.GONE)
    /**
     * Full offline form: shows titleText and textG, swaps animationA for animationB, and recolours
     * the background and textF.
     */
    private fun showOfflineMod() = binding.noNetworkBinding.rootLayout.run {
        visibility = View.VISIBLE
        binding.noNetworkBinding.run {
            titleText.visibility = View.VISIBLE
            textG.visibility = View.VISIBLE
            animationA.visibility = View.GONE
            animationB.visibility = View.VISIBLE
            rootLayout.setBackgroundColor(ContextCompat.getColor(this@HybridActivity, R.color.ddd_primary_0))
            textF.setTextColor(ContextCompat.getColor(this@HybridActivity, R.color.ddd_primary_50))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // When the reader UI mode is 2, it is pushed to the page again after a configuration
        // change.
        if (PrefsHelper.getInt(this, "reader_setting_ui_mode") == 2) {
            BelnovexRegisterDarkMode.changeDarkMode(2, false)
        }
    }

    fun setOpenViewer(openViewer: Boolean) {
        // Writes the companion field, so the value is shared across instances and outlives this
        // activity.
        HybridActivity.openViewer = openViewer
    }

    companion object {
        /**
         * Assigned in onCreate and cleared in onDestroy; outside code can only read it.
         */
        var instance: HybridActivity? = null
            private set
        /**
         * Defaults to true until setOpenViewer is called.
         */
        var openViewer: Boolean = true
    }
}
