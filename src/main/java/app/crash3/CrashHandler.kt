/*
 * Acts as an uncaught exception handler wrapped around an earlier one. It writes and uploads a
 * report only when some throwable in the cause chain has a frame that CrashUtils.isCrashElement
 * accepts, and then it forwards to the earlier handler. The companion sends the cached valid
 * reports, sorted with ChapterComparator(0), and ReportUploadCallback deletes them after a
 * successful upload.
 */
package app.crash3

import androidx.annotation.RestrictTo
import app.clicks.CrashSettings
import crashreport.CrashFileFilter
import crashreport.CrashReport
import crashreport.CrashUtils
import crashreport.CrashWriter
import org.json.JSONArray
import kotlin.math.min

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class CrashHandler(val defaultHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    @Override
    override fun uncaughtException(t: Thread, e: Throwable) {
        var isCrashObject: Throwable? = e
        var crashThrowable: Throwable? = null
        var isCrashFound = false

        // Walks the cause chain until a stack frame is recognised as a crash element
        findCrash@ while (isCrashObject != null && isCrashObject !== crashThrowable) {
            for (ste in isCrashObject.stackTrace) {
                if (CrashUtils.isCrashElement(ste)) {
                    isCrashFound = true
                    break@findCrash
                }
            }
            // Remembering the previous throwable ends the walk when a cause refers back to itself.
            crashThrowable = isCrashObject
            isCrashObject = isCrashObject.cause
        }

        if (isCrashFound) {
            CrashWriter.write(e);
            CrashReport(e, CrashReport.Type.CrashReport).upload()
        }

        // Forwarding happens whether or not a report was written, so the earlier handler still
        // sees every crash; a null handler means nothing more is done.
        defaultHandler?.uncaughtException(t, e)
    }

    companion object CrashReportSender {
        private const val MAX_REPORTS = 5

        var instance: CrashHandler? = null

        @JvmStatic
        fun uploadCachedReports() {
            if (CrashSettings.isDisabled) return

            // A null directory gives an empty array, and the upload is still made with an empty
            // JSON array.
            val reports = CrashUtils.directory()?.listFiles(CrashFileFilter()) ?: emptyArray()
            val validReports = reports.map(::CrashReport).filter(CrashReport::isValid).sortedWith(ChapterComparator(0))
            val reportsToSend = JSONArray().apply {
                // With 8 valid reports only the first 5 are sent, but the callback receives all 8
                // and deletes all 8 if the upload succeeds.
                for (i in 0 until min(validReports.size, MAX_REPORTS)) {
                    put(validReports[i])
                }
            }

            CrashUtils.upload("crash_reports", reportsToSend, ReportUploadCallback(validReports))
        }
    }
}
