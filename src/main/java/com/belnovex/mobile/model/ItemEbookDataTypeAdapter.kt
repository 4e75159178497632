/*
 * Parses a BookDetail from JSON so that a field the server sends as something other than an object
 * still gives a usable value, and a JSON null also yields an empty BookDetail. Writing produces no
 * output.
 */
package com.belnovex.mobile.model

import app.model.BookDetail
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ItemEbookDataTypeAdapter : TypeAdapter<BookDetail>() {

    override fun write(out: JsonWriter?, value: BookDetail?) {
    }

    // Only a JSON object carries book data; a string or an array becomes an empty BookDetail.
    override fun read(input: JsonReader): BookDetail {
        val result: BookDetail? = when (input.peek()) {
            // A fresh Gson has no adapter registered for BookDetail, so it parses the object by
            // reflection instead of re-entering this adapter.
            JsonToken.BEGIN_OBJECT -> Gson().fromJson<BookDetail>(input, BookDetail::class.java)
            JsonToken.STRING, JsonToken.BEGIN_ARRAY -> {
                input.skipValue()
                BookDetail()
            }
            else -> {
                input.nextNull()
                null
            }
        }
        return result ?: BookDetail()
    }
}
