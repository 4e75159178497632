/*
 * Puts each nullable string it receives into the wrapped MediatorLiveData as its new value.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import androidx.lifecycle.MediatorLiveData

class MediatorStringSetter(private val mediatorLiveData: MediatorLiveData<String>) : ((String?) -> Unit) {
    override fun invoke(string: String?) {
        mediatorLiveData.value = string
    }
}
