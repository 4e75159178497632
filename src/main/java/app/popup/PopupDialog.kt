/*
 * Builds a full-screen translucent popup whose body and buttons are picked by an integer type code
 * in create, and runs the share flow started from it. create inflates one layout, fills the body
 * (text, rating, number picker area or share icons), then the button row, and wires each button to
 * one shared dismiss listener that callers replace through setYesListener or setNoListener. For
 * the share type, loadShareOptions turns stored share data into tappable items; a tap closes the
 * popup and either asks the user to log in or starts ShareTask. ShareTask reads book identifiers
 * from the host activity on the main thread, fills empty query parameters of the item's link in
 * the background, then copies or sends the server's share text or opens the built link in a web
 * view. Every dismissal also reports to DialogRegistry, and back presses go to the no or ok button
 * instead of closing directly.
 */
package app.popup

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.belnovex.mobile.ActivityWebView
import com.belnovex.mobile.R
import com.belnovex.mobile.bookdetail.ActivityBookDetail
import com.belnovex.mobile.hybrid.HybridActivity
import com.belnovex.mobile.hybrid.bridges.BelnovexOpenSharePopup
import com.belnovex.mobile.view.login.ActivityLogIn
import com.belnovex.mobile.viewer.ActivityViewerV2

import app.analytics.AnalyticsLogger
import app.auth2.UserManager
import app.model.Credentials
import app.net.HttpClient
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.AppUtils
import app.util.GlideUtils
import app.util.RequestCounter

import java.lang.ref.WeakReference

import org.json.JSONException
import org.json.JSONObject
import app.util.StringHelpers

/**
 * hostContext is public because the listeners and ShareTask read it; the login, web view and
 * transition paths cast it to Activity, so it must be an Activity for those to work.
 */
class PopupDialog(@JvmField var hostContext: Context) : Dialog(hostContext, android.R.style.Theme_Translucent_NoTitleBar) {
    @JvmField var checked: Boolean
    /**
     * A single instance, created in init, is set on every button create wires up; it closes this
     * dialog whatever view was clicked.
     */
    val cl_dismiss: View.OnClickListener
    var content: TextView? = null
    var subContent: TextView? = null
    @JvmField var numberPickerContainer: LinearLayout? = null
    @JvmField var numberPickerInfo: TextView? = null
    @JvmField var numberPickers: Array<NumberPicker>? = null
    @JvmField var message: String = ""
    @JvmField var agreeCheckBox: CheckBox? = null
    @JvmField var noButton: TextView? = null
    @JvmField var okButton: TextView? = null
    var popupView: View? = null
    var ratingBar: RatingBar? = null
    var shareLayout: LinearLayout? = null
    var threeEtcButton: TextView? = null
    var threeNoButton: TextView? = null
    var threeYesButton: TextView? = null
    var title: TextView? = null
    @JvmField var yesButton: TextView? = null

    init {
        cl_dismiss = DismissClickListener()
        checked = false
    }

    /**
     * Holds one share item's data: title becomes the chooser title, and shareType decides in
     * ShareTask whether the server is called or the link is opened.
     */
    class ShareClickListener(val dialog: PopupDialog, val title: String?, val shareType: String?, val linkUrl: String?) : View.OnClickListener {

        /**
         * Expects the clicked view's tag to be the dialog to close; setYesListener and
         * setNoListener set that tag.
         */
        class LoginClickListener(private val shareListener: ShareClickListener?) : View.OnClickListener {
            override fun onClick(v: View?) {
                (v!!.tag as PopupDialog).dismiss()
                // The host context of the share popup, already dismissed at this point, is used to
                // launch login; the cast below requires it to be an Activity.
                val intent = Intent(shareListener!!.dialog.hostContext, ActivityLogIn::class.java)
                shareListener.dialog.hostContext.startActivity(intent)
                (shareListener.dialog.hostContext as Activity).overridePendingTransition(0, 0)
            }
        }

        class CancelClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                (v!!.tag as PopupDialog).dismiss()
            }
        }

        override fun onClick(v: View?) {
            val multiPopup: PopupDialog? = this.dialog
            // The share popup is closed first, in both branches.
            multiPopup!!.dismiss()
            val context = multiPopup.hostContext
            if (UserManager.hasValidToken(context)) {
                // The argument order title, shareType, linkUrl must match the args[0], args[1],
                // args[2] reads in doInBackground.
                PopupDialog.ShareTask(context).execute(this.title, this.shareType, this.linkUrl)
                return
            }
            // Not logged in: ask the user to log in first
            val loginListener = LoginClickListener(this)
            val cancelListener = CancelClickListener()
            // Both listeners reach the confirm dialog through the clicked view's tag; the login
            // listener goes back through this share item to find the host context.
            DialogRegistry.INSTANCE.showConfirm(context, "", context.getResources().getString(R.string.list_basic_not_login), loginListener, cancelListener)
        }
    }

    /**
     * All three type slots are Any: onPreExecute and onPostExecute run on the main thread and
     * doInBackground on a worker, and the String fields carry values between these phases.
     */
    class ShareTask : AsyncTask<Any, Any, Any> {
        var bookCode = ""
        var cid = ""
        /**
         * Held weakly so a destroyed activity can be collected; each phase re-reads it and skips
         * its work when it is gone.
         */
        val context: WeakReference<Context>
        /**
         * Computed once at construction as the counter plus 1000000; the same id goes to
         * PopupQueue in onPreExecute and is removed in onPostExecute, a removal reached only when
         * the task was not cancelled and the context still exists.
         */
        val reqId = RequestCounter.INSTANCE.number + 1000000
        var resultUrl = ""
        var shareType = ""
        var title = ""

        constructor(context: Context?) {
            this.context = WeakReference(context)
        }

        override fun onPreExecute() {
            // Runs before the background step, so the book code and chapter id read here are ready
            // for the book_code and cid parameters; only these three host types supply values, any
            // other leaves both empty.
            val c = context.get()
            if (c != null) {
                PopupQueue.INSTANCE.showFor(c, reqId)
                if (c is ActivityBookDetail) {
                    bookCode = c.getBookDetailInfo()?.book_code ?: ""
                } else if (c is ActivityViewerV2) {
                    val chapter = c.chapter
                    bookCode = chapter.bookCode ?: ""
                    cid = chapter.cid ?: ""
                } else if (c is HybridActivity) {
                    // Read from a static field of the bridge class, not from the activity
                    // instance.
                    bookCode = BelnovexOpenSharePopup.bookCode
                }
            }
        }

        override fun doInBackground(vararg args: Any?): Any? {
            val c = context.get()
            if (c != null) {
                // title and shareType are kept in fields because onPostExecute reads them; args
                // must be the three Strings that ShareClickListener passes.
                title = args[0] as String
                shareType = args[1] as String
                val url = Uri.parse(args[2] as String)
                val cs = java.util.ArrayList<Credentials>()
                // queryParameterNames is a set, so a repeated name yields one entry and
                // getQueryParameter gives its first value; with no query at all, cs stays empty
                // and the request is sent with no params.
                if (url.queryParameterNames.size > 0) {
                    // Empty query parameters are filled in with the app's own values
                    for (action in url.queryParameterNames) {
                        // For example, sns_type=copy&book_code=&ver= keeps sns_type as copy, fills
                        // book_code with bookCode and ver with the app version name; a name not
                        // matched below is sent empty.
                        if (AppUtils.isEmpty2(url.getQueryParameter(action))) {
                            var value: String
                            when (action) {
                                "sign" -> value = StringHelpers.encodeForStorage(AppUtils.getSignatureHash(c))
                                "cid" -> value = cid
                                "ver" -> value = AppUtils.getAppVersionName(c)
                                "devicetoken" -> value = AppUtils.getDeviceUniqueId(c)
                                "token" -> value = if (UserManager.hasValidToken(c)) PrefsHelper.getString(c, "str_user_token") else ""
                                "api_key" -> value = ServerConfig.getString("api_key")
                                "device" -> value = "android"
                                "deviceuid" -> {
                                    Log.d("DEVICEUID--DO", "GET")
                                    // The stored registration id wins; only when it is empty does
                                    // the value come from the DEVICE_UID preference file,
                                    // defaulting to the literal string NULL.
                                    if (PrefsHelper.getString(c, "str_fcm_regid").isEmpty()) {
                                        val preferences = c.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE)
                                        var DEVICE_UID = preferences.getString("DEVICE_UID", "NULL")
                                        // getString is declared nullable, so this check keeps
                                        // value non-null.
                                        if (DEVICE_UID == null) {
                                            DEVICE_UID = "NULL"
                                        }
                                        value = DEVICE_UID
                                    } else {
                                        value = PrefsHelper.getString(c, "str_fcm_regid")
                                    }
                                }
                                "book_code" -> value = bookCode
                                else -> value = ""
                            }
                            cs.add(Credentials(action, value))
                        } else {
                            // Non-empty values pass through unchanged, in the same order as the
                            // names.
                            cs.add(Credentials(action, url.getQueryParameter(action)))
                        }
                    }
                }
                val request = ApiRequests.buildRequestFromUri(c, url)
                // The request's own parsed params are cleared and replaced by cs, so the params
                // sent are exactly the resolved list.
                request!!.params.clear()
                request.addAllParams(cs)
                // copy and etc need the server's share text, so the request is sent now; every
                // other type only needs the final link, built as url plus query string and opened
                // later, with null as the result.
                return if ("copy" == shareType || "etc" == shareType) {
                    HttpClient.execute(c, request)
                } else {
                    resultUrl = "${request.url}${AppUtils.buildQueryString(request.params)}"
                    null
                }
            }
            // A collected context skips all work and returns null.
            return null
        }

        override fun onPostExecute(result: Any?) {
            // The result is null for link-type shares, for a gone context, or when HttpClient
            // returns none, so the cast is nullable.
            val response = result as HttpResponse2?
            if (!isCancelled) {
                val c = context.get()
                if (c != null) {
                    PopupQueue.INSTANCE.removeId(reqId)
                    // The branch follows the shareType set in doInBackground, not the response.
                    if ("copy" == shareType || "etc" == shareType) {
                        var message: String?
                        var url: String?
                        if (ResponseHandler2.handleResponse(response, false, true)) {
                            try {
                                // share_message and share_url from the body are joined as message,
                                // newline, url for both the chooser and the clipboard.
                                val json = JSONObject(response!!.body)
                                message = AppUtils.optStringSafe("share_message", json)
                                url = AppUtils.optStringSafe("share_url", json)
                                val i: Intent
                                // Here shareType can only be etc, since the outer check allows
                                // just copy or etc; etc opens a system chooser titled with the
                                // share title.
                                if (shareType != "copy") {
                                    i = Intent(Intent.ACTION_SEND)
                                    i.type = "text/plain"
                                    i.putExtra(Intent.EXTRA_TEXT, "$message\n$url")
                                    c.startActivity(Intent.createChooser(i, title))
                                } else {
                                    val clipboard = c.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                    clipboard.setPrimaryClip(ClipData.newPlainText("", "$message\n$url"))
                                    Toast.makeText(c, "클립보드에 복사 되었습니다.", Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: JSONException) {
                                // A body that is not valid JSON is logged and nothing is shared.
                                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                                return
                            }
                        }
                    } else if (AppUtils.hasText(resultUrl)) {
                        // Link-type shares open resultUrl in ActivityWebView; an empty resultUrl
                        // opens nothing.
                        val intent = Intent(c, ActivityWebView::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("title", title)
                        intent.putExtra("url", resultUrl)
                        // The cast requires the host to be an Activity for the transition
                        // override.
                        val activity = c as Activity
                        activity.startActivity(intent)
                        activity.overridePendingTransition(0, 0)
                    }
                }
            }
        }
    }

    /**
     * Inner so it can reach the owning dialog; one instance serves every button because it ignores
     * the clicked view.
     */
    private inner class DismissClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            this@PopupDialog.dismiss()
        }
    }

    companion object {

        // Builds the popup; the type code selects the body and the button row
        @JvmStatic
        fun create(context: Context, titlestr: String?, strContent: CharSequence?, type: Int): PopupDialog {
            // The new dialog's hostContext is the context passed in, read back below as context2.
            val dialog = PopupDialog(context)
            try {
                // Inflated without a parent; the view is attached only at the end through
                // addContentView, after body and buttons are set up.
                dialog.popupView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.cu_dialog, null as ViewGroup?)
                dialog.title = dialog.popupView!!.findViewById<TextView>(R.id.tv_popup_title)
                // The layout's own title stays when titlestr has no text; title is looked up
                // before the body so loadShareOptions for type 50 can overwrite it.
                if (AppUtils.hasText(titlestr!!)) {
                    dialog.title!!.text = titlestr
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                // Returning here skips body, buttons, setCancelable and addContentView, so the
                // dialog has no content view attached.
                return dialog
            }
            val context2 = dialog.hostContext
            try {
                // This switch fills the body and the next one picks buttons; a type can appear in
                // both, e.g. 30 gets a rating bar here and two buttons there.
                when (type) {
                    30 -> {
                        dialog.ratingBar = dialog.popupView!!.findViewById(R.id.rb_popup_rating)
                        // The starting rating is a string resource parsed as a float; a value that
                        // does not parse throws and is caught below, returning the dialog early.
                        dialog.ratingBar!!.rating = context2.getResources().getString(R.string.send_data_book_rating_grade_index_basic).toFloat()
                        dialog.ratingBar!!.visibility = View.VISIBLE
                    }
                    40 -> {
                        // Only the section and its info and container views are shown; the pickers
                        // themselves come from createNumberPicker, which create does not call.
                        dialog.popupView!!.findViewById<LinearLayout>(R.id.ll_popup_numberpicker)!!.setVisibility(View.VISIBLE)
                        dialog.numberPickerInfo = dialog.popupView!!.findViewById<TextView>(R.id.tv_popup_numberpicker_info)
                        dialog.numberPickerContainer = dialog.popupView!!.findViewById<LinearLayout>(R.id.ll_popup_numberpicker_container)
                    }
                    50 -> {
                        // Type 50 shows share icons instead of text, so strContent is ignored.
                        dialog.loadShareOptions()
                    }
                    else -> {
                        val content = dialog.popupView!!.findViewById<TextView>(R.id.tv_popup_content)
                        dialog.content = content
                        dialog.content!!.setText(strContent)
                        dialog.content!!.visibility = View.VISIBLE
                        // 11, 21, 60 and 25 are centered, 10 and 20 are left-aligned and
                        // vertically centered, and other types keep the layout's gravity.
                        if (type == 11 || type == 21 || type == 60 || type == 25) {
                            dialog.content!!.gravity = Gravity.CENTER
                        } else if (type == 10 || type == 20) {
                            dialog.content!!.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                        }
                        if (type == 60) {
                            // The agree checkbox exists only for type 60.
                            val checkBox = dialog.popupView!!.findViewById<CheckBox>(R.id.cbox_checked)
                            dialog.agreeCheckBox = checkBox
                            dialog.agreeCheckBox!!.setOnCheckedChangeListener(SendErrorCheckListener(dialog))
                            dialog.agreeCheckBox!!.visibility = View.VISIBLE
                        }
                    }
                }
            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                // Same early return as above: no buttons and no content view.
                return dialog
            }
            val cl_dismiss = dialog.cl_dismiss
            try {
                // Every button starts out only closing the dialog; callers replace yes/no with
                // setYesListener or setNoListener. A type not listed here gets no button
                // row but still gets content.
                when (type) {
                    10, 11 -> {
                        val okButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_ok) as TextView
                        dialog.okButton = okButton
                        dialog.okButton!!.setText(context2.resources.getString(R.string.dialog_button_text_ok))
                        dialog.okButton!!.visibility = View.VISIBLE
                        dialog.okButton!!.setOnClickListener(cl_dismiss)
                    }
                    // Types 20, 21, 30, 40 and 60 get the same two-button row with the layout's
                    // own labels; 70 to 100 reuse it with changed labels or a sub message.
                    20, 21 -> {
                        dialog.popupView!!.findViewById<View>(R.id.lay_popup_button_two)!!.visibility = View.VISIBLE
                        val yesButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_yes) as TextView
                        dialog.yesButton = yesButton
                        dialog.yesButton!!.setOnClickListener(cl_dismiss)
                        val noButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_no) as TextView
                        dialog.noButton = noButton
                        dialog.noButton!!.setOnClickListener(cl_dismiss)
                    }
                    30, 40 -> {
                        dialog.popupView!!.findViewById<LinearLayout>(R.id.lay_popup_button_two)!!.visibility = View.VISIBLE
                        val yesButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_yes) as TextView
                        dialog.yesButton = yesButton
                        dialog.yesButton!!.setOnClickListener(cl_dismiss)
                        val noButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_no) as TextView
                        dialog.noButton = noButton
                        dialog.noButton!!.setOnClickListener(cl_dismiss)
                    }
                    25 -> {
                        // The three buttons only close; setYesListener and setNoListener do not
                        // reach them, so callers set listeners on these three fields directly.
                        dialog.popupView!!.findViewById<LinearLayout?>(R.id.lay_popup_button_three)!!.visibility = View.VISIBLE
                        val threeNoButton = dialog.popupView!!.findViewById<TextView?>(R.id.bt_popup_three_no)
                        val threeYesButton = dialog.popupView!!.findViewById<TextView?>(R.id.bt_popup_three_yes)
                        val threeEtcButton = dialog.popupView!!.findViewById<TextView?>(R.id.bt_popup_three_etc)
                        dialog.threeNoButton = threeNoButton
                        dialog.threeYesButton = threeYesButton
                        dialog.threeEtcButton = threeEtcButton
                        dialog.threeNoButton!!.setOnClickListener(cl_dismiss)
                        dialog.threeYesButton!!.setOnClickListener(cl_dismiss)
                        dialog.threeEtcButton!!.setOnClickListener(cl_dismiss)
                    }
                    50 -> {
                        // The share popup has a single button, labelled close.
                        val okButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_ok) as TextView
                        dialog.okButton = okButton
                        dialog.okButton!!.setText(context2.resources.getString(R.string.dialog_button_text_close))
                        dialog.okButton!!.visibility = View.VISIBLE
                        dialog.okButton!!.setOnClickListener(cl_dismiss)
                    }
                    60 -> {
                        dialog.popupView!!.findViewById<LinearLayout>(R.id.lay_popup_button_two)!!.visibility = View.VISIBLE
                        val yesButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_yes) as TextView
                        dialog.yesButton = yesButton
                        dialog.yesButton!!.setOnClickListener(cl_dismiss)
                        val noButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_no) as TextView
                        dialog.noButton = noButton
                        dialog.noButton!!.setOnClickListener(cl_dismiss)
                    }
                    70 -> {
                        dialog.popupView!!.findViewById<LinearLayout>(R.id.lay_popup_button_two)!!.visibility = View.VISIBLE
                        val yesButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_yes) as TextView
                        dialog.yesButton = yesButton
                        dialog.yesButton!!.setOnClickListener(cl_dismiss)
                        val noButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_no) as TextView
                        dialog.noButton = noButton
                        dialog.noButton!!.setOnClickListener(cl_dismiss)
                        // Type 70 relabels only the yes button and adds a sub message under the
                        // content.
                        dialog.yesButton!!.setText(context2.resources.getString(R.string.dialog_button_text_block_y))
                        val subContent = dialog.popupView!!.findViewById<TextView>(R.id.tv_popup_content_sub)
                        dialog.subContent = subContent
                        dialog.subContent!!.visibility = View.VISIBLE
                        dialog.subContent!!.setText(context2.resources.getString(R.string.comment_user_block_message_sub))
                    }
                    80 -> {
                        dialog.popupView!!.findViewById<LinearLayout>(R.id.lay_popup_button_two)!!.visibility = View.VISIBLE
                        val yesButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_yes) as TextView
                        dialog.yesButton = yesButton
                        dialog.yesButton!!.setOnClickListener(cl_dismiss)
                        val noButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_no) as TextView
                        dialog.noButton = noButton
                        dialog.noButton!!.setOnClickListener(cl_dismiss)
                        dialog.yesButton!!.setText(context2.resources.getString(R.string.dialog_button_text_block_n))
                        dialog.noButton!!.setText(context2.resources.getString(R.string.dialog_button_text_no))
                    }
                    90 -> {
                        dialog.popupView!!.findViewById<LinearLayout>(R.id.lay_popup_button_two)!!.visibility = View.VISIBLE
                        val yesButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_yes) as TextView
                        dialog.yesButton = yesButton
                        dialog.yesButton!!.setOnClickListener(cl_dismiss)
                        val noButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_no) as TextView
                        dialog.noButton = noButton
                        dialog.noButton!!.setOnClickListener(cl_dismiss)
                        val subContent = dialog.popupView!!.findViewById<TextView>(R.id.tv_popup_content_sub)
                        dialog.subContent = subContent
                        dialog.subContent!!.visibility = View.VISIBLE
                        dialog.subContent!!.setText(context2.resources.getString(R.string.user_block_book_block_dialog_sub_message))
                    }
                    91 -> {
                        dialog.popupView!!.findViewById<LinearLayout>(R.id.lay_popup_button_two)!!.visibility = View.VISIBLE
                        val yesButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_yes) as TextView
                        dialog.yesButton = yesButton
                        dialog.yesButton!!.setOnClickListener(cl_dismiss)
                        val noButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_no) as TextView
                        dialog.noButton = noButton
                        dialog.noButton!!.setOnClickListener(cl_dismiss)
                        dialog.yesButton!!.setText(context2.resources.getString(R.string.dialog_button_text_book_unblock_y))
                        dialog.noButton!!.setText(context2.resources.getString(R.string.dialog_button_text_no))
                    }
                    100 -> {
                        dialog.popupView!!.findViewById<LinearLayout>(R.id.lay_popup_button_two)!!.visibility = View.VISIBLE
                        val yesButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_yes) as TextView
                        dialog.yesButton = yesButton
                        dialog.yesButton!!.setOnClickListener(cl_dismiss)
                        val noButton = dialog.popupView!!.findViewById<View>(R.id.bt_popup_no) as TextView
                        dialog.noButton = noButton
                        dialog.noButton!!.setOnClickListener(cl_dismiss)
                        dialog.yesButton!!.setText(context2.resources.getString(R.string.dialog_button_text_buy))
                        dialog.noButton!!.setText(context2.resources.getString(R.string.dialog_button_text_no))
                    }
                }
                // Not cancelable, so touching outside does not close it; back is handled by
                // onBackPressed.
                dialog.setCancelable(false)
                // MATCH_PARENT on the translucent no-title theme makes the popup view cover the
                // whole window.
                dialog.addContentView(dialog.popupView!!, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            } catch (e: Exception) {
                // A failure here is logged and the dialog returned as far as it got; if it occurs
                // before addContentView, nothing is attached.
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            }
            return dialog
        }
    }

    // Single digit picker (0-9) that wraps around
    @TargetApi(11)
    fun createNumberPicker(value: Int): NumberPicker {
        // Zero width with weight 1 lets several pickers share the container row equally.
        val itemDivider = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemDivider.weight = 1.0f
        itemDivider.gravity = Gravity.CENTER
        val numberPicker = NumberPicker(hostContext)
        numberPicker.layoutParams = itemDivider
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // digits change only by scrolling.
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        numberPicker.isFocusable = false
        numberPicker.isFocusableInTouchMode = false
        numberPicker.maxValue = 9
        numberPicker.minValue = 0
        numberPicker.wrapSelectorWheel = true
        // value is set after the range, so it is applied against 0 to 9.
        numberPicker.value = value
        numberPicker.setOnValueChangedListener(PickerValueListener(this))
        return numberPicker
    }

    fun setNoListener(listener: View.OnClickListener?) {
        val noButton: View? = this.noButton
        // Does nothing when the type created no no button. The tag lets a listener shared by
        // several dialogs find which one to close, as LoginClickListener and CancelClickListener
        // do.
        if (noButton != null) {
            noButton.tag = this
            // Passing null leaves hasOnClickListeners false, so onBackPressed then skips this
            // button.
            this.noButton!!.setOnClickListener(listener)
        }
    }

    fun setYesListener(listener: View.OnClickListener?) {
        val yesButton: View? = this.yesButton
        // Same rule as setNoListener: nothing happens when the type has no yes button.
        if (yesButton != null) {
            yesButton.tag = this
            this.yesButton!!.setOnClickListener(listener)
        }
    }

    // Builds one share button per entry of the stored SNS share data
    fun loadShareOptions() {
        // Runs from create before addContentView; if the layout has no share container, nothing
        // happens.
        shareLayout = popupView!!.findViewById<LinearLayout>(R.id.ll_popup_share)
        if (shareLayout != null) {
            val context = hostContext
            // The share data is a JSON string in preferences with a title and an icon_data array;
            // missing or empty data falls through to the toast at the end.
            val url_info = PrefsHelper.getString(context, "str_app_info_sns_share_data")
            if (AppUtils.hasText(url_info as String?)) {
                try {
                    // Cleared first so a repeated call does not add the items twice.
                    shareLayout!!.removeAllViews()
                    val jsonobj = JSONObject(url_info)
                    val title = AppUtils.optStringSafe("title", jsonobj)
                    val json = AppUtils.optJSONArraySafe("icon_data", jsonobj)
                    // An empty icon_data leaves the container hidden and shows no toast.
                    if (json.length() > 0) {
                        // The top-level title replaces the popup title and is also what every item
                        // passes on as the chooser title, rather than the item's own text.
                        if (this.title != null && AppUtils.hasText(title)) {
                            this.title!!.text = title
                        }
                        shareLayout!!.visibility = View.VISIBLE
                        var i = 0
                        while (i < json.length()) {
                            val text = AppUtils.optStringSafe("title", json.getJSONObject(i))
                            val shareType = AppUtils.optStringSafe("sns_type", json.getJSONObject(i))
                            val url = AppUtils.optStringSafe("icon_url", json.getJSONObject(i))
                            val linkUrl = AppUtils.optStringSafe("linkurl", json.getJSONObject(i))
                            var mode = ""
                            // Compares the class simple name, so only that exact class, not a
                            // subclass, gets the suffix.
                            if (context.javaClass.simpleName == "ActivityViewerV2") {
                                mode = "-Viewer"
                            }
                            // The analytics event for each item is chosen here by the sns_type
                            // inside linkurl and sent when the item is tapped.
                            var event = ""
                            // The first match wins. For example, a linkurl containing
                            // sns_type=twitter in the viewer gives joa-snsshare-twitter-Viewer; a
                            // link with none of the four leaves event empty and nothing is logged.
                            if (linkUrl.contains("sns_type=facebook")) {
                                event = "joa-snsshare-facebook" + mode
                            } else if (linkUrl.contains("sns_type=twitter")) {
                                event = "joa-snsshare-twitter" + mode
                            } else if (linkUrl.contains("sns_type=copy")) {
                                event = "joa-snsshare-copy" + mode
                            } else if (linkUrl.contains("sns_type=etc")) {
                                event = "joa-snsshare-etc" + mode
                            }
                            // Each item is a vertical cell of weight 1 with the icon above the
                            // label, so all items share the row width equally.
                            val lay = LinearLayout(context)
                            val param = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                            param.weight = 1.0f
                            lay.layoutParams = param
                            lay.setPadding(AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5), AppUtils.dpToPx(context, 5))
                            lay.orientation = LinearLayout.VERTICAL
                            lay.gravity = Gravity.CENTER
                            val shareListener = ShareClickListener(this, title, shareType, linkUrl)
                            // Logging runs before the share listener, which dismisses this popup.
                            lay.setOnClickListener { v ->
                                if (event.isNotEmpty()) {
                                    AnalyticsLogger.INSTANCE.logButtonClick(context, event)
                                }
                                shareListener.onClick(v)
                            }
                            val imageView = ImageView(context)
                            val imageParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            imageParam.setMargins(AppUtils.dpToPx(context, 5), 0, AppUtils.dpToPx(context, 5), 0)
                            imageView.layoutParams = imageParam
                            imageView.scaleType = ScaleType.FIT_CENTER
                            // Glide loads the icon from icon_url into the image view in the
                            // background.
                            val requestBuilder = GlideUtils.getGlideRequests(context).load(url)
                            requestBuilder.into(imageView)
                            lay.addView(imageView)
                            val textView = TextView(context)
                            val textParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            textParam.setMargins(0, AppUtils.dpToPx(context, 5), 0, 0)
                            textView.layoutParams = textParam
                            textView.gravity = Gravity.CENTER
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                            textView.text = text
                            lay.addView(textView)
                            shareLayout!!.addView(lay)
                            i++
                        }
                        // Both returns skip the toast; the next one is reached when icon_data is
                        // empty.
                        return
                    }
                    return
                } catch (e: JSONException) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    return
                }
            }
            // Reached only when the stored share data has no text.
            Toast.makeText(context, "재실행 후 사용 바랍니다.", Toast.LENGTH_SHORT).show()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Every close path, including the shared dismiss listener and ShareClickListener, reports
        // the host context to DialogRegistry after the dialog is gone.
        DialogRegistry.INSTANCE.dismissFor(hostContext)
    }

    // In the viewer, volume keys are swallowed when they are used for paging
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val context = hostContext
        // Applies only when the host is the viewer and its volume-button setting is on.
        if (context is ActivityViewerV2 && PrefsHelper.getBoolean(context, "bool_viewer_setting_volumn_btn")) {
            val keyCode = event.keyCode
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                val action = event.action
                // Both press and release are consumed, so neither the popup nor the system volume
                // reacts; other actions get default handling.
                if (action == KeyEvent.ACTION_DOWN || action == KeyEvent.ACTION_UP) {
                    return true
                }
                return super.dispatchKeyEvent(event)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        // Back never calls super, so it never closes the dialog by itself; it clicks the no
        // button, then the ok button, when each has a listener. No type creates both, so at most
        // one runs, and type 25 and types without a button row ignore back.
        if (noButton != null && noButton!!.hasOnClickListeners()) {
            noButton!!.callOnClick()
        }
        if (okButton != null && okButton!!.hasOnClickListeners()) {
            okButton!!.callOnClick()
        }
    }

    override fun show() {
        super.show()
    }
}
