package com.gallelio

import android.content.Context

/**
 * Application context of the epub reader module; set once the app wires up the module
 * (EbookBridgeClass.setEbookBridge) and read when a book is opened.
 */
object AppContext {
    @JvmField
    var context: Context? = null
}
