package app.fragments

/**
 * A screen part that (re)loads its content on a click; app.ui.handlers.ClickDispatcher kind 7 calls
 * load() and ignores an UnsupportedEncodingException from it.
 */
interface ContentLoader {
    fun load()
}
