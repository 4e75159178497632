/*
 * Handles the chapter response for the purchase-info list by opening the chapter's EPUB from
 * storage when one is available. The cid in the accepted JSON body is the input to two values: an
 * MD5-based key built with per-user prefs and the server-provided key, and the path of the cached
 * .epub file. An existing file opens directly. A Room-recorded file path is unzipped with the key
 * and then opened. If neither exists and the network is not Wi-Fi, a download confirmation
 * appears. JSON errors fall through to the API error dialog.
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
import app.ui.handlers.DialogDismissClickListener3
import app.util.AppUtils
import app.util.DialogManager
import app.util.unzipEbook
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * owner is the source of context for preferences, toasts and dialogs; chapter only contributes its
 * book code.
 */
class EbookDownloadCallback(
    val owner: BuyInfoAdapter,
    val chapter: Book2
) : ResponseListener {

    override fun OnNetDataComplete(httpResponse: HttpResponse2) {
        try {
            // A rejected response leaves the callback without further work.
            if (!ResponseHandler2.handleResponse(httpResponse, true, true)) {
                return
            }
            val cid = JSONObject(httpResponse.body)
                .getJSONObject("chapter")
                .getString("cid")

            val mainInstance = ServerConfig.getString("aes_key")
            val context = owner.context
            // Changing the order of the concatenated parts, or decoding the cid differently, gives
            // a different MD5 key for unzipEbook.
            val aesKey = StringHelpers.md5Hex(
                mainInstance +
                    PrefsHelper.getString(context, "str_fcm_regid") +
                    PrefsHelper.getString(context, "str_user_member_id") +
                    StringHelpers.decodeFromStorage(cid)
            )

            // Path is filesDir/ebook/<member no>/<MD5 hex of cid>.epub, hashed from the raw cid.
            val file = File(
                ApplicationBELNOVEX.instance.filesDir,
                "ebook/" + PrefsHelper.getString(
                    ApplicationBELNOVEX.instance, "str_user_member_no"
                ) + "/" + StringHelpers.md5Hex(cid) + ".epub"
            )
            val filepath = file.toString()
            val memberNo = PrefsHelper.getString(context, "str_user_member_no")
            val dbFilepath = RoomHelper
                .selectEbookDownloadFilepath(cid, memberNo)
            val dbFileUrl = RoomHelper
                .selectEbookDownloadFileUrl(cid, memberNo)

            // First true branch wins: existing file, then Room path, then the network check.
            when {
                file.exists() -> {
                    DownloadManager2.get().openBook(filepath)
                }

                AppUtils.hasText(dbFilepath) -> {
                    Toast.makeText(context, "EPUB 뷰어로 이동", Toast.LENGTH_SHORT).show()
                    val unzipped = unzipEbook(dbFilepath, aesKey, cid, chapter.bookCode)
                    if (AppUtils.hasText(unzipped)) {
                        DownloadManager2.get().openBook(unzipped)
                    }
                }

                AppUtils.getNetworkTypeName(context).equals("TYPE_WIFI") -> {
                    // Already on Wi-Fi, nothing further to do
                }

                else -> {
                    // Not on Wi-Fi: the confirm dialog offers download and cancel, each wired to
                    // its own listener.
                    val context2 = owner.context
                    DialogRegistry.INSTANCE.showTextConfirm(
                        context2,
                        "",
                        context2.resources.getString(R.string.not_using_wifi_message),
                        context2.resources.getString(R.string.not_using_wifi_message_download),
                        DialogDismissClickListener3(1),
                        context2.resources.getString(R.string.not_using_wifi_message_cancel),
                        DialogClickListener(0)
                    )
                }
            }
        } catch (e: JSONException) {
            // Parsing failures for chapter or cid come here.
            AppUtils.showApiErrorDialog(DialogManager.context, null)
        }
    }
}
