/*
 * Handles the server's reply for a chapter opened from the history list, opening its EPUB from
 * local storage when it can. Once ResponseHandler2 accepts the response, the chapter cid is read
 * from the JSON body and used for two things: a per-user decryption key and the expected file
 * path. A file already at that path is opened as it is. Otherwise a file path recorded in Room is
 * unzipped with the key and the result is opened. Failing both, a device that is off Wi-Fi gets a
 * download confirmation dialog.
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
import app.ui.handlers.DialogDismissClickListener2
import app.ui.handlers.DialogDismissClickListenerAlt2
import app.util.AppUtils
import app.util.DialogManager
import app.util.unzipEbook
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * One instance is made per chapter request: owner supplies the context for prefs, toasts and
 * dialogs, and chapter supplies the book code passed to unzipEbook.
 */
class ChapterDownloadCallback(
    val owner: HistoryAdapter,
    val chapter: Book2
) : ResponseListener {

    override fun OnNetDataComplete(httpResponse: HttpResponse2) {
        try {
            // If the handler rejects the response, the callback stops here and does nothing else.
            if (!ResponseHandler2.handleResponse(httpResponse, true, true)) {
                return
            }
            // A body without a chapter object or a cid string throws JSONException, which the
            // catch below handles.
            val cid = JSONObject(httpResponse.body)
                .getJSONObject("chapter")
                .getString("cid")

            val context = owner.context
            val sb = StringBuilder()
                .append(ServerConfig.getString("aes_key"))
                .append(PrefsHelper.getString(context, "str_fcm_regid"))
                .append(PrefsHelper.getString(context, "str_user_member_id"))
                .append(StringHelpers.decodeFromStorage(cid))
            // The key is the MD5 hex of the four parts joined in this order, with the cid decoded
            // first; changing the order or any part hands unzipEbook a different key.
            val aesKey = StringHelpers.md5Hex(sb.toString())

            // The expected location is filesDir/ebook/<member no>/<MD5 hex of the raw, undecoded
            // cid>.epub, so each member's books sit in their own folder.
            val savedEpubFilepath = File(
                ApplicationBELNOVEX.instance.filesDir,
                "ebook/" + PrefsHelper.getString(
                    ApplicationBELNOVEX.instance, "str_user_member_no"
                ) + "/" + StringHelpers.md5Hex(cid) + ".epub"
            )

            val epub2File = savedEpubFilepath.toString()
            val dbLoadedDownloadFileNamePath = RoomHelper
                .selectEbookDownloadFilepath(
                    cid,
                    PrefsHelper.getString(context, "str_user_member_no")
                )
            val dbLoadedDownloadFileAgentPath = RoomHelper
                .selectEbookDownloadFileUrl(
                    cid,
                    PrefsHelper.getString(context, "str_user_member_no")
                )

            // Branches are tried from top to bottom and only the first true one runs; on Wi-Fi
            // with no local copy, none of them runs.
            when {
                savedEpubFilepath.exists() -> {
                    DownloadManager2.get().openBook(epub2File)
                }

                AppUtils.hasText(dbLoadedDownloadFileNamePath) -> {
                    Toast.makeText(context, "EPUB 뷰어로 이동", Toast.LENGTH_SHORT).show()
                    val unzipped = unzipEbook(
                        dbLoadedDownloadFileNamePath,
                        aesKey,
                        cid,
                        chapter.bookCode
                    )
                    // An empty unzip result means no book is opened.
                    if (AppUtils.hasText(unzipped)) {
                        DownloadManager2.get().openBook(unzipped)
                    }
                }

                !AppUtils.getNetworkTypeName(context).equals("TYPE_WIFI") -> {
                    val ctx = owner.context
                    DialogRegistry.INSTANCE.showTextConfirm(
                        ctx,
                        "",
                        ctx.resources.getString(R.string.not_using_wifi_message),
                        ctx.resources.getString(R.string.not_using_wifi_message_download),
                        DialogDismissClickListener2(),
                        ctx.resources.getString(R.string.not_using_wifi_message_cancel),
                        DialogDismissClickListenerAlt2(2)
                    )
                }
            }
        } catch (e: JSONException) {
            // The error dialog takes DialogManager's context, not the adapter's.
            AppUtils.showApiErrorDialog(DialogManager.context, null)
        }
    }
}
