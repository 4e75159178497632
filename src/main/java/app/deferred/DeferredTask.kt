package app.deferred

import app.reader.PrefKeys

/**
 * Posted a second after a page was scrolled back to its saved place; kind 1 ends
 * PrefKeys.isRestoring, so that scrolling shows page numbers again.
 */
class DeferredTask(val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) PrefKeys.isRestoring = false
    }
}
