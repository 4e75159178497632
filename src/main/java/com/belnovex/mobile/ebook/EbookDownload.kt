/*
 * Downloads an ebook file over HTTP into the private "ebooks/zip" directory and reports progress
 * and the outcome. downloadEbook first removes any old copy of the output file. It then streams
 * the response on the IO dispatcher in 10 KB chunks, calling logProgress after each chunk when the
 * server sent a length. logProgress stores the whole-number percentage through RoomHelper and
 * pushes a PROCESSING status through the bridge. At the end the listener gets either success with
 * the file name and absolute path, or failure with nulls, after which the partial file is deleted.
 */
package com.belnovex.mobile.ebook

import android.content.Context
import android.util.Log
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterEbookDownloadStatus
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EbookDownload {
    enum class Status {
        DOWNLOADING,
        SUCCESS,
        FAILURE
    }

    /**
     * Completion callback taking a cid and book code; downloadEbook takes a lambda rather than
     * this interface.
     */
    interface DownloadCompleteListener {
        fun onComplete (isPossible: Boolean, cid: String, book_code: String)
    }

    companion object {
        private const val INTERNAL_STORAGE_DIR_EBOOK = "ebooks"
        private const val INTERNAL_STORAGE_DIR_EBOOK2 = "ebooks"
        /**
         * Removes the named file from the zip subfolder of the private ebooks directory, doing
         * nothing if it is absent.
         */
        private fun deleteIfExists(
            context: Context,
            file: String
        ) {
            val exists = File(File(context.getDir(INTERNAL_STORAGE_DIR_EBOOK, Context.MODE_PRIVATE),"zip"),file)
            if (exists.exists()){
                exists.delete()
            }
        }

        private fun isFileExists(
            context: Context,
            file: String
        ): Boolean {
            val file = File(context.getDir(INTERNAL_STORAGE_DIR_EBOOK, Context.MODE_PRIVATE),file)
            return file.exists()
        }

        suspend fun downloadEbook(
            context: Context,
            downloadUrl: String?,
            outputFile: String,
            book_code: Int,
            cid: String,
            listener: (success: Boolean, cid: String?, download_id: String?, download_file_path: String?) -> Unit)
        {
            // Runs on the caller's dispatcher, before the switch to IO, so no earlier file of this
            // name is left in place.
            deleteIfExists(
                context, outputFile
            )

            // Network and file work run on the IO dispatcher; the listener is also invoked on that
            // dispatcher, not on the caller's.
            withContext(Dispatchers.IO) {
                var c: HttpURLConnection? = null
                var inStream: BufferedInputStream? = null
                var outStream: FileOutputStream? = null
                try {
                    val u = URL(downloadUrl)
                    c = u.openConnection() as HttpURLConnection
                    // This is -1 when the server gives no length, which turns off progress
                    // reporting below.
                    val contentLength = c.contentLength
                    inStream = BufferedInputStream(c.inputStream)
                    // getDir creates the ebooks directory if needed, but the zip subfolder must be
                    // made here before the output stream opens a file in it.
                    val zipDir = File(context.getDir(INTERNAL_STORAGE_DIR_EBOOK, Context.MODE_PRIVATE),"zip")
                    if (!zipDir.exists()) {
                        zipDir.mkdir()
                    }
                    val zipFile = File(context.getDir(INTERNAL_STORAGE_DIR_EBOOK, Context.MODE_PRIVATE),"zip")
                    val file = File(zipFile, outputFile)
                    outStream = FileOutputStream(file)
                    val buffer = ByteArray(10240)
                    var len = 0
                    var sumLen = 0L
                    // read returns -1 at end of stream; a chunk may be shorter than the buffer, so
                    // only len bytes are counted and written.
                    while (inStream.read(buffer).also { len = it } != -1) {
                        sumLen += len
                        if (contentLength > 0) {
                            // Example: 25600 of 102400 bytes gives 0.25, reported as 25 percent.
                            val progression: Float = sumLen.toFloat() / contentLength
                            logProgress(book_code, cid, progression)
                        }
                        outStream.write(
                            buffer,
                            0,
                            len
                        )
                    }
                    // Streams are closed before the listener runs so the file is complete on disk
                    // when its path is reported.
                    outStream.flush()
                    outStream.close()
                    inStream.close()

                    val filePath = file.absolutePath
                    val fileName = file.name

                    // part of the path after the last '/'
                    var startNum: Int = filePath.lastIndexOf("/");
                    var fPath = ""
                    if (startNum == -1)
                        fPath = filePath;
                    else
                        fPath = filePath.substring(startNum + 1, filePath.length)

                    // The lambda's cid slot receives the file name and its download_id slot the
                    // same name; the passed-in cid is not returned.
                    listener(true, fileName, fPath, filePath)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure, such as a malformed URL or an HTTP error status, reports false
                    // with nulls and then removes the partial file.
                    listener(false, null, null, null)
                    deleteIfExists(context, outputFile)

                } finally {
                    // Closing again after the normal path is harmless; exceptions from close are
                    // ignored so disconnect still runs.
                    try { outStream?.close() } catch (e: Exception) { }
                    try { inStream?.close() } catch (e: Exception) { }
                    c?.disconnect()
                }
            }
        }

        private fun logProgress(
            book_code: Int,
            cid: String,
            progression: Float
        ) {
            // progression is a 0..1 fraction, so this gives a percentage; toInt below truncates,
            // e.g. 99.9 becomes 99.
            val progress = progression * 100
            Log.d(
                "EbookDownload!!!!!!!",
                "PROCESSING---------Download progress [bookCode: ${book_code}, cid: ${cid}]: ${progress}%"
            )
            val status = progress.toInt()
            // Called once per chunk, so the stored percent and bridge status update many times per
            // download.
            RoomHelper.updateDownlaodPercent(status, cid)

            BelnovexRegisterEbookDownloadStatus.doSendStatus(book_code.toString(), cid, BelnovexRegisterEbookDownloadStatus.Status.PROCESSING, status)
        }
    }
}
