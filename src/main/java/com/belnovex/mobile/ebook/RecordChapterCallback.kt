/*
 * Retrofit callback whose two handlers do nothing, discarding both replies and failures.
 */
package com.belnovex.mobile.ebook

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecordChapterCallback: Callback<String> {

    override fun onResponse(call: Call<String>, response: Response<String>) {
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
    }
}
