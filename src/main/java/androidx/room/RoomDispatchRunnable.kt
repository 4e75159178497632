/*
 * Runs one posted action on a single target, picked by kind. Kinds 0, 2, 3 and 5 invoke a library
 * or merged method by reflection. Kind 1 asks the Graph API whether app indexing is enabled for an
 * application id and updates the shared state in SensorSessionTracker from the reply. Kind 4 sends
 * a memo for the selected text to the reader's web view. The remaining kinds hand the target to
 * reader menus or show a content layout, and a target of the wrong type fails at its cast.
 */
package androidx.room

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.billing.session.SensorSessionTracker
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.appevents.internal.AppEventUtility
import com.facebook.internal.AttributionIdentifiers
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderCommentReport
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderTopMenu
import app.ui.MemoBottomDialog
import org.json.JSONArray
import org.json.JSONObject
import app.ui.binding.CommentReportHandler
import app.ui.binding.ContentLayoutBinding
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Any kind above 7 falls to the else branch, which treats target as a ContentLayoutBinding.
 */
class RoomDispatchRunnable(val target: Any, val kind: Int) : Runnable {

    override fun run() {

        when (kind) {
            0 -> {
                // MultiInstanceInvalidationClient is internal to room-runtime: its own set-up lambda is run.
                target.javaClass.getDeclaredMethod("setUpRunnable\$lambda\$1", target.javaClass).apply { isAccessible = true }.invoke(null, target)
            }
            1 -> {
                val applicationId = target as String
                // When the crash shield flags SensorSessionTracker, no request is sent and
                // initialized keeps its current value.
                if (CrashShieldHandler.isObjectCrashing(SensorSessionTracker::class.java)) {
                    return
                }

                try {
                    val bundle = Bundle()
                    val context =
                        FacebookSdk.getApplicationContext()
                    val identifiers =
                        AttributionIdentifiers.getAttributionIdentifiers(context)
                    // extinfo is a JSON array of the device model, the advertiser id, a fixed "0",
                    // an emulator flag and a locale tag. A missing model or id is written as an
                    // empty string so the later entries keep their positions.
                    val jSONArray = JSONArray()
                    val model = Build.MODEL
                    jSONArray.put(model ?: "")
                    jSONArray.put(if (identifiers?.androidAdvertiserId != null) identifiers.androidAdvertiserId else "")
                    jSONArray.put("0")
                    jSONArray.put(if (AppEventUtility.isEmulator()) "1" else "0")
                    // If reading the configuration locale throws or yields null, the default
                    // locale is used instead.
                    var locale: Locale?
                    try {
                        locale = FacebookSdk.getApplicationContext().getResources().getConfiguration().locale
                    } catch (e: Exception) {
                        locale = null
                    }

                    if (locale == null) {
                        locale = Locale.getDefault()
                    }

                    // Language and country are joined by an underscore, e.g. "ko_KR"; an empty
                    // country gives "ko_".
                    jSONArray.put(locale.getLanguage() + "_" + locale.getCountry())
                    val extInfo = jSONArray.toString()
                    bundle.putString(
                        "device_session_id",
                        SensorSessionTracker.getAnonymousId()
                    )
                    bundle.putString("extinfo", extInfo)
                    // With applicationId "123" the path is "123/app_indexing_session"; Locale.US
                    // keeps the formatting independent of the device locale.
                    val format =
                        String.format(Locale.US, "%s/app_indexing_session", *arrayOf<Any>(applicationId))
                    // executeAndWait blocks this thread until the reply arrives. A reply with no
                    // JSON object gives null, which counts as disabled below.
                    val response: JSONObject? =
                        GraphRequest.newPostRequestWithBundle(null, format, bundle, null).executeAndWait().jsonObject
                    val enabled: AtomicBoolean = SensorSessionTracker.collecting
                    // collecting is shared state on SensorSessionTracker. false clears
                    // anonymousId, and true schedules eventBuffer when one is set.
                    enabled.set(response != null && response.optBoolean("is_app_indexing_enabled", false))
                    if (!enabled.get()) {
                        SensorSessionTracker.anonymousId = null
                    } else {
                        val indexer = SensorSessionTracker.eventBuffer
                        indexer?.schedule()
                    }

                    // initialized is reset only when everything above completes. A throwable skips this
                    // line.
                    SensorSessionTracker.initialized = false
                } catch (t: Throwable) {
                    // Any throwable raised by the request or by the state updates goes to the
                    // crash shield instead of propagating.
                    CrashShieldHandler.handleThrowable(t, SensorSessionTracker::class.java)
                }

            }
            2 -> {
                // The target is a Facebook login object R8 merged here; its method r is called by name.
                target.javaClass.getMethod("r").invoke(target)
            }
            3 -> {
                // The target is an epub page fragment R8 merged here; its method E is called by name.
                target.javaClass.getMethod("E").invoke(target)
            }
            4 -> {
                val dialog = target as MemoBottomDialog
                val webView = dialog.webView
                val selectedText = dialog.selectedText
                // The memo is sent only for a selection of at most 1000 characters. A
                // 1200-character selection shows the toast reporting 1200 selected.
                if (selectedText != null && selectedText.length <= 1000) {
                    if (webView != null) {
                        // forStyle turns dialog.mode into the selection name passed to
                        // ssReader.memoSelection.
                        val selection = app.animation.HighlightClassNames.forStyle(dialog.mode)
                        val binding = dialog.binding!!
                        // JSONObject.quote turns the memo text into a quoted string literal, so
                        // quotes or line breaks in it keep the script call intact.
                        webView.loadUrl(
                            "javascript:if(typeof ssReader !== \"undefined\"){ssReader.memoSelection('" + selection +
                                "', " + JSONObject.quote(binding.etviewMemo.text.toString()) + ");}"
                        )
                    }
                } else {
                    Toast.makeText(
                        dialog.getContext(),
                        "최대 1,000자까지 추가 가능합니다. (" + selectedText!!.length + "자 선택됨)",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // The selection is cleared and the dialog dismissed in both branches, so the
                // dialog closes whether or not a memo was sent.
                if (webView != null) {
                    webView.loadUrl("javascript:clearSelection()")
                }
                dialog.dismiss()
            }
            5 -> {
                // The target is a library object R8 merged here; its method c(false) is called by name.
                target.javaClass.getMethod("c", Boolean::class.javaPrimitiveType).invoke(target, false)
            }
            6 -> {
                ReaderCommentReport.showSubmitBoxAfterLayout(target as CommentReportHandler)
            }
            7 -> {
                ReaderTopMenu.onMenuPosted(target as ReaderTopMenu)
            }
            else -> {
                val binding = target as ContentLayoutBinding
                binding.layoutContent.setVisibility(View.VISIBLE)
            }
        }
    }

}
