/*
 * Wraps boardApi calls that report comments, check report status, register criticism comments and
 * report event details.
 */
package com.belnovex.mobile.retrofit.requester

import com.belnovex.mobile.retrofit.BelnovexRetrofit
import com.belnovex.mobile.retrofit.RetrofitDataListener
import com.belnovex.mobile.retrofit.model.BaseResponse

class RetrofitComment {
    private val boardApi = BelnovexRetrofit.boardApi


    /**
     * 일반 댓글 신고하기
     */
    fun postCommentReport(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        // Each of the four calls passes only isProgress = true. Progress shows, and the defaults
        // keep error dialogs and opt alerts on.
        boardApi.postCommentReport(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * 일반 댓글 신고 여부 확인
     */
    fun getCommentReportCheck(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        // Even this status check shows the progress entry, and on failure it shows an error dialog
        // before onFailed.
        boardApi.getCommentReportCheck(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     *  에피소드 비평 댓글 등록
     */
    fun postCriticismComment(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        boardApi.postCriticismComment(map).enqueue(baseCallback(dataListener, true))
    }

    /**
     * 이벤트 상세 신고하기
     */
    fun postEventDetailReport(
        map: Map<String, String>,
        dataListener: RetrofitDataListener<BaseResponse>,
    ) {
        boardApi.postEventDetailReport(map).enqueue(baseCallback(dataListener, true))
    }
}
