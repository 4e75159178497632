/*
 * search() cancels the calls of any earlier query, posts LOADING_VIEW, then sends one GET per
 * chapter index. Each reply, failed or not, reaches done() on an OkHttp thread. done() files the
 * chapter's places under its index in a TreeMap and reposts the whole list, so results show as
 * chapters answer, always in chapter order, through postValue.
 */
package com.gallelio.viewmodels

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.readium.r2.shared.Locator
import java.io.IOException
import java.util.TreeMap
import java.util.concurrent.TimeUnit

/**
 * The book search of ActivityEbookSearch: asks the book's local server (ResourceServer's /search)
 * for each chapter and posts the result bundle: LIST_VIEW_TYPE (INIT_VIEW, LOADING_VIEW,
 * NORMAL_VIEW, EMPTY_VIEW) and DATA, the places found in reading order.
 */
class SearchViewModel : ViewModel() {

    /**
     * The chapter searches still running; a new query or an emptied search field cancels them.
     */
    val pendingCalls: MutableList<Call> = ArrayList()

    val resultLiveData = MutableLiveData<Bundle>()

    private val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()

    fun search(searchUri: String, spineSize: Int, query: String) {
        pendingCalls.forEach { it.cancel() }
        pendingCalls.clear()
        post("LOADING_VIEW", ArrayList())
        // Created anew for each search and touched only inside done() under its own lock.
        val found = TreeMap<Int, List<Locator>>()
        for (spineIndex in 0 until spineSize) {
            val url = searchUri.toHttpUrl().newBuilder().addPathSegment("search")
                .addQueryParameter("spineIndex", spineIndex.toString()).addQueryParameter("query", query).build()
            val call = client.newCall(Request.Builder().url(url).build())
            pendingCalls.add(call)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = done(call, spineIndex, emptyList())

                override fun onResponse(call: Call, response: Response) {
                    // A non-success status reads as "[]", an empty chapter; use closes the
                    // response either way.
                    val body = response.use { if (it.isSuccessful) it.body!!.string() else "[]" }
                    done(call, spineIndex, Gson().fromJson(body, Array<Locator>::class.java).toList())
                }

                fun done(call: Call, spineIndex: Int, locators: List<Locator>) {
                    // Replies to a search that a newer one cancelled are dropped, so they cannot
                    // mix into its results.
                    if (call.isCanceled()) return
                    synchronized(found) {
                        found[spineIndex] = locators
                        val all = ArrayList(found.values.flatten())
                        // With spineSize 3, chapters 0 and 2 answered empty and 1 pending gives
                        // LOADING_VIEW (2 < 3); 1 empty too gives EMPTY_VIEW; any place found
                        // gives NORMAL_VIEW.
                        post(if (all.isNotEmpty()) "NORMAL_VIEW" else if (found.size < spineSize) "LOADING_VIEW" else "EMPTY_VIEW", all)
                    }
                }
            })
        }
    }

    private fun post(viewType: String, data: ArrayList<Locator>) {
        val bundle = Bundle()
        bundle.putString("LIST_VIEW_TYPE", viewType)
        bundle.putParcelableArrayList("DATA", data)
        resultLiveData.postValue(bundle)
    }
}
