/*
 * Declares one callback for implementers to handle a back press.
 */
package com.belnovex.mobile.ddd.presentation.util

interface SystemBackPressHandler {
    fun onBackPressed()
}
