package app.members

import app.tasks.TaskSourceRegistry

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

import java.util.LinkedHashSet

// Holds either two member-id sets or a task registry and its pending source,
// depending on which constructor created it.
class MemberSetUpdater(
    @JvmField val joined: Any?,
    @JvmField var pending: Any?
) : OnCompleteListener<Any> {

    /**
     * No-argument form starts with two empty sets, which is what markJoined expects.
     */
    constructor() : this(LinkedHashSet<String>(), LinkedHashSet<String>())

    /**
     * Needs the registry-and-source form; any other contents make these casts throw
     * ClassCastException.
     */
    override fun onComplete(task: Task<Any>) {
        val registry = joined as TaskSourceRegistry
        val source = pending as TaskCompletionSource<*>
        synchronized(registry.lock) { registry.pendingSources.remove(source) }
    }

    /**
     * Moving an id this way leaves it in at most one of the two sets.
     */
    @Suppress("UNCHECKED_CAST")
    fun markJoined(member_id: String) {
        (joined as LinkedHashSet<String>).add(member_id)
        (pending as LinkedHashSet<String>).remove(member_id)
    }
}
