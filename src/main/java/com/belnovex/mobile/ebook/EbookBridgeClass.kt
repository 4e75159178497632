/*
 * Installs a new EbookBridgeHandler as EbookBridge's shared handler and stores the application
 * context in AppContext.
 */
package com.belnovex.mobile.ebook

import android.content.Context
import app.text.EbookBridge
import com.gallelio.AppContext

class EbookBridgeClass {

    fun setEbookBridge(context: Context) {
        EbookBridge.handler = EbookBridgeHandler(context)
        AppContext.context = context.applicationContext
    }
}
