/*
 * Gson deserializer that maps a JSON object onto any BelnovexData type and runs that object's
 * parseData step before returning it, so post-processing happens during parsing; input that is not
 * a JSON object yields null.
 */
package com.belnovex.mobile.ddd.domain.entity.serialization

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.internal.bind.JsonTreeReader
import com.belnovex.mobile.ddd.domain.model.BelnovexData
import java.lang.reflect.Type

class BelnovexDataDeserializer<T : BelnovexData> : JsonDeserializer<T> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): T? {
        return if (json is JsonObject) {
            // A new Gson has no custom adapters registered, so it does not call back into this
            // deserializer.
            val gson = Gson()
            val data = if (json == null) null else gson.fromJson<T>(JsonTreeReader(json), typeOfT)
            data!!.parseData()
            data
        } else null
    }

}
