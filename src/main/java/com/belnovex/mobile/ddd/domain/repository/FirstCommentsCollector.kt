/*
 * Parses each JSON string into a JMComment, calls its parseData, then converts it with toEntity
 * and emits the resulting JECommentList as JEResult.Success.
 */
package com.belnovex.mobile.ddd.domain.repository

import com.google.gson.Gson
import com.belnovex.mobile.ddd.domain.entity.JECommentList
import com.belnovex.mobile.ddd.domain.model.JMComment
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.FlowCollector

internal class FirstCommentsCollector<T>(private val flow: FlowCollector<JEResult<JECommentList>>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The value must be a String or null, because any other type fails this cast.
        val jmComment = Gson().fromJson(value as String?, JMComment::class.java)
        // Runs before toEntity, so the conversion works on the object after parseData has run.
        jmComment.parseData()
        flow.emit(JEResult.Success(jmComment.toEntity()))
    }
}
