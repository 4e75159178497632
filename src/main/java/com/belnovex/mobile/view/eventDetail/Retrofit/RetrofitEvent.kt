/*
 * Keeps one Retrofit instance, built on first access to the object, with the api_host value as
 * base URL and Gson for response bodies. It offers one wrapper for each BoardApi endpoint. Each
 * wrapper creates a new BoardApi proxy and returns its Call still unsent, so the caller must
 * execute or enqueue it.
 */
package com.belnovex.mobile.view.eventDetail.Retrofit

import base.shared.core.config.ApiConfig

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitEvent {

    private val RetrofitBuilder: Retrofit

    /**
     * Retrofit's baseUrl throws unless api_host is a valid HTTP URL whose path ends in a slash, so
     * the relative v1/ paths resolve. A failure here makes the whole object unusable.
     */
    init {
        val builder = Retrofit.Builder()
        builder.baseUrl(ApiConfig.get("api_host"));
        builder.addConverterFactory(GsonConverterFactory.create());
        RetrofitBuilder = builder.build()
    }

    fun getEventDetail(map: Map<String, Any>) : Call<EventDetailResult> {
        return RetrofitBuilder.create(BoardApi::class.java).getEventDetail(map)
    }

    fun getEventComment(map: Map<String, Any>) : Call<EventDetailCommentResult> {
        return RetrofitBuilder.create(BoardApi::class.java).getEventComment(map)
    }

    fun putEventDetailCommentEdit(map: Map<String, Any>) : Call<EventDetailCommentEditResult> {
        return RetrofitBuilder.create(BoardApi::class.java).putEventDetailCommentEdit(map)
    }

    fun putEventCommentDelete(map: Map<String, Any>) : Call<EventDetailCommentEditResult> {
        return RetrofitBuilder.create(BoardApi::class.java).putEventCommentDelete(map)
    }

    fun postEventComment(map: Map<String, Any>) : Call<EventDetailCommentAddResult> {
        return RetrofitBuilder.create(BoardApi::class.java).postEventComment(map)
    }

    /**
     * Despite its put prefix, this calls the POST report endpoint.
     */
    fun putEventDetailReport(map: Map<String, Any>) : Call<EventDetailCommentEditResult> {
        return RetrofitBuilder.create(BoardApi::class.java).postEvendDetailReport(map)
    }
}
