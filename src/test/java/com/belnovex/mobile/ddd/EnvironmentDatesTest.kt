/*
 * Checks that JEEnvironment.isValidDate holds only when now lies between its start and end
 * strings, built relative to the current time in the yyyy-MM-dd HH:mm:ss pattern: one day either
 * side passes, a window wholly past or wholly ahead fails.
 */
package com.belnovex.mobile.ddd

import com.belnovex.mobile.ddd.domain.entity.JEEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The start-up applies a saved server environment only inside its start and end dates. */
class EnvironmentDatesTest {

    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREAN)
    /**
     * at(-day) is this moment one day ago, formatted; positive offsets go forward.
     */
    private fun at(offsetMillis: Long) = format.format(Date(System.currentTimeMillis() + offsetMillis))
    private val day = 24L * 60 * 60 * 1000

    @Test
    fun anEnvironmentIsValidOnlyBetweenItsStartAndEndDates() {
        assertTrue(JEEnvironment(startDateTime = at(-day), endDateTime = at(day)).isValidDate())
        assertFalse("expired", JEEnvironment(startDateTime = at(-2 * day), endDateTime = at(-day)).isValidDate())
        assertFalse("not started", JEEnvironment(startDateTime = at(day), endDateTime = at(2 * day)).isValidDate())
    }
}
