/*
 * Runs the e-book download and open flow for chapters and samples. fetchChapterAndDownload asks
 * the server for a chapter, then either passes a download URL to startEbookDownload or offers a
 * purchase through buyEbook. startEbookDownload reuses a file already recorded in Room, or starts
 * DownloadEbookManager, asking first when the network is not Wi-Fi. unzipEbook moves an extracted
 * book under an eBook folder and rewrites it with toPlainFile. openGalleLio and openReaderFromFile
 * decrypt a downloaded file into the cache and launch FolioActivity, sharing the lazily created
 * DownloadManager2 singleton with markRebuildDone, whose context and port feed the reader intent.
 */
package app.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.gallelio.AppContext
import com.gallelio.ui.activity.FolioActivity
import com.google.gson.Gson
import com.belnovex.mobile.ApplicationBELNOVEX
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.ddd.presentation.view.webnovel.JAReader
import com.belnovex.mobile.ebook.DownloadEbookManager
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.bridge.model.input.MInOpenViewerPage
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterEbookDownloadStatus
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.api.getBookChapterRetrofit
import com.belnovex.mobile.retrofit.api.postBuyEbookRetrofit
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import app.util.AppUtils
import app.ui.EbookPurchaseSheet
import app.model.ItemBookContents
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.reader.DownloadManager2
import app.reader.PrefKeys
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URLEncoder
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import net.lingala.zip4j.ZipFile
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

var downloadFlag: Boolean = false

/**
 * Stores data as JSON under reader_continuing_read_book only when it is not null, then starts
 * JAReader with book_code, cid and sortno packed in a Bundle under the extra named bundle.
 * FLAG_ACTIVITY_SINGLE_TOP lets a JAReader already on top receive the intent instead of a new
 * instance being created.
 */
fun openReader(page: MInOpenViewerPage, data: JEBook?, activity: AppCompatActivity) {
    val bundle = Bundle()
    if (data != null) {
        val continuing = Gson().toJson(data)
        PrefsHelper.putString(activity, "reader_continuing_read_book", continuing)
    }

    // The string template passes bookCode to the reader as a String, whatever type page.bookCode
    // has.
    bundle.putString("book_code", "${page.bookCode}")
    bundle.putString("cid", page.cid)
    bundle.putInt("sortno", page.sortno)

    val intent = Intent(activity, JAReader::class.java)
    intent.putExtra("bundle", bundle)
    activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
}

/**
 * Takes one of two paths. If downloadFileName names an existing file, the chapter is recorded for
 * the member, reported as SUCCESSFUL at 100, marked as recently read and optionally opened, and
 * DownloadEbookManager is still called with true as its third argument. Otherwise a fresh download
 * starts with false, right away on Wi-Fi or after the user confirms on other networks.
 */
fun startEbookDownload(
    activity: AppCompatActivity,
    downloadFileName: String,
    ebookBookDetailInfo: ItemBookDetailInfo,
    ebookBookContents: ItemBookChapterInfo,
    downloadEbookManager: DownloadEbookManager,
    uri: Uri,
    chkRecommend: Boolean
) {
    val memberNo = PrefsHelper.getString(activity,"str_user_member_no")

    if(File(downloadFileName).exists()) {
        // Records the existing file for this chapter and memberNo through RoomHelper before any
        // status is sent.
        RoomHelper.insertExistChapterAndNewUser(downloadFileName, ebookBookDetailInfo, ebookBookContents, memberNo)

        BelnovexRegisterEbookDownloadStatus.doSendStatus(ebookBookDetailInfo.book_code, ebookBookContents.cid, BelnovexRegisterEbookDownloadStatus.Status.SUCCESSFUL, 100
        )

        RoomHelper.updateRecentRead(
            ebookBookDetailInfo.book_code,
            PrefsHelper.getString(
                activity,
                "str_user_member_no"
            )
        )

        // The book is opened only when the manager came from the viewer path. isForceOpen then
        // picks FolioActivity through openGalleLio, and otherwise openReaderOffline is used. Both
        // decrypt downloadFileName into the cache first.
        if(downloadEbookManager.isFromOpenViewer){
            if(downloadEbookManager.isForceOpen) {
                openGalleLio(
                    activity,
                    downloadFileName,
                    PrefsHelper.getString(
                        activity,
                        "str_user_member_no"
                    ),
                    ebookBookContents.cid,
                    ebookBookDetailInfo.book_code,
                    chkRecommend,
                    ebookBookContents.sortno
                )
            }else openReaderOffline(
                downloadFileName,
                PrefsHelper.getString(
                    activity,
                    "str_user_member_no"
                ),
                ebookBookContents.cid,
                ebookBookDetailInfo.book_code,
                ebookBookContents.sortno,
                chkRecommend
            )
        }
        // Runs even when the file exists and the reader was already opened. The third argument
        // true is what separates this call from the two fresh-download calls below.
        downloadEbookManager.downloadEBook(uri, chkRecommend, true)
        return
    }

    // Compares against the literal TYPE_WIFI returned by AppUtils.getNetworkTypeName. Any other
    // value, mobile data included, leads to the confirmation dialog.
    if (AppUtils.getNetworkTypeName(activity) == "TYPE_WIFI") {
        downloadEbookManager.downloadEBook(uri, chkRecommend, false)
    } else {
        // The message warns about possible mobile data charges. Only the second button starts the
        // transfer, and UnitAction gives the first button no action of its own.
        BelnovexAlertDialog.showDialog(
            activity,
            message = "Wi-fi 연결 환경이 아닙니다.\n" +
                    "모바일 데이터를 사용하면 추가 요금이 부과될 수 있습니다.",
            secondBtnText = "다운로드",
            firstBtnAction = UnitAction,
            secondBtnAction = { downloadEbookManager.downloadEBook(uri, chkRecommend, false) })
    }
}

/**
 * Reads the whole file into memory, decrypts it with AES/CBC using the key and IV from
 * ServerConfig after StringHelpers.toKeyBytes, and writes the result to one fixed name in cacheDir. Each call
 * replaces the previously decrypted book.
 */
fun decryptEbookFile(encryptedEbook: File): File {
    val fis = FileInputStream(encryptedEbook)
    // available() sizes the buffer and a single read() fills it, so the whole encrypted file sits
    // in memory before decryption.
    val bytes = fis.use { ByteArray(it.available()).also { b -> it.read(b) } }

    val decrypted = try {
        // Key and IV both come from ServerConfig strings, UTF-8 encoded and passed through
        // StringHelpers.toKeyBytes. Every file is therefore decrypted with the same key and IV
        // pair.
        val keyBytes = StringHelpers.toKeyBytes(ServerConfig.getString("aes_key").toByteArray(Charsets.UTF_8))
        val aesKeySpec: Key = SecretKeySpec(keyBytes,"AES")

        val aesCipher= Cipher.getInstance("AES/CBC/PKCS7Padding")
        val ivBytes = StringHelpers.toKeyBytes(ServerConfig.getString("aes_iv").toByteArray(Charsets.UTF_8))
        val iv= IvParameterSpec(ivBytes)

        aesCipher.init(Cipher.DECRYPT_MODE,aesKeySpec, iv)

        aesCipher.doFinal(bytes)
    } catch (e: Exception){
        e.printStackTrace()
        AppUtils.logError(Thread.currentThread().stackTrace[2].toString(),e)
        null
    }

    val tempFileName = StringHelpers.md5Hex("BelnovexEbook")+".epub"
    val decryptedEbook = File(ApplicationBELNOVEX.requireInstance().cacheDir, tempFileName)
    decryptedEbook.delete()
    val fos = FileOutputStream(decryptedEbook)
    fos.use { it.write(decrypted!!) }

    return decryptedEbook
}

/**
 * Creates the shared DownloadManager2 on first use, with a second check under the lock so only one
 * instance is built. It throws when AppContext.context is null. Then stores an empty string under
 * REBUILD_PREFIX + bookCid; apply() writes asynchronously.
 */
fun markRebuildDone(bookCid: String){
    if (DownloadManager2.instance == null) {
        synchronized(DownloadManager2::class.java) {
            if (DownloadManager2.instance == null) {
                val appContext = AppContext.context ?: throw IllegalStateException("-> context == null")
                DownloadManager2.instance = DownloadManager2(appContext)
            }
        }
    }
    // Each step uses ?., so when the manager's context is null nothing is written.
    val persistence = DownloadManager2.instance?.context?.getSharedPreferences("rebuild_preference", Context.MODE_PRIVATE)?.edit()
    val key = PrefKeys.REBUILD_PREFIX + bookCid
    persistence?.putString(key, "")
    persistence?.apply()
}

/**
 * Passes the file's bytes through StringHelpers.sealBook and writes the result to a sibling file
 * without extension, then deletes the source. An empty name throws before anything is read.
 */
fun File.toPlainFile(): File {
    val fileName = name
    if(fileName.isEmpty()) throw IllegalStateException("need file name")
    // Only the text before the first dot is kept, e.g. "x1.epub" gives a new file named "x1" in
    // the same directory, the extensionless name DownloadEbookManager stores a chapter under.
    val refinedFileName = if(fileName.contains(".")) fileName.split(".").first() else fileName

    val fis = FileInputStream(this)
    val bytes = fis.use { ByteArray(it.available()).also { b -> it.read(b) } }

    // The whole file goes to sealBook as one array, and its result is written unchanged.
    val decodedBytes = StringHelpers.sealBook(bytes)

    val plain = File(this.parent, refinedFileName)
    val fos = FileOutputStream(plain)
    fos.write(decodedBytes)
    fos.close()

    this.delete()
    return plain
}

/**
 * Decrypts encryptPath into the shared cache file and makes sure the DownloadManager2 singleton
 * exists. It then builds a FolioActivity intent whose port comes from that manager, with the book
 * identifiers, member number, sort number and recommend flag as extras. The intent is started from
 * conText, not from the manager's context.
 */
fun openGalleLio(
    conText: Context, encryptPath: String, MEMBER_NUM: String, bookCid: String,
    bookCode: String, chkRecommend: Boolean, sortNo: Int
) {
    var epubPath = decryptEbookFile(File(encryptPath)).toString()

    if (DownloadManager2.instance == null) {
        synchronized(DownloadManager2::class.java) {
            if (DownloadManager2.instance == null) {
                val appContext = AppContext.context ?: throw IllegalStateException("-> context == null")
                DownloadManager2.instance = DownloadManager2(appContext)
            }
        }
    }
    // If instance is still null here, nothing is launched.
    val manager = DownloadManager2.instance ?: return

    val intent = Intent(manager.context, FolioActivity::class.java)
    // The reader gets no config and no read locator, and OVERRIDE_CONFIG is false.
    intent.putExtra("config",null as Parcelable?)
    intent.putExtra("com.gallelio.extra.OVERRIDE_CONFIG",false)
    intent.putExtra("com.gallelio.extra.PORT_NUMBER", manager.port)
    intent.putExtra("com.gallelio.extra.READ_LOCATOR",null as Parcelable?)
    if (epubPath.contains("file:///android_asset/")) {
        intent.putExtra("com.gallelio.epub_asset_path", epubPath)
        intent.putExtra("epub_source_type", FolioActivity.EpubSourceType.ASSETS)
    } else {
        intent.putExtra("com.gallelio.epub_asset_path", epubPath)
        intent.putExtra("epub_source_type", FolioActivity.EpubSourceType.SD_CARD)
    }

    // An empty member number is sent as the literal def@ult, so the reader always receives a
    // non-empty value.
    intent.putExtra("com.gallelio.extra.MEMBER_NUM", if (MEMBER_NUM == "") "def@ult" else MEMBER_NUM)
    intent.putExtra("com.gallelio.extra.BOOKCODE",bookCode)
    intent.putExtra("com.gallelio.extra.BOOKCID",bookCid)
    intent.putExtra("com.gallelio.extra.SORTNO",sortNo)
    intent.putExtra("com.gallelio.extra.CHKRECOMMEND",chkRecommend)
    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

    conText.startActivity(intent)
}

fun fetchChapterAndDownload(
    activity: AppCompatActivity,
    ebookChapter: ItemBookChapterInfo,
    detailInfo: ItemBookDetailInfo,
    chkRecommend: Boolean
) {
    // The fourth constructor argument is the caller's chkRecommend.
    val downloadEbookManager = DownloadEbookManager(activity, ebookChapter, detailInfo, chkRecommend)

    downloadEbookManager.ebookDownloadCallback = object : DownloadEbookManager.EbookDownloadCallback {
        override fun sendMessage(what: Int, message: String) {

            // Posting to the main Looper with zero delay means sendMessage can be called from any
            // thread, because the Toast is always created on the main thread. The what code is
            // ignored.
            Handler(Looper.getMainLooper()).postDelayed({ Toast.makeText(activity, message, Toast.LENGTH_SHORT).show() }, 0)
        }
    }


    val parameters = RetrofitRequester.getBaseParameter(activity)
    parameters["cid"] = ebookChapter.cid


    // A new Retrofit client is built on each call against api_host with the scalars converter. The
    // body arrives as a raw String and is parsed with org.json below.
    val retrofit : getBookChapterRetrofit = Retrofit.Builder()
        .baseUrl(ServerConfig.getString("api_host"))
        .addConverterFactory(ScalarsConverterFactory.create())
        .build()
        .create(getBookChapterRetrofit::class.java)
    retrofit.getRetrofit(parameters).enqueue(object : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
            // A non-2xx response or a null body falls through without any message to the user.
            if (response.isSuccessful) {
                val jResponse = response.body()
                if (jResponse != null) {
                    try {
                        val jObj = JSONObject(jResponse)
                        var jsonObj: JSONObject = AppUtils.getJSONObjJSONObjValue("chapter", jObj)
                        val chapter = ItemBookContents.fromJson(jsonObj)
                        // Only a status of exactly 1 counts as success. A missing status reads as
                        // an empty string and goes to the error branch.
                        val stat = jObj.optString("status").equals("1")
                        val buySuccess = stat
                        if (buySuccess) {
                            val userToken = PrefsHelper.getString(activity, "str_user_token")
                            val deviceUID = getDeviceUid(activity)
                            // Builds the download query string. The values are appended as they
                            // are, and only cid is URL-encoded when the URI is built below.
                            val params = "?api_key=" + ServerConfig.getString("api_key") +
                                    "&device=android&deviceuid=" + deviceUID +
                                    "&devicetoken=" + AppUtils.getDeviceUniqueId(activity) +
                                    "&ver=" + AppUtils.getAppVersionName(activity) +
                                    "&token=" + userToken +
                                    "&ul=ko&file_type=binary&is_base64=N"
                            // The path stored in Room decides the branch taken in
                            // startEbookDownload. A missing row yields an empty name.
                            val downloadFileNameData = RoomHelper.selectEbookDownloadFilepathOnly(ebookChapter.cid)
                            var downloadFileName = downloadFileNameData?.downloadFilePath ?: ""
                            val uri: Uri = Uri.parse(
                                chapter.ebookDownloadUrl +
                                        params +
                                        "&cid=" + URLEncoder.encode(parameters["cid"], "UTF-8")
                            )

                            // chapter.isRecommend comes from the server response. The
                            // chkRecommend parameter only reaches DownloadEbookManager.
                            startEbookDownload(
                                activity,
                                downloadFileName,
                                detailInfo,
                                ebookChapter,
                                downloadEbookManager,
                                uri,
                                chapter.isRecommend
                            )

                            return
                        } else {
                            val errorCode = jObj.optInt("error_code")
                            // Error code 9917 leads to a purchase offer. For example, an
                            // ebook_chapter_price of 500 is shown as 5 in the message. The second
                            // button calls buyEbook, which hands this manager's callback to
                            // RewardPurchaseCallback.
                            if (errorCode == 9917) {
                                val eCash = ebookChapter.ebook_chapter_price / 100
                                val msg = "구매가 필요한 권차입니다.\n" +
                                        "딱지 " + eCash + "장으로 구매하시겠습니까?"
                                BelnovexAlertDialog.showDialog(
                                    activity,
                                    message = msg,
                                    firstBtnAction = NoOpDialogAction,
                                    secondBtnAction = { buyEbook(activity, ebookChapter, detailInfo, downloadEbookManager, chkRecommend) })
                            } else {
                                // Any other error code shows the server's message text in an
                                // EbookPurchaseSheet.
                                showAlertDialog(activity, jObj.optString("message"))
                            }

                            return
                        }
                    } catch (e: JSONException) {
                        // Malformed JSON shows the generic retry message.
                        showAlertDialog(activity, "통신에 실패하였습니다. 다시 시도해주세요.")
                    }
                }
            }
        }

        // Transport failures show the same retry message as a parse error.
        override fun onFailure(call: Call<String>, t: Throwable) {
            showAlertDialog(activity, "통신에 실패하였습니다. 다시 시도해주세요.")
        }
    })

}

/**
 * Shows message in an EbookPurchaseSheet with an empty third argument and a listener that does
 * nothing. The sheet is attached to the activity's supportFragmentManager without a tag.
 */
private fun showAlertDialog(activity: FragmentActivity, message: String) {
    EbookPurchaseSheet("안내", message, "", NoOpConfirmListener())
        .show(activity.supportFragmentManager, null)
}

/**
 * Adds book_code and cid to the base parameters and posts them to the purchase endpoint. The
 * response goes to RewardPurchaseCallback together with the manager's current callback, the
 * chapter, the detail info and chkRecommend.
 */
private fun buyEbook(
    activity: AppCompatActivity,
    ebookChapter: ItemBookChapterInfo,
    detailInfo: ItemBookDetailInfo,
    downloadEbookManager: DownloadEbookManager,
    chkRecommend: Boolean
) {
    val ebookDownloadCallback = downloadEbookManager.ebookDownloadCallback

    val parameter = RetrofitRequester.getBaseParameter(activity)
    parameter["book_code"] = detailInfo.book_code
    parameter["cid"] = ebookChapter.cid

    val retrofit = Retrofit.Builder()
        .baseUrl(ServerConfig.getString("api_host"))
        .addConverterFactory(ScalarsConverterFactory.create())
        .build()
        .create(postBuyEbookRetrofit::class.java)
    retrofit.postRetrofit(parameter).enqueue(RewardPurchaseCallback(activity, ebookDownloadCallback, ebookChapter, detailInfo, chkRecommend))

}

/**
 * Prefers the stored FCM registration id. When that is empty it falls back to DEVICE_UID in its
 * own preferences file, and to the literal NULL when that key is absent, so the result is never
 * null.
 */
fun getDeviceUid(context: Context): String {
    Log.d("DEVICEUID--DO", "GET")

    return if (PrefsHelper.getString(context, "str_fcm_regid").isEmpty()) {
        val pref = context.getSharedPreferences("DEVICE_UID", Context.MODE_PRIVATE)
        val deviceUID = pref.getString("DEVICE_UID", "NULL") ?: "NULL"
        deviceUID
    }

    else PrefsHelper.getString(context, "str_fcm_regid")
}

/**
 * Downloads a book's sample through the same startEbookDownload path as a full chapter, always
 * passing false there as chkRecommend.
 */
fun downloadSample(
    activity: AppCompatActivity, ebookChapter: ItemBookChapterInfo,
    detailInfo: ItemBookDetailInfo, forceOpen: Boolean
) {
    // The chapter is serialized to JSON and stored in its own source_data before
    // DownloadEbookManager receives it.
    val source = Gson().toJson(ebookChapter)
    ebookChapter.source_data = source

    // forceOpen fills the constructor position that fetchChapterAndDownload fills with
    // chkRecommend.
    val downloadEbookManager = DownloadEbookManager(
        activity,
        ebookChapter,
        detailInfo,
        forceOpen
    )
    downloadEbookManager.ebookDownloadCallback = object : DownloadEbookManager.EbookDownloadCallback {
        override fun sendMessage(what: Int, message: String) {
            Handler(Looper.getMainLooper()).postDelayed({ Toast.makeText(activity, message, Toast.LENGTH_SHORT).show() }, 0)
        }
    }

    val deviceUID = getDeviceUid(activity)

    val userToken = PrefsHelper.getString(activity, "str_user_token")
    val params = ("?api_key=" + ServerConfig.getString("api_key") + "&device=android&deviceuid=" + deviceUID
            + "&devicetoken=" + AppUtils.getDeviceUniqueId(activity)
            + "&ver=" + AppUtils.getAppVersionName(activity) + "&token=" + userToken + "&ul=ko&file_type=binary&is_base64=N")

    // The sample URL carries cid=sample plus the book_code, while the Room lookup below still uses
    // the chapter's real cid.
    val detailuri =
        Uri.parse(detailInfo.ebook_data?.sampleUrl + params + "&cid=" + "sample" + "&book_code=" + detailInfo.book_code)

    val downloadFileNameData = RoomHelper.selectEbookDownloadFilepathOnly(ebookChapter.cid)
    val downloadFileName = downloadFileNameData?.downloadFilePath ?: ""
    startEbookDownload(activity, downloadFileName, detailInfo, ebookChapter, downloadEbookManager, detailuri, false)
}


/**
 * Decrypts encryptPath into the cache, then starts the intent from
 * DownloadManager2.buildReaderIntent through the manager's context. With an empty bookCode only
 * the member number is added. Otherwise the book identifiers, sort number, recommend flag and
 * openOfflineMode are added, and the launch is skipped when FolioActivity is the top activity.
 */
fun openReaderFromFile(encryptPath: String, MEMBER_NUM : String, bookCid:String,bookCode:String,
                       sortNo:Int, chkRecommend:Boolean,openOfflineMode : Boolean)
{
    var epubPath = decryptEbookFile(File(encryptPath)).toString()

    if (DownloadManager2.instance == null) {
        synchronized(DownloadManager2::class.java) {
            if (DownloadManager2.instance == null) {
                val appContext = AppContext.context ?: throw IllegalStateException("-> context == null")
                DownloadManager2.instance = DownloadManager2(appContext)
            }
        }
    }
    val manager = DownloadManager2.instance ?: return

    if(bookCode.isEmpty()){
        val intent = manager.buildReaderIntent(epubPath)
        intent.putExtra("com.gallelio.extra.MEMBER_NUM", if (MEMBER_NUM == "") "def@ult" else MEMBER_NUM)
        manager.context!!.startActivity(intent)
    }else {
        val intent = manager.buildReaderIntent(epubPath)
        val finalSortNo = sortNo
        intent.putExtra("com.gallelio.extra.MEMBER_NUM", if (MEMBER_NUM == "") "def@ult" else MEMBER_NUM)
        intent.putExtra("com.gallelio.extra.BOOKCODE", bookCode)
        intent.putExtra("com.gallelio.extra.BOOKCID", bookCid)
        intent.putExtra("com.gallelio.extra.SORTNO", finalSortNo)
        intent.putExtra("com.gallelio.extra.CHKRECOMMEND", chkRecommend)
        intent.putExtra("com.gallelio.extra.OPENFROMOFFLINE",openOfflineMode)

        val activityManager = manager.context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the single most recent task is inspected.
        val recentTasks = activityManager.getRunningTasks(1)
        var runningActivity: Activity? = null

        if (!recentTasks.isEmpty()) {
            val componentInfo = recentTasks[0].topActivity

            // The top activity's class name is loaded and instantiated only to compare its class
            // with FolioActivity. If either step throws, the error is printed, runningActivity
            // stays null and the reader is launched.
            try {
                val aClass = Class.forName(componentInfo?.className.orEmpty())
                runningActivity = aClass.newInstance() as Activity
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Skip launching when the reader is already on top
        if (runningActivity == null || runningActivity.javaClass != FolioActivity::class.java) {
            manager.context!!.startActivity(intent)
        }
    }
}


/**
 * Forwards to openReaderFromFile with openOfflineMode false. sotno is passed as the sort number.
 */
fun openReaderOffline(downloadFileName: String,memberNum: String, bookCid: String, bookCode : String, sotno : Int,chkRecommend : Boolean){
    openReaderFromFile(downloadFileName,memberNum,bookCid,bookCode,sotno,chkRecommend,false);
}

/**
 * Extracts the archive next to itself, moves the first entry into an eBook folder for the book,
 * and returns the path of its toPlainFile copy. Any exception reports FAILED, deletes the zip and
 * the Room row, and returns an empty string.
 */
fun unzipEbook(zipFilePath: String, password: String?, bookCid: String, bookCode: String): String {
    try {
        val zipArchive = ZipFile(zipFilePath)

        if (zipArchive.isEncrypted) zipArchive.setPassword(password?.toCharArray())
        // Every path segment except the last is rejoined, so /a/b/zip/x.zip gives the extraction
        // folder /a/b/zip/ with its trailing slash.
        val zipSplitNames = zipFilePath.split("/")
        var tempSB = StringBuilder()
        for (i in 0 until zipSplitNames.size - 1) tempSB.append(zipSplitNames[i] + "/")

        zipArchive.extractAll(tempSB.toString())

        val fileHeaders = zipArchive.fileHeaders
        // Only the first header is used. An archive with several entries still extracts all of
        // them, but only that one entry is moved.
        var fileName = if (fileHeaders.isNotEmpty()) fileHeaders[0].fileName else ""

        val unzipPath = File(tempSB.toString()).toString()
        val ebookPath = unzipPath + "/" + fileName

        // Removing zip/ climbs one level, so /a/b/zip/ becomes /a/b/. Under it, eBook/ plus
        // StringHelpers.fileNameOfUrl(bookCode) is created if absent.
        val filePath = tempSB.toString().replace("zip/", "", false)

        val ebookFilePath =
            "eBook/" + StringHelpers.fileNameOfUrl(bookCode)
        var ebookDirectory = File(filePath, ebookFilePath)
        if (!ebookDirectory.exists()) ebookDirectory.mkdirs()

        val toReplace = StringHelpers.fileNameOfUrl(bookCid) + ".epub"
        // Traced with a first entry named book.epub: in /a/b/zip/book.epub, book.epub is replaced
        // by the cid name plus .epub, then zip is replaced by the eBook folder. The result is
        // /a/b/eBook/(code name)/(cid name).epub.
        val o = ebookPath.replace(fileName, toReplace, false)
        val t = o.replace("zip", "eBook/" + StringHelpers.fileNameOfUrl(bookCode), false)
        val oldFileName = File(ebookPath)
        val newFileName = File(t)

        // The zip is deleted only when the move succeeds. If renameTo fails, toPlainFile opens a
        // file that does not exist, and the catch block takes over.
        if (oldFileName.renameTo(newFileName)) {
            File(zipFilePath).delete()
        }

        // The returned path is named after the text before the first dot of the moved file.
        val localPath = newFileName.toPlainFile()
        return localPath.toString()
    } catch (ignore: Exception) {
        ignore.printStackTrace()
        Log.d("EbookDownload!!!!!!!", "UNZIP---" + ignore.message)
        BelnovexRegisterEbookDownloadStatus.doSendStatus(
            bookCode,
            bookCid,
            BelnovexRegisterEbookDownloadStatus.Status.FAILED,
            0
        )
        File(zipFilePath).delete()
        RoomHelper.deleteEbookDownload(bookCode, bookCid)
        return ""
    }

}
