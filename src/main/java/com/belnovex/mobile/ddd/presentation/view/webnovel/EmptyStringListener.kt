/*
 * Receives a nullable string and ignores it, whatever the value.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

object EmptyStringListener: Function1<String?, Unit> {
    override fun invoke(value: String?) {
    }
}
