/*
 * Runs one chapter download on GlobalScope through EbookDownload.downloadEbook and, when that
 * finishes, turns the fetched bytes into a sealed file on disk. The key is rebuilt on the device
 * from a server config value, a device identifier, the member id and a chapter-specific suffix,
 * then hashed into an AES key for CBC decryption. Room is the shared state: downloadEBook inserts
 * a row holding the zip path, and the completion lambda moves it to SUCCESSFUL or FAILED, updates
 * size, path and recent-read data, or deletes it. When isDirectVuew is true, no row is inserted
 * and the lambda does nothing after the download.
 */
package com.belnovex.mobile.ebook

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.openGalleLio
import app.util.openReaderOffline
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterEbookDownloadStatus
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.math.BigInteger
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import app.util.StringHelpers

/**
 * Downloads one chapter zip, decrypts it, rewrites it through StringHelpers.sealBook into an extensionless file
 * under eBook/, and records the result in Room.
 */
class DownloadEbookManager(private val activity: AppCompatActivity, private val itemBookChapterInfo: ItemBookChapterInfo, private val itemBookDetailInfo: ItemBookDetailInfo, // 뷰어 여부
                           val isFromOpenViewer : Boolean = false, val isForceOpen: Boolean = false
) {

    /**
     * Status 0 is sent when a stored download starts, 1 on success and -1 on failure, each with a
     * user-facing message.
     */
    interface EbookDownloadCallback{
        fun sendMessage(status : Int, msg :String)
    }

    /**
     * When this is null, every sendMessage call is skipped. The start message is sent
     * synchronously inside downloadEBook, so assign the callback before calling it.
     */
    var ebookDownloadCallback : EbookDownloadCallback? = null

    /**
     * Returns as soon as the coroutine is launched. chkRecommend only reaches the reader
     * launchers. isDirectVuew picks the is_download flag and turns off all Room, file and status
     * work.
     */
    fun downloadEBook(uri: Uri, chkRecommend: Boolean, isDirectVuew: Boolean){


        // Runs before every RoomHelper call in this method, including the calls made later inside
        // the coroutine.
        RoomHelper.initializeDownloadUser(activity)

        // Android's getDir creates the private directory if needed, so the zip path looks like
        // <data>/app_ebooks/zip/<name>.zip.
        val locationDirDevice = activity.getDir("ebooks", Context.MODE_PRIVATE)
        val zipFolder = File(locationDirDevice, "zip/")
        // This path is not passed to the downloader, which only receives the bare file name. It is
        // stored in Room below and read back after the download.
        val fileZip = File(zipFolder, StringHelpers.fileNameOfUrl(itemBookChapterInfo.cid) + ".zip")

        // The raw cid keys the status and percent updates, while ebook_download_id holds the
        // fileNameOfUrl form.
        val downloadId: String =  itemBookChapterInfo.cid
        itemBookChapterInfo.ebook_download_url = uri.toString()
        itemBookChapterInfo.ebook_download_id = StringHelpers.fileNameOfUrl(itemBookChapterInfo.cid)
        itemBookChapterInfo.ebook_download_file_path = fileZip.toString()

        // The value starts with '&' and is joined verbatim onto uri.toString(). For example,
        // ".../get?c=1" becomes ".../get?c=1&is_download=Y".
        val paramIsDownLoad = if(isDirectVuew){
            "&is_download=N"
        }else{
            "&is_download=Y"
        }


        // Only stored downloads get a Room row and a start message. A direct view leaves no
        // record.
        if(!isDirectVuew){

            RoomHelper.insertEbookDownloadList(
                itemBookDetailInfo,
                itemBookChapterInfo,
                itemBookChapterInfo.ebook_download_file_path,
                PrefsHelper.getString(activity, "str_user_member_no")
            )

            ebookDownloadCallback?.sendMessage(0, "다운로드를 시작합니다.")

        }



        // The coroutine is not tied to the activity's lifecycle, so the activity stays referenced
        // until the completion lambda finishes.
        GlobalScope.launch {
            // Arguments are evaluated inside the coroutine, so if book_code is not numeric,
            // toInt() throws here and not in downloadEBook.
            EbookDownload.downloadEbook(
                activity,
                "$uri$paramIsDownLoad",
                "${StringHelpers.fileNameOfUrl(itemBookChapterInfo.cid)}.zip",
                itemBookDetailInfo.book_code.toInt(),
                itemBookChapterInfo.cid
            ) { success, url, result, fileName ->

                if (!isDirectVuew){
                    // Read once for the status updates. The later calls read the preference again.
                    val userNo = PrefsHelper.getString(activity, "str_user_member_no")
                    if (success) {
                        // Status and percent are set as soon as the transfer succeeds, before any
                        // decryption or file work.
                        RoomHelper.updateEbookDownloadStatus(downloadId, "SUCCESSFUL", userNo)
                        RoomHelper.updateEbookDownloadPercent(downloadId, 100, userNo)
                        // epub 파일은 zip 이름으로 암호화 하여 저장 한다.
                        val path: String =
                            RoomHelper.selectEbookDownloadFilepath(itemBookChapterInfo.cid, userNo)

                        // 디바이스키
                        Log.d("DEVICEUID--DO", "GET")
                        // Uses the FCM registration id when it is non-empty. Otherwise it uses the
                        // DEVICE_UID preference, or the literal "NULL" when that preference is
                        // missing. The result must match the device value used when the file was
                        // encrypted, or decryption fails.
                        val deviceKey = if(PrefsHelper.getString(activity, "str_fcm_regid").isEmpty()) {
                            val sharedPreferences: SharedPreferences =
                                activity.getSharedPreferences("DEVICE_UID", AppCompatActivity.MODE_PRIVATE)
                            sharedPreferences.getString("DEVICE_UID", "NULL") ?: "NULL"
                        } else {
                            PrefsHelper.getString(activity, "str_fcm_regid")
                        }

                        // A sample chapter's key ends in book_code + "_sample". Every other
                        // chapter ends in StringHelpers.decodeFromStorage(cid).
                        val isSample = (itemBookChapterInfo.cid == "${itemBookDetailInfo.book_code}_sample")

                        // The key material is aes_key + deviceKey + member id, followed by a
                        // suffix. For book_code "123", a sample chapter gets the suffix
                        // "123_sample"; any other chapter gets its decoded cid.
                        val keyExpense = if(isSample) {
                            ServerConfig.getConfig("aes_key") + deviceKey +
                                    PrefsHelper.getString(activity, "str_user_member_id") + itemBookDetailInfo.book_code+ "_sample"
                        }else{
                            ServerConfig.getConfig("aes_key") + deviceKey +
                                    PrefsHelper.getString(activity, "str_user_member_id") + StringHelpers.decodeFromStorage(itemBookChapterInfo.cid)
                        }



                        val key = keyExpense.toByteArray(Charsets.UTF_8)

                        // MD5 해시 계산
                        val messageDigest = MessageDigest.getInstance("MD5")
                        // MD5 yields 16 bytes no matter how long the key material is.
                        val digest = messageDigest.digest(key)

                        // BigInteger를 사용하여 16진수 문자열로 변환
                        val bigInt = BigInteger(1, digest)  // 1을 사용하여 양수로 처리
                        // BigInteger drops leading zero nibbles. A digest starting with byte 0x0A
                        // prints as 31 hex chars beginning with "a", and padStart restores the
                        // leading "0" to give 32.
                        val aesKey = bigInt.toString(16).padStart(32, '0')

                        // Holds the doFinal result, which is the decrypted bytes, despite the
                        // variable's name.
                        val encryptedData = try {
                            val file = File(path)
                            // A missing file is reported through the same catch and rethrow as a
                            // decryption error.
                            if (!file.exists()) {
                                throw IllegalArgumentException("파일이 존재하지 않습니다: $path")
                            }

                            val fileInputStream = FileInputStream(file)
                            // The whole file is buffered in memory, sized by its length on disk.
                            val bytes = ByteArray(file.length().toInt())
                            fileInputStream.read(bytes)
                            fileInputStream.close()

                            // IV 추출
                            val ivSize = 16  // AES IV는 항상 16바이트
                            // The file layout is a 16-byte IV followed by the ciphertext. A
                            // 1,040-byte file splits into a 16-byte IV and 1,024 bytes of
                            // ciphertext.
                            if (bytes.size < ivSize) {
                                throw IllegalArgumentException("암호화된 데이터가 너무 짧습니다. IV를 포함해야 합니다.")
                            }

                            val iv = ByteArray(ivSize)
                            System.arraycopy(bytes, 0, iv, 0, ivSize)

                            // 암호화된 데이터 추출
                            val encryptedDataSize = bytes.size - ivSize
                            val encryptedData = ByteArray(encryptedDataSize)
                            System.arraycopy(bytes, ivSize, encryptedData, 0, encryptedDataSize)

                            // AES 복호화
                            val keySpec = SecretKeySpec(aesKey.toByteArray(), "AES")
                            // The key spec uses the 32 ASCII hex characters as key bytes, not the
                            // 16 raw digest bytes, so the cipher runs with a 32-byte key.
                            val ivSpec = IvParameterSpec(iv)
                            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

                            // PKCS5 padding is checked and stripped by doFinal. A wrong key
                            // normally surfaces here as an exception.
                            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                            cipher.doFinal(encryptedData)
                        } catch (e: Exception) {
                            // The rethrow leaves this callback. EbookDownload.downloadEbook catches
                            // it and calls the callback again with success false, so the failure
                            // branch below reports FAILED and removes the row; the zip is deleted.
                            throw Exception("EPUB 파일 복호화 실패: ${e.message}", e)
                        }

                        val chapterId = itemBookChapterInfo.cid
                        val bookCode = itemBookDetailInfo.book_code
                        // Stays empty if the save block below throws, and the success branch then
                        // records that empty string.
                        var fileDestPath = ""
                        // zip decrypt epub file
                        try {
                            // 1. zip 파일이 있는 폴더 경로로 저장 경로 생성
                            val getFileSavePath = path.split("/").dropLastWhile { it.isEmpty() }
                            var savePath = ""
                            for (i in 0..<getFileSavePath.size-1){
                                savePath += getFileSavePath[i] + "/"
                            }

                            val eBookFolder = "eBook/${StringHelpers.fileNameOfUrl(bookCode)}"
                            // Continuing the example, removing "zip/" leaves "/d/app_ebooks/", and
                            // the folder becomes "/d/app_ebooks/eBook/<book>".
                            val eBookDir = File(savePath.replace("zip/", ""), eBookFolder)

                            if (!eBookDir.exists()) {
                                eBookDir.mkdirs()
                            }

                            val epubFileName = "${StringHelpers.fileNameOfUrl(chapterId)}.epub"
                            // replace swaps every "zip" substring in savePath, not just the last
                            // folder. With the example path this gives
                            // "/d/app_ebooks/eBook/<book>/<chapter>.epub", inside eBookDir.
                            val zipDecryptedFilePath = savePath.replace("zip", "eBook/${StringHelpers.fileNameOfUrl(bookCode)}") + epubFileName
                            val zipDecryptFile = File(zipDecryptedFilePath)

                            // 2. epub 바이트를 파일에 쓰기 (암호화 전에 원본 저장)
                            val fos = FileOutputStream(zipDecryptFile)
                            // The plaintext lands briefly as a .epub file and is deleted once the
                            // sealed copy exists.
                            fos.write(encryptedData)
                            fos.close()

                            // 3. 복호화된 데이터 난독화 처리
                            val obfuscatedFileName = if (epubFileName.contains(".")) epubFileName.split(".")[0] else epubFileName
                            val fileDecFile = File(zipDecryptFile.parent, obfuscatedFileName)
                            val obfuscatedData = StringHelpers.sealBook(encryptedData)

                            // 4. 난독화된 데이터를 확장자 없는 파일에 저장
                            val obfuscatedFos = FileOutputStream(fileDecFile)
                            obfuscatedFos.write(obfuscatedData)
                            obfuscatedFos.close()

                            // 5. 이전 파일이 남아 있으면 삭제
                            zipDecryptFile.delete()

                            if (File(path).exists()) {
                                File(path).delete()
                            }

                            fileDestPath = fileDecFile.absolutePath
                        } catch (e: Exception) {
                            // Failures here are only logged, and flow continues into the size
                            // check and success handling below.
                            e.printStackTrace()
                            Log.d("EbookDownload!!!!!!!", "SAVE_AND_ENCRYPT---" + e.message)
                        }


                        // 이북파일 체크 및 삭제

                            if(fileName?.endsWith(".zip") == true){

                                // This block runs only when the downloader's fileName ends in
                                // ".zip". A null or different name skips every size, path, status
                                // and message update below, leaving the row at SUCCESSFUL. This
                                // delete covers the case where the save block threw before its own
                                // delete.
                                if (File(path).exists()) {
                                    File(path).delete()
                                }

                                // An empty decrypted payload is the only case treated as failure
                                // here.
                                val chapterFileSize = encryptedData

                                if (chapterFileSize.isEmpty()) {
                                    ebookDownloadCallback?.sendMessage(-1,"다운로드를 실패하였습니다.")
                                    // At this point Room still holds the original zip path,
                                    // because the path is only replaced in the success branch.
                                    val eBookFilePath: String = RoomHelper.selectEbookDownloadFilepath(
                                        itemBookChapterInfo.cid,
                                        PrefsHelper.getString(activity, "str_user_member_no")
                                    )
                                    // The server is told the chapter failed, with progress 0.
                                    BelnovexRegisterEbookDownloadStatus.doSendStatus(
                                        itemBookDetailInfo.book_code,
                                        itemBookChapterInfo.cid,
                                        BelnovexRegisterEbookDownloadStatus.Status.FAILED,
                                        0
                                    )

                                    val fileZip = File(eBookFilePath)
                                    fileZip.delete()

                                    // Removing the row means the chapter no longer appears as
                                    // downloaded.
                                    RoomHelper.deleteEbookDownload(itemBookDetailInfo.book_code, itemBookChapterInfo.cid)
                                } else {
                                    // Records the sealed file's size on disk as a decimal string,
                                    // such as "204800".
                                    val str = File(fileDestPath).length().toString()
                                    RoomHelper.updateChpaterFileSize(
                                        itemBookChapterInfo.cid,
                                        str,
                                        PrefsHelper.getString(activity, "str_user_member_no")
                                    )

                                    // Replaces the stored zip path with the sealed file's absolute
                                    // path, which both reader launches also receive.
                                    RoomHelper.updateEbookDownloadFilepath(itemBookChapterInfo.cid, fileDestPath)

                                    RoomHelper.updateRecentRead(
                                        itemBookDetailInfo.book_code,
                                        PrefsHelper.getString(activity, "str_user_member_no")
                                    )

                                    // 다운로드 후 바로 열기
                                    if(isFromOpenViewer) {
                                        // isForceOpen picks openGalleLio over
                                        // openReaderOffline. Neither runs unless isFromOpenViewer
                                        // is set.
                                        if (isForceOpen){
                                            // openGalleLio takes the activity and passes
                                            // chkRecommend before sortno. openReaderOffline takes
                                            // no activity and passes them in the reverse order.
                                            openGalleLio(
                                                activity,
                                                fileDestPath,
                                                PrefsHelper.getString(activity,"str_user_member_no"),
                                                itemBookChapterInfo.cid,
                                                itemBookDetailInfo.book_code,
                                                chkRecommend,
                                                itemBookChapterInfo.sortno
                                            )
                                        }else{
                                            openReaderOffline(
                                                fileDestPath,
                                                PrefsHelper.getString(
                                                    activity,
                                                    "str_user_member_no"
                                                ),
                                                itemBookChapterInfo.cid,
                                                itemBookDetailInfo.book_code,
                                                itemBookChapterInfo.sortno,
                                                chkRecommend
                                            )
                                        }

                                    }

                                    // The SUCCESSFUL report is sent after the reader launch call,
                                    // whether or not a reader was opened.
                                    BelnovexRegisterEbookDownloadStatus.doSendStatus(
                                        itemBookDetailInfo.book_code,
                                        itemBookChapterInfo.cid,
                                        BelnovexRegisterEbookDownloadStatus.Status.SUCCESSFUL,
                                        100
                                    )

                                    RoomHelper.updateRecentRead(
                                        itemBookDetailInfo.book_code,
                                        PrefsHelper.getString(activity, "str_user_member_no")
                                    )


                                    // Status 1 is sent last, after Room and the server status have
                                    // been updated.
                                    ebookDownloadCallback?.sendMessage(1,"다운로드를 완료하였습니다.")
                                }
                            }


                        // Logged only on the success path, whether or not the ".zip" block ran.
                        Log.d("EbookDownload!!!!!!!", "Download completed: $url at $path $fileName")
                    } else {
                        // Uses userNo read at the start of the lambda. The row is deleted just
                        // below, so this status is short-lived.
                        RoomHelper.updateEbookDownloadStatus(downloadId, "FAILED", userNo)
                        ebookDownloadCallback?.sendMessage(-1,"다운로드가 실패했습니다.")
                        // 실패
                        val eBookFilePath: String = RoomHelper.selectEbookDownloadFilepath(
                            itemBookChapterInfo.cid,
                            PrefsHelper.getString(activity, "str_user_member_no")
                        )
                        BelnovexRegisterEbookDownloadStatus.doSendStatus(
                            itemBookDetailInfo.book_code,
                            itemBookChapterInfo.cid,
                            BelnovexRegisterEbookDownloadStatus.Status.FAILED,
                            0
                        )

                        // This is the zip path stored when the row was inserted. File.delete
                        // returns false without throwing when the file is absent.
                        val fileZip = File(eBookFilePath)
                        fileZip.delete()

                        // Deleted by book code and cid, so the next download of this chapter
                        // starts from a fresh insert.
                        RoomHelper.deleteEbookDownload(itemBookDetailInfo.book_code, itemBookChapterInfo.cid)

                    }

                }

            }
        }
    }
}
