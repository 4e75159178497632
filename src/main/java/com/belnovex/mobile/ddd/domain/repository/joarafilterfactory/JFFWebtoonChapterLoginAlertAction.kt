/*
 * Runs openLoginPage on the main dispatcher, because that function finishes the activity and
 * starts navigation.
 */
package com.belnovex.mobile.ddd.domain.repository.joarafilterfactory

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun Activity.loginAlertAction() {
    withContext(Dispatchers.Main) { openLoginPage() }
}
