package app.queued

import app.reader.PrefKeys

/**
 * Posted a second after the seek bar's page was scrolled to downwards; kind 1 ends
 * PrefKeys.isSeeking: the seek is over.
 */
class QueuedTask(val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) PrefKeys.isSeeking = false
    }
}
