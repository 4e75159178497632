/*
 * Copies the totalCnt value of each JECommentList it receives into the wrapped MediatorLiveData,
 * so that LiveData's observers get that count string.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import androidx.lifecycle.MediatorLiveData
import com.belnovex.mobile.ddd.domain.entity.JECommentList

class TotalCountSetter(private val mediatorLiveData: MediatorLiveData<String>) : ((JECommentList) -> Unit) {
    override fun invoke(jeCommentList: JECommentList) {
        mediatorLiveData.value = jeCommentList.totalCnt
    }
}
