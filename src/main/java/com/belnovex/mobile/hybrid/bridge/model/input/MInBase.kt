package com.belnovex.mobile.hybrid.bridge.model.input

import androidx.annotation.Keep

/**
 * Base of every bridge input; Bridge.parse fills the subclass named by the bridge from the
 * script's JSON with Gson.
 */
@Keep
abstract class MInBase
