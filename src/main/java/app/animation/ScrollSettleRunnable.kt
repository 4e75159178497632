/*
 * Handles a deferred tap at (x, y) in a view of the given width and height. If the host's page
 * loader is showing, the tap only dismisses it. Otherwise a tap in an edge zone moves one page
 * through host.goToPage, and any other tap, scroll direction or missing config dismisses the
 * loader.
 */
package app.animation

import app.reader.PrefKeys

class ScrollSettleRunnable(
    val reader: AnimationHost,
    val height: Int,
    val y: Int,
    val width: Int,
    val x: Int,
) : Runnable {
    override fun run() {
        val host = reader
        if (host.pageLoader?.isShowing() == true) {
            host.pageLoader?.dismiss()
        } else {
            // Taps near the leading edge go back a page, near the trailing edge forward
            host.config?.let { config ->
                if ("TB" == config.scrollDirection) {
                    // TB zones are the top and bottom fifths: with height 1000, y ≤ 200 goes back
                    // and y > 800 goes forward.
                    if (y <= height / 5) {
                        host.goToPage(PrefKeys.currentPage - 1)
                    } else if (y > height - height / 5) {
                        host.goToPage(PrefKeys.currentPage + 1)
                    } else {
                        host.pageLoader?.dismiss()
                    }
                } else if ("LR" == config.scrollDirection) {
                    // LR zones are the left and right quarters: with width 1080, x ≤ 270 goes back
                    // and x > 810 goes forward.
                    if (x <= width / 4) {
                        host.goToPage(PrefKeys.currentPage - 1)
                    } else if (x > width - width / 4) {
                        host.goToPage(PrefKeys.currentPage + 1)
                    } else {
                        host.pageLoader?.dismiss()
                    }
                } else {
                    host.pageLoader?.dismiss()
                }
            } ?: run {
                host.pageLoader?.dismiss()
            }
        }
    }
}
