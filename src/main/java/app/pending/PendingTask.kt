package app.pending

import app.reader.PrefKeys

/**
 * Posted a second after the seek bar's page was scrolled to across; kind 2 ends
 * PrefKeys.isSeeking: the seek is over.
 */
class PendingTask(val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) PrefKeys.isSeeking = false
    }
}
