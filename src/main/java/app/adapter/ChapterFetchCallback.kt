/*
 * Handles the chapter response for the favorites list and opens the chapter's EPUB from local
 * storage when possible. After ResponseHandler2 accepts the reply, the cid from the JSON body
 * yields both a decryption key tied to the current user and device and the path of a cached EPUB.
 * An existing file is opened first. Next, a file path stored in Room is unzipped with the key. Off
 * Wi-Fi, the user is asked to confirm a download instead. Malformed JSON shows the generic API
 * error dialog.
 */
package app.adapter

import android.widget.Toast
import app.reader.DownloadManager2
import app.util.StringHelpers
import com.belnovex.mobile.ApplicationBELNOVEX
import com.belnovex.mobile.R
import com.belnovex.mobile.ebook.Room.RoomHelper
import app.model.Book2
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.popup.DialogRegistry
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.ui.handlers.MultiActionClickListener
import app.util.AppUtils
import app.util.DialogManager
import app.util.unzipEbook
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * owner provides the context for every prefs read, toast and dialog; chapter provides only the
 * book code used when unzipping.
 */
class ChapterFetchCallback(
    val owner: FavoriteAdapter,
    val chapter: Book2
) : ResponseListener {

    override fun OnNetDataComplete(httpResponse: HttpResponse2) {
        try {
            // A response the handler rejects ends the callback with no further action.
            if (!ResponseHandler2.handleResponse(httpResponse, true, true)) {
                return
            }
            val cid = JSONObject(httpResponse.body)
                .getJSONObject("chapter")
                .getString("cid")

            val base = ServerConfig.getString("aes_key")
            val context = owner.context
            // MD5 hex of server key + FCM registration id + member id + decoded cid, in exactly
            // this order; any change yields a key that no longer matches what unzipEbook expects.
            val aesKey = StringHelpers.md5Hex(
                base +
                    PrefsHelper.getString(context, "str_fcm_regid") +
                    PrefsHelper.getString(context, "str_user_member_id") +
                    StringHelpers.decodeFromStorage(cid)
            )

            // Folder per member number; the file name hashes the raw cid, while the key above uses
            // the decoded one.
            val file = File(
                ApplicationBELNOVEX.instance.filesDir,
                "ebook/" + PrefsHelper.getString(
                    ApplicationBELNOVEX.instance, "str_user_member_no"
                ) + "/" + StringHelpers.md5Hex(cid) + ".epub"
            )
            val filePath = file.toString()

            // The member number is read once and reused for both Room lookups.
            val memberNo = PrefsHelper.getString(context, "str_user_member_no")
            val dbFilePath = RoomHelper
                .selectEbookDownloadFilepath(cid, memberNo)
            val dbFileAgentPath = RoomHelper
                .selectEbookDownloadFileUrl(cid, memberNo)

            // Only the first matching branch runs, so an existing file always wins over the Room
            // path.
            when {
                file.exists() -> {
                    DownloadManager2.get().openBook(filePath)
                }

                AppUtils.hasText(dbFilePath) -> {
                    Toast.makeText(context, "EPUB 뷰어로 이동", Toast.LENGTH_SHORT).show()
                    val unzipped = unzipEbook(
                        dbFilePath,
                        aesKey,
                        cid,
                        chapter.bookCode
                    )
                    // Nothing opens when unzipping returns no path.
                    if (AppUtils.hasText(unzipped)) {
                        DownloadManager2.get().openBook(unzipped)
                    }
                }

                // The cancel button gets CuDialogDismissListener(0), which dismisses the dialog
                // stored in the clicked view's tag.
                !AppUtils.getNetworkTypeName(context).equals("TYPE_WIFI") -> {
                    val context1 = owner.context
                    DialogRegistry.INSTANCE.showTextConfirm(
                        context1, "",
                        context1.resources.getString(R.string.not_using_wifi_message),
                        context1.resources.getString(R.string.not_using_wifi_message_download),
                        MultiActionClickListener(1),
                        context1.resources.getString(R.string.not_using_wifi_message_cancel),
                        CuDialogDismissListener(0)
                    )
                }
            }
        } catch (e: JSONException) {
            // Missing chapter or cid keys land here as JSONException.
            AppUtils.showApiErrorDialog(DialogManager.context, null)
        }
    }
}
