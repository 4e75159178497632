package com.belnovex.mobile.ddd.presentation.view.webnovel

/**
 * Passes a favorite tap on to the menu's reader by calling favorite().
 */
class FavoriteAction(private val menu: ReaderBottomMenu): () -> Unit {

    override fun invoke() {

        menu.jvmReader.favorite()
    }
}
