/*
 * Drives the book quiz screen against a local API that returns canned replies. Each test registers
 * replies for the quiz GET and the answer POSTs and launches the screen with quiz_id 7. It waits
 * on the main looper until both answer rows are bound, then taps a row and the send button. The
 * first test checks the question, the answer sent and the toast before the screen finishes. The
 * second checks that a status 0 reply leaves the screen open, so a second answer can go out.
 */
package com.belnovex.mobile

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActivityBookQuizTest {
    /**
     * The getter fetches the application context again on each use, so it always refers to the
     * application Robolectric set up for the current test.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds a new instance for each test method, so each test gets its own API, which
     * tearDown closes.
     */
    private val api = StandInApi()

    @After
    fun tearDown() = api.close()

    @Test
    fun theQuizShowsItsQuestionAndSendsTheChosenAnswer() {
        // This reply is tied to quiz_id 7, the same value the intent below passes as an extra, so
        // the screen has to forward the extra to its GET.
        api.answer("GET", "/", """{"status":1,"quiz_data":{"quiz_question":"주인공의 이름은?","item_data":[
            {"item_no":"1","item_text":"하늘"},{"item_no":"2","item_text":"바다"}]}}""", "quiz_id" to "7")
        // This reply matches only quiz_answer 2, the item_no of the second row, so the tap on
        // child 1 below must send that number.
        api.answer("POST", "/", """{"status":1,"is_correct":true,"message":"정답입니다"}""", "quiz_answer" to "2")
        val intent = Intent(app, ActivityBookQuiz::class.java).putExtra("quiz_id", "7")
        val activity = Robolectric.buildActivity(ActivityBookQuiz::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_quiz_list)
        // Rows are bound asynchronously after the GET returns; waiting for two children keeps
        // getChildAt(1) from being null.
        StandInApi.awaitMain { list.childCount == 2 }

        assertEquals("주인공의 이름은?", activity.findViewById<TextView>(R.id.tview_quiz_title).text.toString())
        assertEquals("바다", list.getChildAt(1).findViewById<TextView>(R.id.tview_item_quiz_text).text.toString())
        list.getChildAt(1).performClick()
        activity.findViewById<android.view.View>(R.id.llayout_quiz_send).performClick()
        // The screen finishing is the sign that the POST reply has been handled.
        StandInApi.awaitMain { activity.isFinishing }

        // single() also checks that exactly one POST was sent.
        assertEquals(listOf("7"), api.requests.single { it.method() == "POST" }.params()["quiz_id"])
        assertEquals("정답입니다", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRejectedAnswerStillLetsTheReaderSendAnother() {
        api.answer("GET", "/", """{"status":1,"quiz_data":{"quiz_question":"주인공의 이름은?","item_data":[
            {"item_no":"1","item_text":"하늘"},{"item_no":"2","item_text":"바다"}]}}""", "quiz_id" to "7")
        // The status 0 reply to answer 1 is the rejection; answer 2 gets the success reply
        // registered next.
        api.answer("POST", "/", """{"status":0,"message":"잠시 후 다시 시도해 주세요."}""", "quiz_answer" to "1")
        api.answer("POST", "/", """{"status":1,"is_correct":true,"message":"정답입니다"}""", "quiz_answer" to "2")
        val intent = Intent(app, ActivityBookQuiz::class.java).putExtra("quiz_id", "7")
        val activity = Robolectric.buildActivity(ActivityBookQuiz::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.review_quiz_list)
        StandInApi.awaitMain { list.childCount == 2 }

        list.getChildAt(0).performClick()
        activity.findViewById<android.view.View>(R.id.llayout_quiz_send).performClick()
        // The second tap is held back until the first POST is recorded and loading is false again,
        // so it does not overlap the first request.
        StandInApi.awaitMain { api.requests.any { it.method() == "POST" } && !activity.loading }
        list.getChildAt(1).performClick()
        activity.findViewById<android.view.View>(R.id.llayout_quiz_send).performClick()
        StandInApi.awaitMain { activity.isFinishing }

        // The recorded order shows both answers reached the server, the rejected one first.
        assertEquals(listOf("1", "2"), api.requests.filter { it.method() == "POST" }.map { it.params()["quiz_answer"]!!.single() })
        assertTrue(activity.isFinishing)
    }
}
