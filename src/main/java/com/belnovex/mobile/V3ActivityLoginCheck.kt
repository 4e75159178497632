/*
 * Password confirmation screen for member info management: onCreate loads the layout, reads an
 * optional tab index from the intent extras, picks day or night icons, and hands the activity to a
 * set of handler objects for the password field, the clear and visibility icons and the confirm
 * button. The handlers get the activity itself, and checkPassword either sends the encoded
 * password to UserManager with a LoginCheckResultCallback or shows the enter-password message.
 * dispatchTouchEvent drops focus and hides the keyboard when a tap lands outside the focused text
 * field.
 */
package com.belnovex.mobile

import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import app.auth2.UserManager
import app.base.BaseActivity
import app.ui.handlers.ClearTextClickListener
import app.ui.handlers.LoginCheckClickListener
import app.ui.handlers.LoginCheckFocusListener
import app.ui.handlers.LoginCheckKeyListener
import app.ui.handlers.LoginCheckResultCallback
import app.ui.handlers.LoginEditorActionListener
import app.ui.handlers.PasswordTextWatcher
import app.ui.handlers.PasswordVisibilityToggleListener
import app.util.AppUtils
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import app.util.StringHelpers

/*******************************************
 * @purpose : 비밀번호 확인 화면
 *******************************************/
open class V3ActivityLoginCheck : BaseActivity() {
    /**
     * Set to this in onCreate; checkPassword passes it to UserManager as the requesting activity.
     */
    lateinit var activity: V3ActivityLoginCheck
    lateinit var passwordEdit: EditText
    @JvmField var hintText: TextView? = null
    lateinit var confirmButton: Button
    /**
     * Null until checkPassword first runs with empty input, which looks the view up and stores it
     * here.
     */
    @JvmField var enterPasswordMessage: TextView? = null
    /**
     * Tab index from the intent extras; stays 0 when the extra is absent.
     */
    var mainTabIndex = 0

    /**
     * Only a press-down is checked, so a gesture that starts inside the field keeps focus even if
     * it ends outside.
     */
    final override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focusedView = currentFocus
            if (focusedView is EditText) {
                val outRect = Rect()
                focusedView.getGlobalVisibleRect(outRect)
                // The raw touch point is compared with the field's visible bounds; a tap inside
                // the field keeps both focus and keyboard.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    focusedView.clearFocus()
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
                }
            }
        }
        // Called in every case, so the tap still reaches the view under it after focus is cleared.
        return super.dispatchTouchEvent(ev)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ddd_setting_member_info_management_password_check)

        // Assigned before any handler is attached, since checkPassword reads this field.
        activity = this

        val extras = intent.extras
        if (extras != null && extras.containsKey("mainTabIndex")) {
            mainTabIndex = extras.getInt("mainTabIndex")
        }

        title = "회원정보 관리"
        passwordEdit = findViewById<View>(R.id.etext_check_password) as EditText
        confirmButton = findViewById<View>(R.id.tview_check_confirm) as Button
        val deleteButton = findViewById<View>(R.id.ddd_img_input_delete) as ImageView
        val eyeSlash = findViewById<View>(R.id.ddd_img_eye_slash) as ImageView

        // Read once; the same flag chooses the icon set below and is also handed to
        // PasswordVisibilityToggleListener.
        val mode = activity.isDarkMode()

        // 아이콘 설정
        if (mode) {
            eyeSlash.setImageResource(R.drawable.ddd_img_eye_slash_night)
            deleteButton.setImageResource(R.drawable.ddd_img_input_delete_night)
        } else {
            eyeSlash.setImageResource(R.drawable.ddd_img_eye_slash)
            deleteButton.setImageResource(R.drawable.ddd_img_input_delete)
        }

        // 리스너 설정
        passwordEdit.addTextChangedListener(PasswordTextWatcher(this, deleteButton))
        // Handlers receive the activity itself rather than single views; the delete icon is also
        // passed to the text watcher and the focus listener.
        passwordEdit.setOnEditorActionListener(LoginEditorActionListener(this))
        deleteButton.setOnClickListener(ClearTextClickListener(this))
        eyeSlash.setOnClickListener(PasswordVisibilityToggleListener(this, mode, eyeSlash))
        passwordEdit.setOnKeyListener(LoginCheckKeyListener(this))
        passwordEdit.onFocusChangeListener = LoginCheckFocusListener(this, deleteButton)
        confirmButton.setOnClickListener(LoginCheckClickListener(this))
    }

    companion object {
        /**
         * JvmStatic makes this callable as a plain static method from Java as well as from Kotlin.
         */
        @JvmStatic
        fun checkPassword(check: V3ActivityLoginCheck) {

            // The field's text is read at call time on each submission; nothing is cached between
            // taps.
            if (AppUtils.hasText(check.passwordEdit.text.toString())) {
                // The request runs on a LoaderManager tied to this activity, the password goes
                // through StringHelpers.encodeForStorage rather than as typed, and the outcome is
                // delivered to LoginCheckResultCallback built around the same activity.
                UserManager.requestMemberCheck(
                    check.activity,
                    LoaderManager.getInstance(check),
                    StringHelpers.encodeForStorage(check.passwordEdit.text.toString()),
                    LoginCheckResultCallback(check)
                )
            } else {
                // The message view is looked up again on each empty submission and made visible;
                // nothing in this method hides it again.
                check.enterPasswordMessage = check.findViewById<View>(R.id.enter_password) as TextView?
                check.enterPasswordMessage!!.visibility = View.VISIBLE
            }
        }
    }
}
