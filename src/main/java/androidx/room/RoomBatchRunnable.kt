@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // AppEventQueue is internal to facebook-core
package androidx.room

import com.facebook.login.LoginLogger
import android.os.Bundle
import app.model.Book2
import app.adapter.RentCouponAdapter
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.AppEventStore
import com.facebook.appevents.SessionEventsState
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

/**
 * Dispatches on kind with two arguments. Any kind above 3 treats them as a RentCouponViewHolder
 * and a Book2.
 */
class RoomBatchRunnable(val kind: Int, val first: Any, val second: Any) : Runnable {

    override fun run() {

        when (kind) {
            0 -> {
                // QueryInterceptorDatabase is internal to room-runtime: its own lambda reporting the
                // SQL to the query callback is run.
                first.javaClass.getDeclaredMethod("execSQL\$lambda\$10", first.javaClass, String::class.java).apply { isAccessible = true }.invoke(null, first, second as String)
            }
            1 -> {

                val accessTokenAppId = first as AccessTokenAppIdPair

                val appEvents = second as SessionEventsState
                if (CrashShieldHandler.isObjectCrashing(AppEventQueue::class.java)) {
                    return
                }
                try {
                    AppEventStore.persistEvents(accessTokenAppId, appEvents)
                } catch (t: Throwable) {
                    CrashShieldHandler.handleThrowable(t, AppEventQueue::class.java)
                }

            }
            2 -> {
                val reviewSerialNo = first as Int?
                @Suppress("UNCHECKED_CAST")
                val goodCommentNewList = second as List<Nothing>
                // The batch is handled only when reviewSerialNo is absent from GoodCommentQueue's
                // finishedSerials but present in its pendingSerials.
                if (reviewSerialNo !in GoodCommentQueue.finishedSerials && reviewSerialNo in GoodCommentQueue.pendingSerials) {
                    // After five re-queued batches the pending list is dropped
                    if (GoodCommentQueue.requeueCount >= 5) {
                        GoodCommentQueue.pendingComments().clear()
                        GoodCommentQueue.requeueCount = 0
                    } else {
                        // Inserting at index 0 puts the requeued items ahead of any added since.
                        // With requeueCount at 4, this requeue makes it 5, and the next call clears the list.
                        GoodCommentQueue.pendingComments().addAll(0, goodCommentNewList)
                        GoodCommentQueue.requeueCount++
                    }
                }
            }
            3 -> {
                val logger = first as LoginLogger
                val bundle = second as Bundle
                if (CrashShieldHandler.isObjectCrashing(LoginLogger::class.java)) {
                    return
                }
                try {
                    // The logger's own heartbeat lambda logs "fb_mobile_login_heartbeat" with bundle.
                    LoginLogger::class.java.getDeclaredMethod("logHeartbeatEvent\$lambda-0", LoginLogger::class.java, Bundle::class.java)
                        .apply { isAccessible = true }.invoke(null, logger, bundle)
                } catch (t: Throwable) {
                    CrashShieldHandler.handleThrowable(t, LoginLogger::class.java)
                }

            }
            else -> {

                val holder = first as RentCouponAdapter.RentCouponViewHolder

                val book = second as Book2
                val bookCode = book.bookCode
                var index = 0
                // Only the first item with a matching bookCode is unblocked and redrawn. If none
                // matches, nothing changes.
                while (true) {
                    val adapter = holder.bindingAdapter as RentCouponAdapter
                    if (index >= adapter.items.size) {
                        return
                    }
                    val item: Book2 = adapter.items[index]
                    if (item.bookCode.equals(bookCode)) {
                        item.isBlockedBook = false
                        adapter.notifyItemChanged(index)
                        return
                    }
                    index++
                }
            }
        }
    }

}

/**
 * Serial numbers of good-comment batches: finishedSerials holds the handled ones, pendingSerials
 * the pending ones; pendingComments() is the pending comment list and requeueCount counts its
 * re-queues.
 */
private object GoodCommentQueue {
    val finishedSerials = HashSet<Int?>()
    val pendingSerials = HashSet<Int?>()
    private val pending = ArrayList<Any?>()
    fun pendingComments(): MutableList<Any?> = pending
    var requeueCount = 0
}
