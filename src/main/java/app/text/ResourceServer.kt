package app.text

import ah.a_2
import app.cache.LinkedMapHolderA
import app.cache.LinkedMapHolderB

class ResourceServer(val port: Int) : a_2(port) {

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
}
