package com.belnovex.mobile.ddd.domain.repository

import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

/**
 *  UpdateComment 가 수정 성공 시 emit 해주는 collector.
 */
internal suspend fun FlowCollector<JEResult<Boolean>>.emitUpdateCommentSuccess(json: String) {
    // json is ignored. Reaching this call alone means the update succeeded.
    emit(JEResult.Success(true))
}
