package androidx.room

import app.auth.z_2
import android.os.Bundle
import app.model.Book2
import app.adapter.RentCouponAdapter
import app.events.a_2
import app.events.c0_2
import app.events.j_2
import app.events.k_2

/**
 * Dispatches on kind with two arguments. Any kind above 3 treats them as a RentCouponViewHolder
 * and a Book2.
 */
class RoomBatchRunnable(val kind: Int, val first: Any, val second: Any) : Runnable {

    override fun run() {

        when (kind) {
            0 -> {
                QueryInterceptorDatabase.v(first as QueryInterceptorDatabase, second as String)
            }
            1 -> {

                val accessTokenAppId = first as a_2

                val appEvents = second as c0_2
                if (v1.a_2.b(j_2::class.java)) {
                    return
                }
                try {
                    k_2.a(accessTokenAppId, appEvents)
                } catch (t: Throwable) {
                    v1.a_2.a(j_2::class.java, t)
                }

            }
            2 -> {
                val reviewSerialNo = first as Int?
                @Suppress("UNCHECKED_CAST")
                val goodCommentNewList = second as List<Nothing>
                // The batch is handled only when reviewSerialNo is absent from z0.f_2.a but
                // present in z0.f_2.b.
                if (reviewSerialNo !in z0.f_2.a && reviewSerialNo in z0.f_2.b) {
                    // After five re-queued batches the pending list is dropped
                    if (z0.f_2.e >= 5) {
                        z0.f_2.b().clear()
                        z0.f_2.e = 0
                    } else {
                        // Inserting at index 0 puts the requeued items ahead of any added since.
                        // With e at 4, this requeue makes it 5, and the next call clears the list.
                        z0.f_2.b().addAll(0, goodCommentNewList)
                        z0.f_2.e++
                    }
                }
            }
            3 -> {
                val logger = first as z_2
                val bundle = second as Bundle
                if (v1.a_2.b(z_2::class.java)) {
                    return
                }
                try {
                    logger.b.a(bundle, "fb_mobile_login_heartbeat")
                } catch (t: Throwable) {
                    v1.a_2.a(z_2::class.java, t)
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
                    val adapter = holder.parent
                    if (index >= adapter.items.size) {
                        return
                    }
                    val item: Book2 = adapter.items[index] as Book2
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
