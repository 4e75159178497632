/*
 * Screen for changing the account password, with current, new and confirm fields; each field has a
 * delete icon, a show/hide eye, a check icon and an error under-text. onCreateView looks up every
 * view by hand into PasswordChangeBinding. onViewCreated then wires text watchers, focus, click,
 * editor-action, touch and layout listeners to that binding, so binding must be set before any of
 * them runs. updateSubmitButton sets the submit button's enabled state from the three fields, the
 * stored hash of the current password and the two error texts. Submit sends the encoded current
 * password to UserManager.requestMemberCheck, with an ActionHandler as the callback.
 */
package app.booklist2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.viewbinding.ViewBindings
import app.adapter.DialogClickListener2
import app.auth2.UserManager
import app.dispatch.ActionHandler
import app.ebook.ReaderDialogClickListener
import app.ebook.ReaderMenuClickListener
import app.net.ImageLoader
import app.prefs.PrefsHelper
import app.reader.listeners.ClickDispatcher
import app.reader.listeners.ViewClickDispatcher
import app.reader.listeners.ViewClickListener
import app.ui.SwitchClickListener
import app.ui.binding.PasswordChangeBinding
import app.util.AppUtils
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.ddd.presentation.view.webnovel.ReaderLayoutListener
import com.belnovex.mobile.ebook.EbookEditorActionListener
import java.security.NoSuchAlgorithmException
import java.util.regex.Pattern
import app.util.StringHelpers

class PasswordChangeFragment : Fragment() {

    /**
     * binding is set in onCreateView. Reading it earlier, including through updateSubmitButton or
     * any listener, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PasswordChangeBinding
    lateinit var netManager: ImageLoader
    /**
     * The pattern requires at least one letter, one listed special character and one digit, with 8
     * to 15 characters in total. For example, "abcd123!" matches, but "abcd1234" fails because it
     * has no special character. PasswordTextWatcher uses it to check the confirm field.
     */
    val passwordPattern: Pattern =
        Pattern.compile("^(?=.*[a-zA-Z])(?=.*[!@#$%^&*()_+|{}:\">?</*-,])(?=.*[0-9]).{8,15}$")

    /**
     * Asks before leaving only when at least one of the three fields has text; if all are empty,
     * it finishes the activity at once. In the dialog, the first button does nothing and the
     * second finishes the activity.
     */
    fun confirmExit() {
        val hasCurrent = AppUtils.hasText(binding.etextInfoChangePasswordCurrent.text.toString())
        val hasNew = AppUtils.hasText(binding.etextInfoChangePasswordNew.text.toString())
        val hasConfirm = AppUtils.hasText(binding.etextInfoChangePasswordConfirm.text.toString())
        val hasInput = hasCurrent || hasNew || hasConfirm

        // The fields are read before this check, so a detached fragment still reads its views but
        // then returns without doing anything.
        val activity = activity ?: return

        if (hasInput) {
            val cancelMessage = resources.getString(R.string.info_management_member_btn_title_cancel_notice)
            BelnovexAlertDialog.showDialog(
                context = getActivity(),
                message = cancelMessage,
                firstBtnAction = {},
                secondBtnAction = {
                    activity.finish()
                }
            )
        } else {
            activity.finish()
        }
    }

    /**
     * Returns false when the fragment is detached, which keeps submit disabled in
     * updateSubmitButton. The input goes through StringHelpers and the result is compared with the
     * "random_string" preference.
     */
    fun isPasswordMatch(editText: String): Boolean {
        val activity = activity ?: return false

        return try {
            // The input is encoded, then MD5-hashed to hex, and only that hash is compared. The
            // "random_string" pref must therefore hold a hash made the same way.
            val hash = StringHelpers.md5Hex(StringHelpers.encodeForStorage(editText))
            val stored = PrefsHelper.getString(activity, "random_string")
            hash == stored
        } catch (e: NoSuchAlgorithmException) {
            // NoSuchAlgorithmException is rethrown unchecked, so a missing digest algorithm
            // crashes the caller rather than returning false.
            throw RuntimeException(e)
        }
    }

    /**
     * Does nothing if the fragment is detached or no view has focus. Clearing focus fires that
     * field's focus-change listener from onViewCreated before the keyboard is hidden, using the
     * window token of the view that held focus.
     */
    fun hideKeyboard() {
        val activity = activity ?: return
        val focused = activity.currentFocus ?: return

        focused.clearFocus()

        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(focused.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the returned view is attached by the fragment manager, not
        // here.
        val rootView =
            inflater.inflate(R.layout.ddd_setting_fragment_info_security, container, false)

        // Each required view is looked up by id, and a missing one throws a NullPointerException
        // naming the resource. A layout that lacks any of these ids therefore fails as soon as the
        // view is created.
        val buttonContainer =
            ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.button_container)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.button_container
                        )
                    )
        // The guidelines and the underline are only checked for presence; they are not passed into
        // PasswordChangeBinding.
        ViewBindings.findChildViewById<Guideline>(rootView, R.id.confirm_guideline)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.confirm_guideline
                        )
                    )

        val confirmCheckIcon =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.confirm_img_input_check)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.confirm_img_input_check
                        )
                    )
        ViewBindings.findChildViewById<Guideline>(rootView, R.id.current_guideline)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.current_guideline
                        )
                    )
        val currentCheckIcon =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.current_img_input_check)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.current_img_input_check
                        )
                    )
        val eyeConfirm =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.ddd_img_eye_slash_confirm)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.ddd_img_eye_slash_confirm
                        )
                    )
        val eyeCurrent =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.ddd_img_eye_slash_current)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.ddd_img_eye_slash_current
                        )
                    )

        val eyeNew =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.ddd_img_eye_slash_new)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.ddd_img_eye_slash_new
                        )
                    )
        val deleteConfirm =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.ddd_img_input_delete_confirm)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.ddd_img_input_delete_confirm
                        )
                    )
        val deleteCurrent =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.ddd_img_input_delete_current)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.ddd_img_input_delete_current
                        )
                    )
        val deleteNew = ViewBindings.findChildViewById<ImageView>(rootView, R.id.ddd_img_input_delete_new)
                ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.ddd_img_input_delete_new
                        )
                    )
        val confirmInput =
            ViewBindings.findChildViewById<EditText>(rootView, R.id.etext_info_change_password_confirm)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.etext_info_change_password_confirm
                        )
                    )
        val currentInput =
            ViewBindings.findChildViewById<EditText>(rootView, R.id.etext_info_change_password_current)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.etext_info_change_password_current
                        )
                    )

        val newInput = ViewBindings.findChildViewById<EditText>(rootView, R.id.etext_info_change_password_new)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.etext_info_change_password_new
                        )
                    )

        ViewBindings.findChildViewById<Guideline>(rootView, R.id.new_guideline)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.new_guideline
                        )
                    )

        val newCheckIcon = ViewBindings.findChildViewById<ImageView>(rootView, R.id.new_img_input_check)
                ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.new_img_input_check
                        )
                    )
        val confirmErrorText =
            ViewBindings.findChildViewById<TextView>(rootView, R.id.password_confirm_under_text)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.password_confirm_under_text
                        )
                    )
        val currentErrorText =
            ViewBindings.findChildViewById<TextView>(rootView, R.id.password_current_under_text)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.password_current_under_text
                        )
                    )

        val newErrorText = ViewBindings.findChildViewById<TextView>(rootView, R.id.password_new_under_text)
                ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.password_new_under_text
                        )
                    )
        val scrollView = ViewBindings.findChildViewById<ScrollView>(rootView, R.id.scrollView)
                ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.scrollView
                        )
                    )
        val buttonCancel = ViewBindings.findChildViewById<Button>(rootView, R.id.tview_changed_cancel)
                ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.tview_changed_cancel
                        )
                    )
        val buttonSubmit = ViewBindings.findChildViewById<Button>(rootView, R.id.tview_changed_confirm)
                ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.tview_changed_confirm
                        )
                    )
        ViewBindings.findChildViewById<View>(rootView, R.id.underline)
                ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(
                            R.id.underline
                        )
                    )

        // rootView is cast to ConstraintLayout, so the layout root must be one. The argument order
        // must match PasswordChangeBinding's constructor. Many arguments share the ImageView,
        // EditText or TextView type, so a swap would still compile but wire the wrong view.
        binding = PasswordChangeBinding(
            rootView as ConstraintLayout,
            buttonContainer,
            confirmCheckIcon,
            currentCheckIcon,
            eyeConfirm,
            eyeCurrent,
            eyeNew,
            deleteConfirm,
            deleteCurrent,
            deleteNew,
            confirmInput,
            currentInput,
            newInput,
            newCheckIcon,
            confirmErrorText,
            currentErrorText,
            newErrorText,
            scrollView,
            buttonCancel,
            buttonSubmit
        )

        // Obtained with this fragment's LoaderManager, so its loaders are scoped to the fragment
        // rather than the activity.
        netManager = ImageLoader.obtain(getActivity(), LoaderManager.getInstance(this))

        return binding.rootLayout
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // status stays null when no context is attached. darkMode treats null as false, but the
        // raw status, possibly null, is what the three eye-icon listeners receive.
        var status: Boolean? = null;
        val context = context
        if (context != null)
          status = context.isDarkMode();
        val darkMode = status == true;

        // In dark mode, the delete and eye icons of all three fields switch to the night
        // drawables; otherwise they use the default ones.
        if (darkMode) {
            binding.dddImgInputDeleteCurrent.setImageResource(R.drawable.ddd_img_input_delete_night)
            binding.dddImgEyeSlashCurrent.setImageResource(R.drawable.ddd_img_eye_slash_night)
            binding.dddImgInputDeleteNew.setImageResource(R.drawable.ddd_img_input_delete_night)
            binding.dddImgEyeSlashNew.setImageResource(R.drawable.ddd_img_eye_slash_night)
            binding.dddImgInputDeleteConfirm.setImageResource(R.drawable.ddd_img_input_delete_night)
            binding.dddImgEyeSlashConfirm.setImageResource(R.drawable.ddd_img_eye_slash_night)

        } else {
            binding.dddImgInputDeleteCurrent.setImageResource(R.drawable.ddd_img_input_delete)
            binding.dddImgEyeSlashCurrent.setImageResource(R.drawable.ddd_img_eye_slash)
            binding.dddImgInputDeleteNew.setImageResource(R.drawable.ddd_img_input_delete)
            binding.dddImgEyeSlashNew.setImageResource(R.drawable.ddd_img_eye_slash)
            binding.dddImgInputDeleteConfirm.setImageResource(R.drawable.ddd_img_input_delete)
            binding.dddImgEyeSlashConfirm.setImageResource(R.drawable.ddd_img_eye_slash)

        }

        // The watchers are not added to the EditTexts here; each is handed to a focus listener.
        // newWatcher, a PasswordTextWatcher that validates against the new and confirm fields,
        // goes to the confirm field's focus listener. currentWatcher goes to the current field and
        // confirmWatcher to the new field.
        val currentWatcher = EmailTextWatcher(this.binding, this)
        val confirmWatcher = PasswordTextWatcher2(this.binding, this)
        val newWatcher = PasswordTextWatcher(this.binding, this)

        val currentFocusChange = PasswordFocusListener(this.binding, currentWatcher, this)
        this.binding.etextInfoChangePasswordCurrent.onFocusChangeListener = currentFocusChange

        // Every eye and delete icon gets its own listener instance built with the shared binding
        // and a distinct integer code.
        val eyeCurrentClick = DialogClickListener2(4, this.binding, status)
        this.binding.dddImgEyeSlashCurrent.setOnClickListener(eyeCurrentClick)

        val deleteCurrentClick = ViewClickListener(this.binding, 11)
        this.binding.dddImgInputDeleteCurrent.setOnClickListener(deleteCurrentClick)

        val newFocusChange = NewPasswordFocusListener(this.binding, confirmWatcher, this)
        this.binding.etextInfoChangePasswordNew.onFocusChangeListener = newFocusChange

        val eyeNewClick = ReaderDialogClickListener(5, this.binding, status)
        this.binding.dddImgEyeSlashNew.setOnClickListener(eyeNewClick)

        val deleteNewClick = ViewClickDispatcher(this.binding, 10)
        this.binding.dddImgInputDeleteNew.setOnClickListener(deleteNewClick)

        val confirmFocusChange = ConfirmPasswordFocusListener(this.binding, newWatcher, this)
        this.binding.etextInfoChangePasswordConfirm.onFocusChangeListener = confirmFocusChange

        val eyeConfirmClick = ReaderMenuClickListener(8, this.binding, status)
        this.binding.dddImgEyeSlashConfirm.setOnClickListener(eyeConfirmClick)

        // Handles the IME action on the confirm field, the last of the three inputs.
        val imeOptionsListener =
            EbookEditorActionListener(this, this.binding, 1)
        this.binding.etextInfoChangePasswordConfirm.setOnEditorActionListener(imeOptionsListener)

        // Touches on the scroll view go to DropdownTouchListener, which also holds the fragment.
        val dropdownTouchListener = DropdownTouchListener(this.binding, this)
        this.binding.scrollView.setOnTouchListener(dropdownTouchListener)

        val deleteConfirmClick = ClickDispatcher(this.binding, 14)
        this.binding.dddImgInputDeleteConfirm.setOnClickListener(deleteConfirmClick)

        // Registered on the root's ViewTreeObserver, so it is called on each global layout pass of
        // this view tree.
        val globalLayoutListener = ReaderLayoutListener(1, this, this.binding)
        this.binding.rootLayout.getViewTreeObserver()
            .addOnGlobalLayoutListener(globalLayoutListener)

        // The cancel button goes through SwitchClickListener with this fragment.
        val cancelClickListener = SwitchClickListener(this, 12)
        this.binding.tviewChangedCancel.setOnClickListener(cancelClickListener)

        // Submit checks the current password with the server first; on success ActionHandler sends
        // the change (api_member_passwd_modify).
        val submitClickListener = View.OnClickListener {
            val activity = activity ?: return@OnClickListener
            // The current password is passed through the same encodeForStorage as in
            // isPasswordMatch, but without the MD5 step. The server's answer reaches
            // ActionHandler, which is built with this fragment.
            UserManager.requestMemberCheck(activity, LoaderManager.getInstance(this),
                StringHelpers.encodeForStorage(binding.etextInfoChangePasswordCurrent.text.toString()), ActionHandler(this, 0))
        }
        this.binding.tviewChangedConfirm.setOnClickListener(submitClickListener)
    }

    /**
     * The method is static so that listeners holding only the fragment can call it. It reads
     * fragment.binding, so it must not run before onCreateView.
     */
    companion object {
        // Enables submit once all fields are filled, the current password matches and no error is shown.
        @JvmStatic
        fun updateSubmitButton(fragment: PasswordChangeFragment) {
            val binding = fragment.binding
            val currentLengthCheck = binding.etextInfoChangePasswordCurrent.text.toString().length
            // The && chain short-circuits, so the hash in isPasswordMatch is computed only when
            // all three fields are non-empty; a detached fragment makes it false. The two error
            // texts need different hidden states: the new-field text must be GONE and the confirm
            // text must be INVISIBLE. Any other state keeps submit disabled, even with every field
            // filled.
            val enabled = currentLengthCheck > 0 &&
                        binding.etextInfoChangePasswordNew.text.toString().length > 0 &&
                        binding.etextInfoChangePasswordConfirm.text.toString().length > 0 &&
                        fragment.isPasswordMatch(binding.etextInfoChangePasswordCurrent.text.toString()) &&
                        binding.passwordNewUnderText.visibility == View.GONE &&
                        binding.passwordConfirmUnderText.visibility == View.INVISIBLE
            binding.tviewChangedConfirm.isEnabled = enabled
        }
    }
}
