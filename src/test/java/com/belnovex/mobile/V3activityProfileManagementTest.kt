/*
 * Covers V3activityProfileManagement: picking a personacon and a server-checked nickname,
 * uploading a picked photo, and saving again after the member info reload fails. setUp serves a
 * two-icon list, a nickname check for newnick, a save POST, and a reload=Y lookup returning the
 * changed user; each test waits for two icons before touching the screen.
 */
package com.belnovex.mobile

import android.app.Application
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.booklist2.NicknameDialog
import app.prefs.PrefsHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class V3activityProfileManagementTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private lateinit var api: StandInApi

    @Before
    fun setUp() {
        api = StandInApi()
        PrefsHelper.putString(app, "str_user_token", "token-1")
        PrefsHelper.putString(app, "str_user_member_id", "reader1")
        PrefsHelper.putString(app, "str_user_nickname", "oldnick")
        // Icon files point back at the same server, under icons/.
        val icons = api.server.baseUrl() + "icons/"
        api.answer("GET", "/", """{"status":1,"icon_data":[
            {"icon_id":"11","icon_file":"${icons}11.png","selected":"TRUE"},
            {"icon_id":"12","icon_file":"${icons}12.png","selected":"FALSE"}]}""")
        api.answer("GET", "/", """{"status":1}""", "nickname" to "newnick")
        api.answer("POST", "/", """{"status":1}""")
        api.answer("GET", "/", """{"status":1,"user":{"member_id":"reader1","nickname":"newnick","profile":"${icons}12.png"}}""", "reload" to "Y")
    }

    @After
    fun tearDown() = api.close()

    @Test
    fun pickedPersonaconAndCheckedNicknameAreSavedToTheProfile() {
        val activity = Robolectric.buildActivity(V3activityProfileManagement::class.java).setup().get()
        StandInApi.awaitMain { activity.imageAdapter.itemCount == 2 }
        assertEquals("reader1", activity.findViewById<TextView>(R.id.tview_profile_member_id).text.toString())
        assertEquals("oldnick", activity.tNickname.text.toString())

        // pick the second personacon
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Advancing the clock lets the RecyclerView lay out its rows; before that
        // findViewHolderForAdapterPosition can return null, and the assertion message prints the
        // list's size and layout manager to show why.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val holder = list.findViewHolderForAdapterPosition(1)
        assertNotNull("list ${list.width}x${list.height} children ${list.childCount} lm ${list.layoutManager}", holder)
        // Position 1 is icon_id 12, which is why the save below carries personacon_id 12.
        holder!!.itemView.performClick()

        // change the nickname through the dialog: check it with the server, then confirm
        activity.findViewById<View>(R.id.tview_profile_change_member_id).performClick()
        // Idling runs the pending fragment transaction so the dialog can be found by its
        // NicknameDialog tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("NicknameDialog") as NicknameDialog
        assertTrue(dialog.checkButton.isShown)
        assertFalse(dialog.confirmButton.isShown)
        dialog.nicknameInput.setText("newnick")
        dialog.checkButton.performClick()
        // checkState turns Y once the nickname=newnick answer comes back; only then does confirm
        // replace the check button.
        StandInApi.awaitMain { dialog.checkState == "Y" }
        assertTrue(dialog.confirmButton.isShown)
        assertFalse(dialog.checkButton.isShown)
        dialog.confirmButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming updates the shown nickname; the stored one is only expected to change after
        // the profile is saved below.
        assertEquals("newnick", activity.tNickname.text.toString())

        activity.findViewById<View>(R.id.tview_changed_confirm).performClick()
        StandInApi.awaitMain { PrefsHelper.getString(app, "str_user_nickname") == "newnick" }
        val saved = api.requests.first { it.method() == "POST" }.params()
        assertEquals(listOf("newnick"), saved["nickname"])
        assertEquals(listOf("Y"), saved["is_nickname_change"])
        assertEquals(listOf("12"), saved["personacon_id"])
        assertEquals("newnick", PrefsHelper.getString(app, "str_user_nickname"))
    }

    @Test
    fun aPickedPhotoIsSavedWithTheProfileUnderAFileName() {
        val activity = Robolectric.buildActivity(V3activityProfileManagement::class.java).setup().get()
        StandInApi.awaitMain { activity.imageAdapter.itemCount == 2 }
        activity.findViewById<View>(R.id.tview_personacon_upload).performClick()
        // The upload click starts a picker for a result, which is answered by hand below with
        // RESULT_OK and the photo URI.
        val picker = shadowOf(activity).nextStartedActivityForResult
        val photo = android.net.Uri.parse("content://media/picker/0/7")
        val jpeg = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        // The content resolver is given a real 4 by 4 JPEG for the photo URI, so the screen reads
        // actual image bytes.
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { java.io.ByteArrayInputStream(jpeg) }
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(photo))

        activity.findViewById<View>(R.id.tview_changed_confirm).performClick()
        StandInApi.awaitMain { api.requests.any { it.method() == "POST" } }
        val saved = api.requests.first { it.method() == "POST" }.body()
        // The upload is multipart, so the part is checked in the raw body: the photo goes out as a
        // file part named profile.jpg whatever the URI was.
        assertTrue(saved.contains("name=\"file\"; filename=\"profile.jpg\""))
    }

    @Test
    fun theProfileCanBeSavedAgainWhenTheFollowingMemberInfoFails() {
        // Registered after setUp's reload=Y answer, this status 0 reply is the one the test
        // expects the lookup after the save to get.
        api.answer("GET", "/", """{"status":0,"message":"잠시 후 다시 시도해 주세요."}""", "reload" to "Y")
        val activity = Robolectric.buildActivity(V3activityProfileManagement::class.java).setup().get()
        StandInApi.awaitMain { activity.imageAdapter.itemCount == 2 }
        val confirm = activity.findViewById<View>(R.id.tview_changed_confirm)
        confirm.performClick()
        // Waiting for isLoading to clear as well as for the POST means the failed lookup must
        // still end loading, since the second click is expected to send a second POST.
        StandInApi.awaitMain { api.requests.any { it.method() == "POST" } && !activity.isLoading }
        confirm.performClick()
        StandInApi.awaitMain { api.requests.count { it.method() == "POST" } == 2 }
        assertEquals(2, api.requests.count { it.method() == "POST" })
    }
}
