/*
 * Wraps bookApi calls for chapters, book details, related works and recommending. Each one is
 * enqueued with baseCallback, so the listener receives the parsed result.
 */
package com.belnovex.mobile.retrofit.requester

import com.belnovex.mobile.retrofit.BelnovexRetrofit
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.BookDetailResult
import com.belnovex.mobile.retrofit.model.ItemBookContentsRetrofit
import com.belnovex.mobile.search.model.ItemRecommendList

class RetrofitBook {
    private val bookApi = BelnovexRetrofit.bookApi

    fun getBookChapter(
            map: Map<String, String>,
            dataListener: RetrofitDataListener<ItemBookContentsRetrofit>,
            isProgress : Boolean = true,
            isShowOptAlert : Boolean = true,
            isIgnoreNetErrorCode: Boolean = false,
    ) {
        // Callers may hide progress, suppress opt alerts, or treat a rejected body as success.
        // isAlert keeps its default of true.
        bookApi.getBookChapter(map).enqueue(
            baseCallback(dataListener, isProgress, isShowOptAlert = isShowOptAlert, isIgnoreNetErrorCode = isIgnoreNetErrorCode)
        )
    }

    /**
     * 작품 소개 정보
     */
    fun getBookDetail(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BookDetailResult>,
    ) {
        bookApi.getBookDetail(map).enqueue(
            baseCallback(dataListener, true)
        )
    }

    /**
     * 연관 작품 리스트
     */
    fun getRecommendList(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<ItemRecommendList>,
        isProgress : Boolean,
    ) {
        // isProgress has no default here, so each caller decides whether a progress entry appears.
        bookApi.getRecommendList(map).enqueue(baseCallback(dataListener, isProgress))
    }

    /**
     * 추천하기
     */
    fun postRecommendJoa(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
        isShowOptAlert : Boolean = false
    ) {
        // The positional order is isProgress, isAlert, isShowOptAlert, isIgnoreNetErrorCode,
        // isCallOnFailedWhenIsAlertFalse. Progress shows but no error dialog does, and transport
        // or HTTP errors never reach onFailed.
        bookApi.postRecommendJoa(map)
            .enqueue(baseCallback(dataListener, true, false, isShowOptAlert,false, false))
    }
}
