package app.text

import app.cache.LinkedMapHolderA
import app.cache.LinkedMapHolderB
import app.resource.CssResourceHandler
import app.resource.JsResourceHandler
import fi.iki.elonen.router.RouterNanoHTTPD
import org.readium.r2.shared.Link

/**
 * The book's local web server: styles and scripts from the resource map, and the text search of
 * the spine's chapters (DialogHelper). Port 0 takes a free port (see getListeningPort()).
 */
class ResourceServer(val port: Int) : RouterNanoHTTPD(port) {

    /**
     * Anyone can read it, but only this class can change it.
     */
    var isRunning: Boolean = false
        private set

    private val searchPath: String = "/search"
    private val manifestPath: String = "/manifest"
    private val manifestJsonPath: String = "/manifest.json"
    /**
     * Patterns are regular expressions, and this one matches every path, including those the
     * narrower routes cover.
     */
    private val resourcePattern: String = "/(.*)"
    private val mediaOverlayPath: String = "/media-overlay"
    private val stylesPattern: String = "/styles/(.*)"
    private val scriptsPattern: String = "/scripts/(.*)"
    private val fontsPattern: String = "/fonts/(.*)"

    private val primaryHandler: LinkedMapHolderB = LinkedMapHolderB()
    private val secondaryHandler: LinkedMapHolderA = LinkedMapHolderA()

    /**
     * The book's chapters in reading order; the search takes them by index.
     */
    val spine = ArrayList<Link>()

    init {
        addRoute(stylesPattern, CssResourceHandler::class.java, primaryHandler)
        addRoute(scriptsPattern, JsResourceHandler::class.java, primaryHandler)
        addRoute(searchPath, DialogHelper::class.java, this)
    }

    override fun start(timeout: Int, daemon: Boolean) {
        super.start(timeout, daemon)
        isRunning = true
    }

    override fun stop() {
        super.stop()
        isRunning = false
    }
}
