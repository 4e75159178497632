/*
 * Finishes a crash report upload by deleting every listed report file, but only when the response
 * has no error and its JSON says success is true.
 */
package app.crash3

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import crashreport.CrashReport
import crashreport.CrashUtils
import org.json.JSONException

class ReportUploadCallback(val validReports: List<CrashReport>) : GraphRequest.Callback {
    override fun onCompleted(response: GraphResponse) {
        try {
            // A null jsonObject counts as failure, and a missing "success" key makes getBoolean
            // throw JSONException, which is caught below.
            val isSuccess = response.error == null && response.jsonObject?.getBoolean("success") == true
            if (isSuccess) {
                validReports.forEach { CrashUtils.delete(it.file) }
            }
        } catch (e: JSONException) {
            // the reports stay on disk
        }
    }
}
