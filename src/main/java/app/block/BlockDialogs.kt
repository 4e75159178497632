/*
 * Builds and shows confirmation dialogs that block or unblock a book or a member. Each method
 * needs a BaseActivity as its context. It prepares the API request and a request code before the
 * dialog opens, and puts the title or nickname, in single quotes, into a string resource.
 * Confirming enqueues the request with a BlockResultCallback, which shows the server's toast and
 * then runs the given runnables. In the unblock variants, the first button also finishes the
 * activity when finishAfter is true.
 */
package app.block

import android.content.Context
import androidx.loader.app.LoaderManager
import app.base.BaseActivity
import app.net.ImageLoader
import app.prefs.ApiRequests
import app.util.RequestCounter
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog

object BlockDialogs {

    @JvmStatic
    fun showUnblockBookDialog(
        context: Context,
        book_code: String,
        book_title: String,
        onSuccess: Runnable?,
        finishAfter: Boolean
    ) {
        // The cast throws ClassCastException for any context that is not a BaseActivity; after it,
        // context is smart-cast, which is what lets context.finish() compile below.
        val activity = context as BaseActivity
        val manager = LoaderManager.getInstance(activity)
        val loader = ImageLoader.obtain(context, manager)
        val request = ApiRequests.blockBook(context, book_code)
        // Request codes here are the counter value plus 4000000, so a counter value of 12 gives
        // 4000012.
        val requestCode = RequestCounter.INSTANCE.getNumber() + 4000000
        // Passed to BlockResultCallback as its first runnable, so the code is recorded only after
        // a response it accepts, and before the caller's onSuccess runs.
        val onUnblocked = Runnable { BookCodeSets.unblockedBookCodes.add(book_code) }
        val callback = BlockResultCallback(context, onUnblocked, onSuccess)
        val template = context.resources.getString(R.string.user_block_book_unblock_dialog_message)
        // Every "%s" is replaced literally, not by formatting; a title of Foo is inserted as
        // 'Foo'.
        val message = template.replace("%s", "'" + book_title + '\'', false)
        val onDismiss: () -> Unit = {
            if (finishAfter) context.finish()
        }
        val onConfirm: () -> Unit = {
            loader.enqueue(requestCode, request, callback, true)
        }
        // The first button only dismisses, finishing when asked; the second sends the request.
        BelnovexAlertDialog.showDialog(context, message = message, secondBtnText = "가리기", firstBtnAction = onDismiss, secondBtnAction = onConfirm )
    }

    @JvmStatic
    fun showBlockMemberDialog(
        context: Context,
        member_id: String,
        nickname: String,
        onSuccess: Runnable?
    ) {
        val activity = context as BaseActivity
        val manager = LoaderManager.getInstance(activity)
        val loader = ImageLoader.obtain(context, manager)
        val request = ApiRequests.blockMember(context, member_id)
        val requestCode = RequestCounter.INSTANCE.getNumber() + 4000000
        val callback = BlockResultCallback(context, null, onSuccess)
        val template = context.resources.getString(R.string.comment_user_block_message)
        val message = template.replace("$1", "'" + nickname + '\'', false)
        // Dismissing the block dialog does nothing further.
        val onDismiss: () -> Unit = EmptyAction
        val onConfirm: () -> Unit = {
            loader.enqueue(requestCode, request, callback, true)
        }
        BelnovexAlertDialog.showDialog(context, message = message, secondBtnText = "가리기", firstBtnAction = onDismiss, secondBtnAction = onConfirm )
    }

    @JvmStatic
    fun showUnblockMemberDialog(
        context: Context,
        member_id: String,
        nickname: String,
        onSuccess: Runnable?,
        finishAfter: Boolean
    ) {
        val activity = context as BaseActivity
        val manager = LoaderManager.getInstance(activity)
        val loader = ImageLoader.obtain(context, manager)
        val request = ApiRequests.blockMember(context, member_id)
        val requestCode = RequestCounter.INSTANCE.getNumber() + 4000000
        val callback = BlockResultCallback(context, null, onSuccess)
        val template = context.resources.getString(R.string.comment_user_unblock_message)
        val message = template.replace("$1", "'" + nickname + '\'', false)
        val onDismiss: () -> Unit = {
            if (finishAfter) context.finish()
        }
        val onConfirm: () -> Unit = {
            loader.enqueue(requestCode, request, callback, true)
        }
        BelnovexAlertDialog.showDialog(context, message = message, firstBtnAction = onDismiss, secondBtnAction = onConfirm )
    }
    
    object EmptyAction : () -> Unit {
        override fun invoke() {}
    }

}
