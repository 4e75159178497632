package events

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

/**
 * A failed Play task is only logged; kind tells the callers apart in the log.
 */
class TaskFailureListener(private val kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.e("TaskFailureListener", "task $kind failed", e)
    }
}
