/*
 * Builds and shows the app's modal dialogs from one shared object: a share sheet whose icons and
 * click targets come from JSON stored in preferences, a centered alert with up to three buttons, a
 * bottom-sheet alert with two buttons and an optional countdown, and preset login, verification
 * and API-error alerts built on top of those two. Only one dialog is tracked at a time in a single
 * field, which every button handler and the dismissal helper use. Showing an alert pauses the
 * reader view model's toolbar timers and auto-scroll, and its dismiss listener undoes that.
 * Keyboard, D-pad and volume keys move a two-button focus state and click the focused button.
 */
package com.belnovex.mobile.ddd.presentation.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.domain.entity.AutoScrollState
import com.belnovex.mobile.ddd.presentation.view.webnovel.JAReader
import com.belnovex.mobile.ddd.presentation.viewmodel.BelnovexViewModel
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.belnovex.mobile.hybrid.bridge.model.output.MOutReturnPage
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.prefs.PrefsHelper
import app.util.AppUtils
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref

/**
 * Stateless apart from the one tracked dialog, so callers can reach it from any screen; each show
 * call replaces the tracked reference.
 */
object BelnovexAlertDialog {

    /**
     * Holds the most recently created dialog; a new show call overwrites it without dismissing the
     * previous one, and dismissDialog clears it.
     */
    private var dialog: Dialog? = null

    // The static forms the merged click dispatchers call; the dialogs' own buttons go through them too.
    @JvmStatic
    fun onCloseButtonClick(v: View?) = dismissDialog()

    /**
     * Sets the clicked flag before dismissing so the dismiss listener sees a button-driven close
     * and skips the cancel fallback; unlike the first-button handler, this dismisses before
     * running the action.
     */
    fun onZeroButtonClick(isBtnClicked: Ref.BooleanRef, zeroBtnAction: () -> Unit, v: View?) {
        isBtnClicked.element = true
        dismissDialog()
        zeroBtnAction()
    }

    /**
     * Runs the action while this dialog is still the tracked one, then dismisses; the flag is set
     * first so the dismiss listener, which fires inside dismissDialog, does not also run a
     * fallback.
     */
    fun onFirstButtonClick(isBtnClicked: Ref.BooleanRef, firstBtnAction: (() -> Unit)?, v: View?) {
        isBtnClicked.element = true
        firstBtnAction?.invoke()
        dismissDialog()
    }

    /**
     * Same order as the first-button handler: flag, action, then dismissal; the bottom dialog's
     * second button and, inline, the centered dialog's second button follow it.
     */
    fun onSecondBottomButtonClick(isBtnClicked: Ref.BooleanRef, secondBtnAction: () -> Unit, v: View?) {
        isBtnClicked.element = true
        secondBtnAction()
        dismissDialog()
    }

    /**
     * Dismisses only a dialog that is showing and still has a window, which fires the dismiss
     * listener set by the show methods; the reference is cleared in every case, so repeated calls
     * are no-ops.
     */
    fun dismissDialog() {
        dialog?.run {
            if (isShowing) {
                if (window != null) {
                    dismiss()
                }
            }
        }
        dialog = null
    }

    /**
     * An empty url makes every icon send its JSON link data to SNSShareDataTask; a non-empty url
     * makes the icons call the matching SNShareUrl method on that url instead.
     */
    fun showShareDialog(
        context: Context?,
        url: String = ""
    ) {
        // A null context leaves the dialog null, so the whole block is skipped and nothing is
        // shown, not even the toast.
        dialog = context?.let { Dialog(it) }
        dialog?.run {
            setContentView(R.layout.belnovex_share_alert_dialog)
            window?.setBackgroundDrawableResource(R.drawable.ddd_belnovex_alert_dialog_bg)
            window?.statusBarColor = Color.TRANSPARENT

            val title = findViewById<TextView>(R.id.title)
            val closeBtn = findViewById<ImageView>(R.id.close_btn)
            val facebook = findViewById<ImageView>(R.id.facebook)
            val twitter = findViewById<ImageView>(R.id.twitter)
            val link = findViewById<ImageView>(R.id.link)
            val etc = findViewById<ImageView>(R.id.etc)

            // The share configuration is a JSON string kept in preferences; when it is empty the
            // dialog is built but never shown and a toast is displayed instead.
            val snsShareData: String =
                PrefsHelper.getString(context, "str_app_info_sns_share_data")
            // Created before the JSON is read, but only used by the click listeners when url is
            // non-empty.
            val snsShareUrl: SNShareUrl = SNShareUrl(url, context)

            closeBtn.setOnClickListener { onCloseButtonClick(it) }

            if (snsShareData.isNotEmpty()) {
                try {
                    // A parse failure is caught below, which logs it and leaves the dialog unshown
                    // while still held in the dialog field.
                    val jsonObject: JSONObject = JSONObject(snsShareData)
                    val shareTitle: String? = AppUtils.getJsonString("title", jsonObject)
                    val jsonArray: JSONArray = AppUtils.getJsonArray("icon_data", jsonObject)
                    // An empty icon_data array keeps the layout's default title and attaches no
                    // icon listeners here, yet the dialog is still shown below.
                    if (jsonArray.length() > 0) {
                        if (shareTitle!!.isNotEmpty()) title.text = shareTitle
                        val jsonArrLen: Int = jsonArray.length()
                        // Each entry is routed by a substring of its linkurl, so an entry matching
                        // no known marker is skipped and a later entry with the same marker
                        // replaces the earlier icon and listener.
                        for (i in 0 until jsonArrLen) {
                            val type: String? =
                                AppUtils.getJsonString("sns_type", jsonArray.getJSONObject(i))
                            val iconUrl: String? =
                                AppUtils.getJsonString("icon_url", jsonArray.getJSONObject(i))
                            val urlDark: String? =
                                AppUtils.getJsonString("darkmode_icon_url", jsonArray.getJSONObject(i))
                            val linkUrl: String? =
                                AppUtils.getJsonString("linkurl", jsonArray.getJSONObject(i))
                            if (linkUrl!!.contains("sns_type=facebook")) {
                                // Glide loads only for a context that passes isValidGlideContext;
                                // dark mode picks darkmode_icon_url, otherwise icon_url, and both
                                // are cropped to a circle.
                                if (context != null && context.isValidGlideContext()) {
                                    if (context.isDarkMode()) {
                                        Glide.with(context)
                                            .load(urlDark)
                                            .circleCrop()
                                            .into(facebook)
                                    } else {
                                        Glide.with(context)
                                            .load(iconUrl)
                                            .circleCrop()
                                            .into(facebook)
                                    }
                                }
                                // The dialog is dismissed before sharing starts; shareTitle, type
                                // and linkUrl are captured from this loop pass, so each icon
                                // shares its own entry's data.
                                facebook.setOnClickListener {
                                    dismissDialog()
                                    if (context != null) {
                                        if (url.isEmpty()) {
                                            SNSShareDataTask(context)
                                                .execute(shareTitle, type, linkUrl)
                                        } else {
                                            snsShareUrl.shareFacebook()
                                        }
                                    }
                                }
                            } else if (linkUrl.contains("sns_type=twitter")) {
                                if (context != null && context.isValidGlideContext()) {
                                    if (context.isDarkMode()) {
                                        Glide.with(context)
                                            .load(urlDark)
                                            .circleCrop()
                                            .into(twitter)
                                    } else {
                                        Glide.with(context)
                                            .load(iconUrl)
                                            .circleCrop()
                                            .into(twitter)
                                    }
                                }
                                // Same dispatch as the first icon, with the twitter share call for
                                // the url case.
                                twitter.setOnClickListener {
                                    dismissDialog()
                                    if (context != null) {
                                        if (url.isEmpty()) {
                                            SNSShareDataTask(context)
                                                .execute(shareTitle, type, linkUrl)
                                        } else {
                                            snsShareUrl.shareTwitter()
                                        }
                                    }
                                }
                            } else if (linkUrl.contains("sns_type=copy")) {
                                if (context != null && context.isValidGlideContext()) {
                                    if (context.isDarkMode()) {
                                        Glide.with(context)
                                            .load(urlDark)
                                            .circleCrop()
                                            .into(link)
                                    } else {
                                        Glide.with(context)
                                            .load(iconUrl)
                                            .circleCrop()
                                            .into(link)
                                    }
                                }
                                // Same dispatch, with link copying for the url case.
                                link.setOnClickListener {
                                    dismissDialog()
                                    if (context != null) {
                                        if (url.isEmpty()) {
                                            SNSShareDataTask(context)
                                                .execute(shareTitle, type, linkUrl)
                                        } else {
                                            snsShareUrl.shareLinkCopy()
                                        }
                                    }
                                }
                            } else if (linkUrl.contains("sns_type=etc")) {
                                if (context != null && context.isValidGlideContext()) {
                                    if (context.isDarkMode()) {
                                        Glide.with(context)
                                            .load(urlDark)
                                            .circleCrop()
                                            .into(etc)
                                    } else {
                                        Glide.with(context)
                                            .load(iconUrl)
                                            .circleCrop()
                                            .into(etc)
                                    }
                                }
                                // Same dispatch, with the generic share call for the url case.
                                etc.setOnClickListener {
                                    dismissDialog()
                                    if (context != null) {
                                        if (url.isEmpty()) {
                                            SNSShareDataTask(context)
                                                .execute(shareTitle, type, linkUrl)
                                        } else {
                                            snsShareUrl.shareOther()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Shown once after the loop; icons with no matching entry keep the layout's
                    // image and have no listener set here.
                    show()
                } catch (e: JSONException) {
                    // Logs the exception with one element of the current thread's stack trace as
                    // the location label.
                    AppUtils.logException(Thread.currentThread().stackTrace[2].toString(), e)
                }
            } else {
                // Reached only when the stored share data is empty; the created dialog stays in
                // the dialog field unshown.
                BelnovexToast.showToast(context, "재실행 후 사용 바랍니다.")
            }
        }
    }

    /**
     * Empty strings mean absent: an empty text hides its view and an empty button text keeps the
     * layout's label. A null action hides its button, and the null or non-null actions also decide
     * what a cancel (back key or outside touch) runs.
     */
    fun showDialog(
        context: Context?,
        isGrayBackground: Boolean = false,
        viewModel: BelnovexViewModel? = null,
        title: String = "",
        message: String = "",
        subMessage: String = "",
        descMessage: String = "",
        eventMessage: String = "",
        zeroBtnText: String = "",
        firstBtnText: String = "",
        secondBtnText: String = "",
        zeroBtnColor: Int? = null,
        firstBtnColor: Int? = null,
        secondBtnColor: Int? = null,
        zeroBtnAction: (() -> Unit)? = null,
        firstBtnAction: (() -> Unit)? = null,
        secondBtnAction: (() -> Unit)? = null,
        cancelCallback: (() -> Unit)? = null
    ) {
        // Shared by every button listener and the dismiss listener; it stays false only when the
        // dialog closes without a button, which is how the fallback below recognises a cancel.
        val isBtnClicked = Ref.BooleanRef()
        // Local focus flags for keyboard navigation; the focus helpers update them through setter
        // lambdas, so exactly one is true once either button has been focused.
        var isFirstBtnFocused = false
        var isSecondBtnFocused = false

        dialog = context?.let { Dialog(it) }
        dialog?.run {
            // Toolbar timers and auto-scroll are stopped while the dialog is open; the dismiss
            // listener restarts them for a JVMReader.
            viewModel?.run {
                topMenu.removeToolbarRunnable()
                bottomMenu.removeToolbarRunnable()
                pauseAutoScroll()
                isAlertDialogOpened = true
            }

            // The gray-background layout must provide the same view ids, since every lookup below
            // expects them.
            if (isGrayBackground) setContentView(R.layout.belnovex_alert_dialog_gray_bg)
            else setContentView(R.layout.belnovex_alert_dialog)

            window?.setBackgroundDrawableResource(R.drawable.ddd_belnovex_alert_dialog_bg)
            window?.statusBarColor = Color.TRANSPARENT

            val titleView = findViewById<TextView>(R.id.title)
            val messageView = findViewById<TextView>(R.id.message)
            val subMessageView = findViewById<TextView>(R.id.sub_message)
            val descMessageView = findViewById<TextView>(R.id.desc_message)
            val eventMessageView = findViewById<TextView>(R.id.event_message)
            val zeroBtn = findViewById<FrameLayout>(R.id.zero_btn)
            val firstBtn = findViewById<FrameLayout>(R.id.first_btn)
            val secondBtn = findViewById<FrameLayout>(R.id.second_btn)
            val zeroBtnTextView = findViewById<TextView>(R.id.zero_btn_text)
            val firstBtnTextView = findViewById<TextView>(R.id.first_btn_text)
            val secondBtnTextView = findViewById<TextView>(R.id.second_btn_text)
            val zeroBtnFocusedBg = findViewById<View>(R.id.zero_btn_focused_bg)
            val firstBtnFocusedBg = findViewById<View>(R.id.first_btn_focused_bg)
            val secondBtnFocusedBg = findViewById<View>(R.id.second_btn_focused_bg)
            val firstBtnBlankSpace = findViewById<View>(R.id.btn_blank_space_first)
            val zeroBtnBlankSpace = findViewById<View>(R.id.btn_blank_space_zero)

            // Each of the five text views is shown only when its string is non-empty.
            if (title.isNotEmpty()) {
                titleView.visibility = View.VISIBLE
                titleView.text = title
            } else {
                titleView.visibility = View.GONE
            }

            if (message.isNotEmpty()) {
                messageView.visibility = View.VISIBLE
                messageView.text = message
            } else {
                messageView.visibility = View.GONE
            }

            if (subMessage.isNotEmpty()) {
                subMessageView.visibility = View.VISIBLE
                subMessageView.text = subMessage
            } else {
                subMessageView.visibility = View.GONE
            }

            if (descMessage.isNotEmpty()) {
                descMessageView.visibility = View.VISIBLE
                descMessageView.text = descMessage
            } else {
                descMessageView.visibility = View.GONE
            }

            if (eventMessage.isNotEmpty()) {
                eventMessageView.visibility = View.VISIBLE
                eventMessageView.text = eventMessage
            } else {
                eventMessageView.visibility = View.GONE
            }

            // Non-empty button texts override the layout's labels; empty ones leave them as they
            // are.
            if (zeroBtnText.isNotEmpty()) {
                zeroBtnTextView.text = zeroBtnText
            }

            if (firstBtnText.isNotEmpty()) {
                firstBtnTextView.text = firstBtnText
            }

            if (secondBtnText.isNotEmpty()) {
                secondBtnTextView.text = secondBtnText
            }

            // The color tints the text view's background, not the clickable FrameLayout around it.
            if (zeroBtnColor != null) {
                zeroBtnTextView.backgroundTintList = ColorStateList.valueOf(zeroBtnColor)
            }

            if (firstBtnColor != null) {
                firstBtnTextView.backgroundTintList = ColorStateList.valueOf(firstBtnColor)
            }

            if (secondBtnColor != null) {
                secondBtnTextView.backgroundTintList = ColorStateList.valueOf(secondBtnColor)
            }

            // Only the zero button is forced visible when it has an action; the first and second
            // buttons rely on the layout default for that case.
            if (zeroBtnAction == null) {
                zeroBtn.visibility = View.GONE
                zeroBtnBlankSpace.visibility = View.GONE
            } else {
                zeroBtn.visibility = View.VISIBLE
                zeroBtnBlankSpace.visibility = View.VISIBLE
                zeroBtn.setOnClickListener { onZeroButtonClick(isBtnClicked, zeroBtnAction, it) }
            }

            // The first spacer is hidden when either the first or the second button is missing;
            // with only a first action, for example, both second button and first spacer are gone.
            if (firstBtnAction == null) {
                firstBtn.visibility = View.GONE
                firstBtnBlankSpace.visibility = View.GONE
            } else {
                firstBtn.setOnClickListener { onFirstButtonClick(isBtnClicked, firstBtnAction, it) }
            }

            if (secondBtnAction == null) {
                secondBtn.visibility = View.GONE
                firstBtnBlankSpace.visibility = View.GONE
            } else {
                // Inline version of onSecondBottomButtonClick: flag, action, then dismissal.
                secondBtn.setOnClickListener {
                    isBtnClicked.element = true
                    secondBtnAction()
                    dismissDialog()
                }
            }

            // Runs on every dismissal, whether from a button, the back key, an outside touch or
            // dismissDialog. A reader view model gets its toolbar timer reset and auto-scroll
            // restarted, but only when the recommendation list is closed and auto-scroll is in the
            // PAUSE state.
            setOnDismissListener {
                if (viewModel is JVMReader) {
                    if (!viewModel.isRecommendBookListOpen) {
                        viewModel.resetToolbarRunnable()
                        if (viewModel.autoScrollStateLiveData.value == AutoScrollState.PAUSE) {
                            viewModel.startAutoScroll()
                        }
                    }
                }

                // A cancel runs the first non-null of cancelCallback, firstBtnAction and
                // secondBtnAction; zeroBtnAction is never used here. With only a second action, as
                // in apiErrorDialog, a back press runs that action.
                if (!isBtnClicked.element) {
                    if (cancelCallback != null) cancelCallback()
                    else if (firstBtnAction != null) firstBtnAction()
                    else if (secondBtnAction != null) secondBtnAction()
                }
                // Cleared last, after any fallback action has run.
                viewModel?.run {
                    isAlertDialogOpened = false
                }
            }

            // Navigation and confirm keys act on ACTION_UP and volume keys on ACTION_DOWN; handled
            // keys return true so the system does not also process them.
            setOnKeyListener { dialog, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP) {
                    when (keyCode) {
                        // Up / left: first button
                        KeyEvent.KEYCODE_DPAD_UP,
                        KeyEvent.KEYCODE_DPAD_LEFT,
                        KeyEvent.KEYCODE_A,
                        KeyEvent.KEYCODE_W,
                        KeyEvent.KEYCODE_PAGE_UP,
                            -> {
                            // The first press only highlights the first button and a second press
                            // clicks it.
                            if (isFirstBtnFocused) {
                                firstBtn.performClick()
                            } else {
                                focusFirstBtn(
                                    firstBtn,
                                    {isFirstBtnFocused = it},
                                    {isSecondBtnFocused = it},
                                    firstBtnFocusedBg,
                                    secondBtnFocusedBg
                                )
                            }
                            return@setOnKeyListener true
                        }

                        // Down / right: second button
                        KeyEvent.KEYCODE_DPAD_DOWN,
                        KeyEvent.KEYCODE_DPAD_RIGHT,
                        KeyEvent.KEYCODE_D,
                        KeyEvent.KEYCODE_S,
                        KeyEvent.KEYCODE_PAGE_DOWN,
                            -> {
                            // From no focus this lands on the first button rather than the second.
                            // Three presses from a fresh dialog therefore focus first, then
                            // second, then click second.
                            if (!isSecondBtnFocused && !isFirstBtnFocused) {
                                focusFirstBtn(
                                    firstBtn,
                                    {isFirstBtnFocused = it},
                                    {isSecondBtnFocused = it},
                                    firstBtnFocusedBg,
                                    secondBtnFocusedBg
                                )
                            } else if (isSecondBtnFocused) {
                                secondBtn.performClick()
                            } else {
                                focusSecondBtn(
                                    secondBtn,
                                    {isFirstBtnFocused = it},
                                    {isSecondBtnFocused = it},
                                    firstBtnFocusedBg,
                                    secondBtnFocusedBg
                                )
                            }
                            return@setOnKeyListener true
                        }

                        // Confirm
                        KeyEvent.KEYCODE_SPACE,
                        KeyEvent.KEYCODE_ENTER,
                        KeyEvent.KEYCODE_F4,
                        KeyEvent.KEYCODE_NUMPAD_ENTER,
                            -> {
                            // Clicks whichever button is focused. With nothing focused it only
                            // highlights, choosing the second button when no first action exists
                            // and the first otherwise.
                            if (isFirstBtnFocused) {
                                firstBtn.performClick()
                            } else if (isSecondBtnFocused) {
                                secondBtn.performClick()
                            } else if (firstBtnAction == null) {
                                focusSecondBtn(
                                    secondBtn,
                                    {isFirstBtnFocused = it},
                                    {isSecondBtnFocused = it},
                                    firstBtnFocusedBg,
                                    secondBtnFocusedBg
                                )
                            } else {
                                focusFirstBtn(
                                    firstBtn,
                                    {isFirstBtnFocused = it},
                                    {isSecondBtnFocused = it},
                                    firstBtnFocusedBg,
                                    secondBtnFocusedBg
                                )
                            }
                            return@setOnKeyListener true
                        }
                    }
                } else if (event.action == KeyEvent.ACTION_DOWN) {
                    // Volume keys navigate only for a reader whose settings enable volume-button
                    // use; otherwise they fall through to return false and keep their normal
                    // volume behavior.
                    when (keyCode) {
                        // Vol Up
                        KeyEvent.KEYCODE_VOLUME_UP -> {
                            if ((viewModel as? JVMReader)?.settings?.isVolumnBtn == true) {
                                if (isFirstBtnFocused) {
                                    firstBtn.performClick()
                                } else {
                                    focusFirstBtn(
                                        firstBtn,
                                        {isFirstBtnFocused = it},
                                        {isSecondBtnFocused = it},
                                        firstBtnFocusedBg,
                                        secondBtnFocusedBg
                                    )
                                }
                                return@setOnKeyListener true
                            }
                        }

                        // Vol Down
                        KeyEvent.KEYCODE_VOLUME_DOWN -> {
                            if ((viewModel as? JVMReader)?.settings?.isVolumnBtn == true) {
                                if (!isSecondBtnFocused && !isFirstBtnFocused) {
                                    focusFirstBtn(
                                        firstBtn,
                                        {isFirstBtnFocused = it},
                                        {isSecondBtnFocused = it},
                                        firstBtnFocusedBg,
                                        secondBtnFocusedBg
                                    )
                                } else if (isSecondBtnFocused) {
                                    secondBtn.performClick()
                                } else {
                                    focusSecondBtn(
                                        secondBtn,
                                        {isFirstBtnFocused = it},
                                        {isSecondBtnFocused = it},
                                        firstBtnFocusedBg,
                                        secondBtnFocusedBg
                                    )
                                }
                                return@setOnKeyListener true
                            }
                        }
                    }
                }
                // Unhandled keys and actions are left to the dialog's default handling, such as
                // the back key cancelling it.
                return@setOnKeyListener false
            }

            // The key listener and the dismiss listener are both attached before showing, so every
            // dismissal path runs the dismiss listener.
            show()
        }
    }

    /**
     * Bottom-sheet variant with two buttons, no colors and no spacer handling. A message
     * containing a two-digit minute and second time starts a live countdown that replaces the
     * message text.
     */
    fun showBottomDialog(
        context: Context?,
        viewModel: BelnovexViewModel? = null,
        title: String = "",
        message: String = "",
        descMessage: String = "",
        firstBtnText: String = "",
        secondBtnText: String = "",
        firstBtnAction: (() -> Unit)? = null,
        secondBtnAction: (() -> Unit)? = null,
        cancelCallback: (() -> Unit)? = null,
    ) {
        val isBtnClicked = Ref.BooleanRef()
        var isFirstBtnFocused = false
        var isSecondBtnFocused = false

        // A null context skips everything below, including the view model pause.
        dialog = context?.let { BottomSheetDialog(it) }
        dialog?.run {
            viewModel?.run {
                topMenu.removeToolbarRunnable()
                bottomMenu.removeToolbarRunnable()
                pauseAutoScroll()
                isAlertDialogOpened = true
            }

            setContentView(R.layout.belnovex_alert_bottom_dialog)

            val titleView = findViewById<TextView>(R.id.title)
            val messageView = findViewById<TextView>(R.id.message)
            val descMessageView = findViewById<TextView>(R.id.desc_message)
            val firstBtn = findViewById<FrameLayout>(R.id.first_btn)
            val secondBtn = findViewById<FrameLayout>(R.id.second_btn)
            val firstBtnTextView = findViewById<TextView>(R.id.first_btn_text)
            val secondBtnTextView = findViewById<TextView>(R.id.second_btn_text)
            val firstBtnFocusedBg = findViewById<View>(R.id.first_btn_focused_bg)
            val secondBtnFocusedBg = findViewById<View>(R.id.second_btn_focused_bg)

            if (title.isNotEmpty()) {
                titleView.visibility = View.VISIBLE
                titleView.text = title
            } else {
                titleView.visibility = View.GONE
            }

            // Captured and decremented by the countdown runnable; it stays 0 when the message has
            // no time.
            var remainingSeconds = 0
            // 정규식 패턴 정의
            val pattern = Pattern.compile("\\d{2}분\\d{2}초")

            // 정규식 패턴으로 시간을 추출
            val matcher = pattern.matcher(message)
            // Only the first match in the message is used. For a message holding 05 minutes 30
            // seconds, the second marker is stripped and the rest split on the minute marker into
            // 05 and 30, giving 5 * 60 + 30 = 330.
            if (matcher.find(0)) {
                val match = matcher.group()
                // 초 부분 제거
                val cleanedText = match.replace("초", "")
                // 분과 초로 분리
                val timeParts = cleanedText.split("분")
                // 분과 초를 초로 변환하여 저장
                val minutes = timeParts[0].toInt()
                val seconds = timeParts[1].toInt()
                remainingSeconds = minutes * 60 + seconds

                // Each tick decrements before rendering, so from 330 the first text shows 05 and
                // 29. It re-posts itself every 1000 ms until the count reaches 0 or the dialog
                // stops showing. The last rendered text shows 00 and 00; no callback is removed,
                // the isShowing check alone ends it.
                val countdownRunnable = object : Runnable {
                    override fun run() {
                        // 시간이 경과하면 타이머 중지
                        if (remainingSeconds > 0 && isShowing) {
                            // 1초 감소
                            remainingSeconds -= 1
                            // 분과 초 계산
                            val minutes = remainingSeconds / 60
                            val seconds = remainingSeconds % 60
                            // 시간 포맷을 적용
                            val formattedTime = String.format("%02d분 %02d초", minutes, seconds)

                            // The whole message is rebuilt from fixed text, so any other wording
                            // in the caller's message is replaced after the first tick.
                            val newMessage = "인증 요청 제한 횟수를 초과했습니다.\n" +
                                    "$formattedTime 후에 다시 시도해주세요."

                            val spannable = SpannableString(newMessage)

                            // 남은 시간 부분만 색상 변경
                            val startIndex = newMessage.indexOf(formattedTime)
                            val endIndex = startIndex + formattedTime.length
                            spannable.setSpan(
                                ForegroundColorSpan(Color.parseColor("#227BF3")),
                                startIndex,
                                endIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )

                            // Span 적용하여 TextView 업데이트
                            messageView.visibility = View.VISIBLE
                            messageView.text = spannable
                            Handler(Looper.getMainLooper()).postDelayed(this, 1000)
                        }
                    }
                }
                // Posting instead of calling directly defers the first tick until after the plain
                // message is set and show() has run, so isShowing is true and the tick's text
                // replaces the raw message.
                Handler(Looper.getMainLooper()).post(countdownRunnable)
            }

            // The raw message appears first and is overwritten by the first countdown tick when a
            // time matched.
            if (message.isNotEmpty()) {
                messageView.visibility = View.VISIBLE
                messageView.text = message
            } else {
                messageView.visibility = View.GONE
            }

            if (descMessage.isNotEmpty()) {
                descMessageView.visibility = View.VISIBLE
                descMessageView.text = descMessage
            } else {
                descMessageView.visibility = View.GONE
            }

            if (firstBtnText.isNotEmpty()) {
                firstBtnTextView.text = firstBtnText
            }

            if (secondBtnText.isNotEmpty()) {
                secondBtnTextView.text = secondBtnText
            }

            // Unlike the centered dialog, there are no spacers to hide here.
            if (firstBtnAction == null) {
                firstBtn.visibility = View.GONE
            } else {
                // Inline version of onFirstButtonClick: flag, action, then dismissal.
                firstBtn.setOnClickListener {
                    isBtnClicked.element = true
                    firstBtnAction()
                    dismissDialog()
                }
            }

            if (secondBtnAction == null) {
                secondBtn.visibility = View.GONE
            } else {
                secondBtn.setOnClickListener { onSecondBottomButtonClick(isBtnClicked, secondBtnAction, it) }
            }

            // Same resume-and-fallback logic as the centered dialog, so a cancel here also runs
            // cancelCallback, otherwise firstBtnAction, otherwise secondBtnAction.
            setOnDismissListener {
                if (viewModel is JVMReader) {
                    if (!viewModel.isRecommendBookListOpen) {
                        viewModel.resetToolbarRunnable()
                        if (viewModel.autoScrollStateLiveData.value == AutoScrollState.PAUSE) {
                            viewModel.startAutoScroll()
                        }
                    }
                }

                if (!isBtnClicked.element) {
                    if (cancelCallback != null) cancelCallback()
                    else if (firstBtnAction != null) firstBtnAction()
                    else if (secondBtnAction != null) secondBtnAction()
                }
                viewModel?.run {
                    isAlertDialogOpened = false
                }
            }

            // Same key handling as the centered dialog except for confirm.
            setOnKeyListener { dialog, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP) {
                    when (keyCode) {
                        // Up / left: first button
                        KeyEvent.KEYCODE_DPAD_UP,
                        KeyEvent.KEYCODE_DPAD_LEFT,
                        KeyEvent.KEYCODE_A,
                        KeyEvent.KEYCODE_W,
                        KeyEvent.KEYCODE_PAGE_UP,
                            -> {
                            if (isFirstBtnFocused) {
                                firstBtn.performClick()
                            } else {
                                focusFirstBtn(
                                    firstBtn,
                                    {isFirstBtnFocused = it},
                                    {isSecondBtnFocused = it},
                                    firstBtnFocusedBg,
                                    secondBtnFocusedBg
                                )
                            }
                            return@setOnKeyListener true
                        }

                        // Down / right: second button
                        KeyEvent.KEYCODE_DPAD_DOWN,
                        KeyEvent.KEYCODE_DPAD_RIGHT,
                        KeyEvent.KEYCODE_D,
                        KeyEvent.KEYCODE_S,
                        KeyEvent.KEYCODE_PAGE_DOWN,
                            -> {
                            if (!isSecondBtnFocused && !isFirstBtnFocused) {
                                focusFirstBtn(
                                    firstBtn,
                                    {isFirstBtnFocused = it},
                                    {isSecondBtnFocused = it},
                                    firstBtnFocusedBg,
                                    secondBtnFocusedBg
                                )
                            } else if (isSecondBtnFocused) {
                                secondBtn.performClick()
                            } else {
                                focusSecondBtn(
                                    secondBtn,
                                    {isFirstBtnFocused = it},
                                    {isSecondBtnFocused = it},
                                    firstBtnFocusedBg,
                                    secondBtnFocusedBg
                                )
                            }
                            return@setOnKeyListener true
                        }

                        // Confirm
                        KeyEvent.KEYCODE_SPACE,
                        KeyEvent.KEYCODE_ENTER,
                        KeyEvent.KEYCODE_F4,
                        KeyEvent.KEYCODE_NUMPAD_ENTER,
                            -> {
                            // With nothing focused, confirm always highlights the first button
                            // here, with no check for a missing first action.
                            if (isFirstBtnFocused) {
                                firstBtn.performClick()
                            } else if (isSecondBtnFocused) {
                                secondBtn.performClick()
                            } else {
                                focusFirstBtn(
                                    firstBtn,
                                    {isFirstBtnFocused = it},
                                    {isSecondBtnFocused = it},
                                    firstBtnFocusedBg,
                                    secondBtnFocusedBg
                                )
                            }
                            return@setOnKeyListener true
                        }
                    }
                } else if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        // Vol Up
                        KeyEvent.KEYCODE_VOLUME_UP -> {
                            if ((viewModel as? JVMReader)?.settings?.isVolumnBtn == true) {
                                if (isFirstBtnFocused) {
                                    firstBtn.performClick()
                                } else {
                                    focusFirstBtn(
                                        firstBtn,
                                        {isFirstBtnFocused = it},
                                        {isSecondBtnFocused = it},
                                        firstBtnFocusedBg,
                                        secondBtnFocusedBg
                                    )
                                }
                                return@setOnKeyListener true
                            }
                        }

                        // Vol Down
                        KeyEvent.KEYCODE_VOLUME_DOWN -> {
                            if ((viewModel as? JVMReader)?.settings?.isVolumnBtn == true) {
                                if (!isSecondBtnFocused && !isFirstBtnFocused) {
                                    focusFirstBtn(
                                        firstBtn,
                                        {isFirstBtnFocused = it},
                                        {isSecondBtnFocused = it},
                                        firstBtnFocusedBg,
                                        secondBtnFocusedBg
                                    )
                                } else if (isSecondBtnFocused) {
                                    secondBtn.performClick()
                                } else {
                                    focusSecondBtn(
                                        secondBtn,
                                        {isFirstBtnFocused = it},
                                        {isSecondBtnFocused = it},
                                        firstBtnFocusedBg,
                                        secondBtnFocusedBg
                                    )
                                }
                                return@setOnKeyListener true
                            }
                        }
                    }
                }
                return@setOnKeyListener false
            }

            show()
        }
    }

    /**
     * Takes setter lambdas because the flags are local vars of the show method; calling them
     * updates the captured vars. The focused background is shown for the first button and hidden
     * for the second.
     */
    private fun focusFirstBtn(
        firstBtn: FrameLayout,
        isFirstBtnFocused: (Boolean) -> Unit,
        isSecondBtnFocused: (Boolean) -> Unit,
        firstBtnFocusedBg: View,
        secondBtnFocusedBg: View,
    ) {
        firstBtn.requestFocus()
        isFirstBtnFocused(true)
        isSecondBtnFocused(false)
        firstBtnFocusedBg.visibility = View.VISIBLE
        secondBtnFocusedBg.visibility = View.GONE
    }

    /**
     * Mirror of focusFirstBtn for the second button.
     */
    private fun focusSecondBtn(
        secondBtn: FrameLayout,
        isFirstBtnFocused: (Boolean) -> Unit,
        isSecondBtnFocused: (Boolean) -> Unit,
        firstBtnFocusedBg: View,
        secondBtnFocusedBg: View,
    ) {
        secondBtn.requestFocus()
        isFirstBtnFocused(false)
        isSecondBtnFocused(true)
        firstBtnFocusedBg.visibility = View.GONE
        secondBtnFocusedBg.visibility = View.VISIBLE
    }

    /**
     * The empty first action makes the first button visible and also serves as the cancel
     * fallback, so a back press just closes. Button labels come from the layout, since no texts
     * are passed.
     */
    fun loginDialog(context: Context?, viewModel: BelnovexViewModel? = null, returnPage: MOutReturnPage? = null) {
        showDialog(
            context,
            viewModel = viewModel,
            message = "로그인 후 이용하시기 바랍니다.",
            firstBtnAction = {},
            secondBtnAction = {
                context?.run {
                    (context as? Activity)?.finish()
                    // Runs after finish() has been called on an Activity context; a non-Activity
                    // context skips finishing and still opens the login link.
                    BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                        BelnovexRegisterPageMoveByJoaralink.LinkType.LOGIN,
                        returnPage = returnPage
                    )
                }
            })
    }

    /**
     * The first action passed on is always a non-null wrapper, so the first button always shows
     * and a cancel runs the caller's first action, or nothing when none was given. The elvis
     * defaults matter only for a null context, in which case showBottomDialog creates no dialog
     * anyway.
     */
    fun verifyDialog(
        context: Context?, viewModel: BelnovexViewModel? = null, returnPage: MOutReturnPage? = null,
        firstBtnAction: (() -> Unit)? = null, secondBtnAction: (() -> Unit)? = null,
    ) {
        showBottomDialog(
            context, viewModel,
            title = "",
            message = context?.resources?.getString(R.string.need_verify_alert_message) ?: "서비스 이용을 위해 본인 인증이 필요합니다\n인증을 진행하시겠어요?",
            secondBtnText = context?.resources?.getString(R.string.need_verify_alert_btn) ?: "인증 진행",
            firstBtnAction = {
                firstBtnAction?.invoke()
            },
            secondBtnAction = {
                if (secondBtnAction != null) {
                    // A caller-supplied second action replaces the default
                    // finish-and-open-certification behavior entirely.
                    secondBtnAction()
                } else {
                    context?.run {
                        (context as? Activity)?.finish()
                        BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                            BelnovexRegisterPageMoveByJoaralink.LinkType.CERTIFICATION,
                            returnPage = returnPage
                        )
                    }
                }
            })
    }

    /**
     * Only the second button is shown, with the layout's default label. Because it is also the
     * cancel fallback, a back press or outside touch runs the same action as the button, including
     * finishing the activity.
     */
    fun apiErrorDialog(context: Context?, finishActivity: Boolean = true, btnAction: (() -> Unit)? = null) {
        showDialog(
            context,
            message = "데이터를 불러오는데 실패하였습니다.\n잠시 후 다시 시도해주세요.",
            zeroBtnText = "",
            firstBtnText = "",
            secondBtnText = "",
            secondBtnAction = {
                btnAction?.invoke()
                if (finishActivity) {
                    (context as? Activity)?.run {
                        // A JAReader exits through exitReader instead of a plain finish().
                        if (this is JAReader) {
                            exitReader()
                        } else {
                            finish()
                        }
                    }
                } else {
                    // When this runs from the button, the dialog is dismissed here and the
                    // handler's own dismissDialog call finds nothing left. When it runs as the
                    // cancel fallback, the dialog is no longer showing, so this call only clears
                    // the reference.
                    dismissDialog()
                }
            })
    }
}
