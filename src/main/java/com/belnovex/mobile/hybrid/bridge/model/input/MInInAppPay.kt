/*
 * Holds one reassignable payId string; data class supplies equality, copy and toString.
 */
package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

@Keep
data class MInInAppPay(var payId: String) : MInBase()
