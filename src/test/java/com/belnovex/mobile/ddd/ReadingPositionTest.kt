/*
 * Saves a reading position through the use case, service, repository and database chain, then
 * reads it back by chapter, book and member. Config replaces the app's own Application with the
 * plain framework one for this test.
 */
package com.belnovex.mobile.ddd

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.belnovex.mobile.ddd.application.usecase.ReadingPositionUseCase
import com.belnovex.mobile.ddd.domain.repository.ReadingPositionRepository
import com.belnovex.mobile.ddd.domain.service.ReadingPositionService
import com.belnovex.mobile.ddd.infrastructure.database.ReadingPositionDatabase
import com.belnovex.mobile.ddd.infrastructure.database.entity.ReadingPosition
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReadingPositionTest {

    /**
     * Each call builds the chain over the DAO of the database ReadingPositionDatabase.getInstance
     * returns for the application context.
     */
    private fun useCase() = ReadingPositionUseCase(
        ReadingPositionService(
            ReadingPositionRepository(
                ReadingPositionDatabase.getInstance(ApplicationProvider.getApplicationContext()).readingPositionDao()
            )
        )
    )

    @Test
    fun theReaderFindsThePageItSavedForTheSameChapterBookAndMember() = runBlocking {
        val useCase = useCase()
        // Page 42 is stored for chapter c7 of book b1 by member m1.
        useCase.saveReadingPosition(ReadingPosition(cid = "c7", bookCode = "b1", currentPagePosition = 42, memberId = "m1"))

        assertEquals(42, useCase.getReadingPosition("c7", "b1", "m1"))
        // The same chapter and book under another member gives null, so a position belongs to its
        // member.
        assertNull(useCase.getReadingPosition("c7", "b1", "someone-else"))
    }
}
