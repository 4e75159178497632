package com.belnovex.mobile.view.contentboard

/**
 * Empty interface whose only member is an empty companion object.
 */
interface ContentBoardCompanion {

    companion object
}
