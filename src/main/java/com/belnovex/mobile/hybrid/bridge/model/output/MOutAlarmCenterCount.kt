/*
 * Bridge output that carries one integer count and is serialized through MOutBase.asJsonObject.
 */
package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep

@Keep
data class MOutAlarmCenterCount(var count: Int) : MOutBase()
