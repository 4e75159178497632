package app.tasks

import com.google.android.gms.tasks.TaskCompletionSource

/** Task sources still waiting for a result; MemberSetUpdater drops one under [lock] when its task completes. */
class TaskSourceRegistry {
    val lock = Any()
    val pendingSources: MutableSet<TaskCompletionSource<*>> = HashSet()
}
