/*
 * Routes keyboard editor actions from one of two screens, chosen by the integer kind fixed at
 * construction. Kind 0 hands the event to the offline activity's search handler, and any other
 * kind treats the host as a password-change fragment.
 */
package com.belnovex.mobile.ebook

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.room.RoomCallbackRunnable
import androidx.viewbinding.ViewBinding
import app.ui.binding.OfflineCategorySettingBinding
import app.ui.binding.PasswordChangeBinding
import app.booklist2.PasswordChangeFragment

/**
 * The constructor arguments are untyped, so the casts below throw ClassCastException if the host
 * and binding types don't match the kind.
 */
class EbookEditorActionListener(activity: Any, binding: ViewBinding, i:Int): TextView.OnEditorActionListener {

    @JvmField val mKind = i
    @JvmField val mActivity = activity
    @JvmField val mBinding = binding

    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        when (mKind) {
            0 -> {
                return ActivityEbookOffline.onSearchEditorAction(mActivity as ActivityEbookOffline,
                    mBinding as OfflineCategorySettingBinding, textView, actionId, keyEvent)

            }
            else -> {
                val fragment = mActivity as PasswordChangeFragment
                val binding: PasswordChangeBinding = mBinding as PasswordChangeBinding
                var isConsumed = false
                // Only IME_ACTION_DONE is consumed, and any other action returns false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    fragment.hideKeyboard()
                    // The runnable is queued on the fragment's view after the keyboard is hidden;
                    // if the view is null, nothing is posted, but the action still counts as
                    // consumed.
                    fragment.view?.post(RoomCallbackRunnable(binding, 4))
                    isConsumed = true
                }
                return isConsumed
            }
        }
    }
}
