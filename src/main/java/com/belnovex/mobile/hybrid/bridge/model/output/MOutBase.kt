/*
 * Base for every bridge output: asJsonObject reflects the runtime subclass's fields into a Gson
 * JsonObject.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.JsonObject

@Keep
abstract class MOutBase {

    fun asJsonObject(): JsonObject {
        return Gson().toJsonTree(this).asJsonObject
    }
}
