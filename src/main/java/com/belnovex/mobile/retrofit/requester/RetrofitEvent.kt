/*
 * Wraps boardApi calls for an event detail page and its comments: loading, adding, editing and
 * deleting. Each passes a listener typed to its response model straight to baseCallback, which
 * handles progress, error dialogs and result routing.
 */
package com.belnovex.mobile.retrofit.requester

import com.belnovex.mobile.retrofit.BelnovexRetrofit
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse
import com.belnovex.mobile.retrofit.model.EventDetailCommentAddResult
import com.belnovex.mobile.retrofit.model.EventDetailCommentResult
import com.belnovex.mobile.retrofit.model.EventDetailResult

class RetrofitEvent {
    private val boardApi = BelnovexRetrofit.boardApi

    /**
     * 이벤트 상세 호출
     */
    fun getEventDetail(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<EventDetailResult>,
    ) {
        boardApi.getEventDetail(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * 이벤트 상세 - 댓글 리스트 호출
     */
    fun getEventComment(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<EventDetailCommentResult>,
    ) {
        // The comment list loads without a progress entry, unlike the other event calls. Error
        // dialogs stay on through the isAlert default.
        boardApi.getEventComment(map).enqueue(baseCallback(dataListener, false))
    }

    /**
     * 이벤트 상세 댓글 등록
     */
    fun postEventComment(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<EventDetailCommentAddResult>,
    ) {
        // Adding a comment returns EventDetailCommentAddResult. Editing and deleting only expose
        // BaseResponse to their listeners.
        boardApi.postEventComment(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * 이벤트 상세 댓글 수정
     */
    fun putEventDetailCommentEdit(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        boardApi.putEventDetailComment(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * 이벤트 상세 댓글 삭제
     */
    fun putEventCommentDelete(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        // Deleting goes through a put call on boardApi, with the same progress and alert settings
        // as editing.
        boardApi.putEventCommentDelete(map).enqueue(baseCallback(dataListener, true))
    }
}
