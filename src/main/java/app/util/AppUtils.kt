/*
 * Holds stateless helpers used across the app: JSON field readers that return a default instead of
 * throwing, date and number formatting built around the 14-digit yyyyMMddHHmmss timestamp, HTML
 * loading and WebView setup, URL query rewriting that adds the stored user token, and device,
 * network and storage queries. Several helpers that take a nullable Context fall back to
 * DialogManager.context, so they depend on that having been set. Dates travel between helpers as
 * strings: reformatDate turns other patterns into DEFAULT_DATE_FORMAT, parseDateTime turns that
 * into a Date, and getTimeDifference compares two such strings. setupWebView installs JsBridge as
 * the page-script object named joarajsif. JsBridge methods are called from script and post their
 * UI work back to the WebView. The one-line functions near the end forward to the main helpers
 * under other names.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Html
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.belnovex.mobile.R
import com.belnovex.mobile.cu.CUWebView
import com.belnovex.mobile.ddd.presentation.util.BelnovexAlertDialog
import com.belnovex.mobile.view.login.ActivityLogIn

import app.model.Credentials
import app.model.ViewerTheme
import app.net.ArrayLoaderCallbacks
import app.net.BooleanCallback
import app.net.BooleanLoaderCallbacks
import app.net.ImageLoader
import app.prefs.BookViewerUtils
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.auth.AppTargetHelper
import app.auth2.UserManager
import app.analytics.AnalyticsLogger
import app.popup.AppWebChromeClient
import app.popup.PopupQueue
import app.deeplink.DeepLinkType


import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.InetAddress
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AppUtils {

    /**
     * Reads a boolean field and returns false when the key is missing or the value is not a
     * boolean. json must not be null: the !! throws NullPointerException, and only JSONException
     * is caught.
     */
    @JvmStatic
    fun optBooleanSafe(name: String?, json: JSONObject?): Boolean {
        var value = false
        try {
            if (json!!.has(name)) value = json.getBoolean(name)
        } catch (e: JSONException) {
            // stackTrace[2] is used as a location label for the log line, so the message points to
            // a frame on the call path rather than this helper's own line.
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return value
    }

    /**
     * Reads an int field and returns -1 when the key is missing or the value cannot be read as an
     * int, so -1 cannot be told apart from a stored -1.
     */
    @JvmStatic
    fun optIntSafe(name: String?, json: JSONObject?): Int {
        var value = -1
        try {
            if (json!!.has(name)) value = json.getInt(name)
        } catch (e: JSONException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return value
    }

    /**
     * Returns "" both for a missing key and for a JSON null. Reading a JSON null with getString
     * gives the text "null", which the comparison on the next lines filters out.
     */
    @JvmStatic
    fun optStringSafe(name: String?, json: JSONObject?): String {
        var value = ""
        try {
            if (json!!.has(name)) {
                if (json.getString(name) != null && json.getString(name) != "null") {
                    value = json.getString(name)
                }
            }
        } catch (e: JSONException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return value
    }

    /**
     * Returns a new empty JSONObject, never null, when the key is missing or holds something other
     * than an object, so callers can chain further reads without a null check.
     */
    @JvmStatic
    fun optJsonObjectSafe(name: String?, json: JSONObject?): JSONObject {
        var jsonObject = JSONObject()
        try {
            if (json!!.has(name)) {
                jsonObject = json.getJSONObject(name)
            }
        } catch (e: JSONException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return jsonObject
    }

    /**
     * Same contract as optJsonObjectSafe, but for arrays: a missing key or a non-array value gives
     * an empty JSONArray.
     */
    @JvmStatic
    fun optJsonArraySafe(name: String?, json: JSONObject?): JSONArray {
        var jsonArray = JSONArray()
        try {
            if (json!!.has(name)) {
                jsonArray = json.getJSONArray(name)
            }
        } catch (e: JSONException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return jsonArray
    }

    /**
     * Logs at error level. The tag is the package name, or DEFAULT_PACKAGE_NAME when
     * DialogManager.context is null. The message "[location] : exception message" goes through
     * StringHelpers.encodeForStorage before it is logged.
     */
    @JvmStatic
    fun logError(locationDesc: String?, e: Exception) {
        Log.e(getPackageNameOrDefault(DialogManager.context), StringHelpers.encodeForStorage("[" + locationDesc + "] : " + e.message))
    }

    /**
     * Uses the given context, then DialogManager.context, then the constant, so it returns a
     * non-null name even before any context exists.
     */
    @JvmStatic
    fun getPackageNameOrDefault(context: Context?): String {
        val context2 = context ?: DialogManager.context
        if (context2 != null) {
            return context2.packageName
        }
        return DEFAULT_PACKAGE_NAME
    }

    /**
     * Anonymous classes have an empty simple name, so they give "" here.
     */
    @JvmStatic
    fun getClassSimpleName(obj: Any): String {
        var str = ""
        val simpleName = obj.javaClass.simpleName
        if (hasText(simpleName)) {
            str = simpleName
        }
        return str
    }

    /**
     * Null or "" counts as empty. Whitespace is not trimmed, so " " is not empty. This is the
     * exact complement of hasText.
     */
    @JvmStatic
    fun isEmpty2(source: String?): Boolean {
        return source == null || source == EMPTY_STRING
    }

    @JvmStatic
    fun hasText(str: String?): Boolean {
        return str != null && "" != str
    }

    /**
     * Commas are removed before matching, so "1,234" and "-3.5" pass. Null or "" gives false.
     */
    @JvmStatic
    fun isNumeric(source: String?): Boolean {
        if (hasText(source)) {
            try {
                return source!!.replace(",", "").matches("[+-]?\\d*(\\.\\d+)?".toRegex())
            } catch (e: Exception) {
            }
        }
        return false
    }

    @JvmStatic
    fun formatNumberString(source: String?): String? {
        // Unlike isNumeric, commas are not removed here. "1234567" becomes "1,234,567" with the
        // fraction rounded off, while "1,234" or any text that does not match is returned
        // unchanged.
        return if (hasText(source) && source!!.matches("[+-]?\\d*(\\.\\d+)?".toRegex())) DecimalFormat("#,##0").format(source.toDouble()) else source
    }

    /**
     * Decodes numeric character references such as &#39; while keeping markup and line breaks as
     * literal text. Only input that contains "&#" and no "<br" is processed. Everything else is
     * returned as given.
     */
    @JvmStatic
    fun decodeHtmlEntities(source: String): String {
        var result = source
        if (source.indexOf("&#") >= 0 && source.indexOf("<br") < 0) {
            // Angle brackets are escaped first so that fromHtml turns them back into literal < and
            // > instead of reading them as tags. Newlines become <br/> so that they come back as
            // line breaks instead of being collapsed as whitespace.
            val escaped = source.replace("<", "&lt;").replace(">", "&gt;").replace("\r\n", "<br/>")
                    .replace("\r", "<br/>").replace("\n", "<br/>")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(escaped, Html.FROM_HTML_MODE_LEGACY).toString()
            }
            @Suppress("DEPRECATION")
            result = Html.fromHtml(escaped).toString()
        }
        return result
    }

    /**
     * Upper-cases the first character and lower-cases the rest in the default locale, so "hELLO"
     * becomes "Hello". Null or "" gives "".
     */
    @JvmStatic
    fun capitalizeFirst(source: String?): String {
        return if (hasText(source)) StringBuilder(source!!.substring(0, 1).uppercase(Locale.getDefault()))
                .append(source.substring(1).lowercase(Locale.getDefault())).toString() else ""
    }

    /**
     * Parses dateSource with sourceFormat and formats it with targetFormat. Any failure, including
     * null input or a bad pattern, returns null, so callers such as isNowInTimeRange pass that
     * null on to parseDateTime.
     */
    @JvmStatic
    fun reformatDate(dateSource: String?, sourceFormat: String?, targetFormat: String?): String? {
        var str: String? = null
        try {
            str = SimpleDateFormat(targetFormat).format(SimpleDateFormat(sourceFormat)
                    .parse(dateSource))
        } catch (e: Exception) {
        }
        return str
    }

    /**
     * Accepts either a DEFAULT_DATE_FORMAT string or a count of epoch milliseconds as digits.
     * Anything else gives "".
     */
    @JvmStatic
    fun formatDateString(value: String?, format: String?): String {
        var date: Date? = null
        try {
            date = SimpleDateFormat(DEFAULT_DATE_FORMAT).parse(value)
        } catch (e1: Exception) {
            try {
                date = Date(java.lang.Long.valueOf(value).toLong())
            } catch (e2: Exception) {
            }
        }
        return if (date == null) "" else SimpleDateFormat(format).format(date)
    }

    /**
     * Returns dateStop minus dateStart, where both are DEFAULT_DATE_FORMAT strings. type 3 gives
     * whole hours, type 2 minutes, type 1 seconds, and any other value whole days. Smaller fields
     * are zeroed on both sides first, so the count is of boundaries crossed: 10:59 to 11:01 on the
     * same day gives 1 for type 3. The result is negative when dateStop is earlier, and 0 when
     * either string fails to parse.
     */
    @JvmStatic
    fun getTimeDifference(type: Int, dateStart: String?, dateStop: String?): Long {
        val calendar = Calendar.getInstance()
        val d1 = parseDateTime(dateStart)
        val d2 = parseDateTime(dateStop)
        if (d1 == null) {
            return 0
        }
        if (d2 == null) {
            return 0
        }
        val diffHour: Long
        if (type == 3) {
            calendar.time = d1
            // Calendar field numbers 12, 13 and 14 are MINUTE, SECOND and MILLISECOND. Zeroing
            // them leaves only the hour.
            calendar[12] = 0
            calendar[13] = 0
            calendar[14] = 0
            val start = calendar.time
            calendar.time = d2
            calendar[12] = 0
            calendar[13] = 0
            calendar[14] = 0
            val stop = calendar.time
            val diff = stop.time - start.time
            diffHour = diff / HOURS
        } else if (type == 2) {
            calendar.time = d1
            // Only seconds and milliseconds are zeroed, so this branch counts minute boundaries.
            calendar[13] = 0
            calendar[14] = 0
            val start = calendar.time
            calendar.time = d2
            calendar[13] = 0
            calendar[14] = 0
            val stop = calendar.time
            val diff = stop.time - start.time
            diffHour = diff / MINUTES
        } else if (type == 1) {
            calendar.time = d1
            // Only milliseconds are dropped, so this branch counts whole seconds between the two
            // timestamps.
            calendar[14] = 0
            val start = calendar.time
            calendar.time = d2
            calendar[14] = 0
            val stop = calendar.time
            val diff = stop.time - start.time
            diffHour = diff / 1000
        } else {
            calendar.time = d1
            // Field 11 is HOUR_OF_DAY. With it zeroed too, both times fall to midnight and the
            // difference divided by DAYS counts calendar days.
            calendar[11] = 0
            calendar[12] = 0
            calendar[13] = 0
            calendar[14] = 0
            val start = calendar.time
            calendar.time = d2
            calendar[11] = 0
            calendar[12] = 0
            calendar[13] = 0
            calendar[14] = 0
            val stop = calendar.time
            val diff = stop.time - start.time
            diffHour = diff / DAYS
        }
        return diffHour
    }

    /**
     * Takes two "HH:mm" times of day and checks whether now lies strictly between them, using
     * today's date for both. When the start is later than the stop, the stop is moved to the next
     * day, so 22:00 to 02:00 counts 23:30 as inside.
     */
    @JvmStatic
    fun isNowInTimeRange(dateStart: String?, dateStop: String?): Boolean {
        val calendar = Calendar.getInstance()
        val d1 = parseDateTime(reformatDate(dateStart, "HH:mm", DEFAULT_DATE_FORMAT))
        val d2 = parseDateTime(reformatDate(dateStop, "HH:mm", DEFAULT_DATE_FORMAT))
        if (d1 == null) {
            return false
        }
        if (d2 == null) {
            return false
        }
        var hasDayOverContents = false
        // The two parsed values share the same date, so a larger start means the range wraps past
        // midnight.
        if (d1.time > d2.time) {
            hasDayOverContents = true
        }
        val nowTime = Date(System.currentTimeMillis())
        // Today's date is taken in Asia/Seoul, and the start and stop hour and minute are then
        // laid onto that day.
        val formatter: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        formatter.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        val todayDate = formatter.format(nowTime)
        try {
            val todayDateTime = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(todayDate)
            // clear() before each setTime keeps fields from the previous build from carrying over
            // into the next.
            calendar.clear()
            calendar.time = todayDateTime!!
            calendar[Calendar.HOUR_OF_DAY] = SimpleDateFormat("HH", Locale.getDefault()).format(d1).toInt()
            calendar[Calendar.MINUTE] = SimpleDateFormat("mm", Locale.getDefault()).format(d1).toInt()
            val start = calendar.time
            calendar.clear()
            calendar.time = todayDateTime
            calendar[Calendar.HOUR_OF_DAY] = SimpleDateFormat("HH", Locale.getDefault()).format(d2).toInt()
            calendar[Calendar.MINUTE] = SimpleDateFormat("mm", Locale.getDefault()).format(d2).toInt()
            if (hasDayOverContents) {
                calendar.add(Calendar.DATE, 1)
            }
            val end = calendar.time
            // Both bounds are exclusive, so a now equal to the start or end returns false.
            if (start.time < nowTime.time && nowTime.time < end.time) {
                return true
            }
        } catch (e: ParseException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
            return false
        }
        return false
    }

    /**
     * Takes two "yyyy-MM-dd HH:mm:ss" strings. It returns false when either fails to parse and
     * otherwise checks start < now < stop, with both bounds exclusive.
     */
    @JvmStatic
    fun isCurrentTimeInRange(dateStart: String?, dateStop: String?): Boolean {
        val start = parseDateTime(reformatDate(dateStart, "yyyy-MM-dd HH:mm:ss", DEFAULT_DATE_FORMAT))
        val stop = parseDateTime(reformatDate(dateStop, "yyyy-MM-dd HH:mm:ss", DEFAULT_DATE_FORMAT))
        val nowTime = Date(System.currentTimeMillis())
        return start != null && stop != null && start.time < nowTime.time && nowTime.time < stop.time
    }

    /**
     * Adds months to a DEFAULT_DATE_FORMAT string and formats the result in Asia/Seoul.
     * Calendar.add clamps the day, so day 31 plus one month lands on the last day of a shorter
     * month. An unparsable input throws at the !!.
     */
    @JvmStatic
    fun addMonths(months: Int, beforeDate: String?): String {
        val beforeDateTime = parseDateTime(beforeDate)
        val afterDateTime = Calendar.getInstance()
        afterDateTime.time = beforeDateTime!!
        afterDateTime.add(Calendar.MONTH, months)
        val formatter: DateFormat = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        formatter.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        return formatter.format(afterDateTime.time)
    }

    /**
     * Maps the weekday of a DEFAULT_DATE_FORMAT string to one of the seven localized string
     * resources. A parse failure gives "".
     */
    @JvmStatic
    fun getDayOfWeekName(context: Context, dateSource: String?): String {
        try {
            val date = SimpleDateFormat(DEFAULT_DATE_FORMAT).parse(dateSource)
            val calendar = Calendar.getInstance()
            calendar.time = date!!
            when (calendar[Calendar.DAY_OF_WEEK]) {
                Calendar.SUNDAY -> return context.resources.getString(R.string.day_of_the_week_sunday)
                Calendar.MONDAY -> return context.resources.getString(R.string.day_of_the_week_monday)
                Calendar.TUESDAY -> return context.resources.getString(R.string.day_of_the_week_tuesday)
                Calendar.WEDNESDAY -> return context.resources.getString(R.string.day_of_the_week_wednesday)
                Calendar.THURSDAY -> return context.resources.getString(R.string.day_of_the_week_thursday)
                Calendar.FRIDAY -> return context.resources.getString(R.string.day_of_the_week_friday)
                Calendar.SATURDAY -> return context.resources.getString(R.string.day_of_the_week_saturday)
            }
        } catch (e: ParseException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return EMPTY_STRING
    }

    /**
     * Returns today's date as yyyyMMdd in Asia/Seoul, whatever the device time zone.
     */
    @JvmStatic
    fun getTodayDate(): String {
        val formatter: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        formatter.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        return formatter.format(Date(System.currentTimeMillis()))
    }

    /**
     * The single parser for DEFAULT_DATE_FORMAT strings. Null or malformed input returns null
     * instead of throwing.
     */
    @JvmStatic
    fun parseDateTime(dateSource: String?): Date? {
        try {
            return SimpleDateFormat(DEFAULT_DATE_FORMAT).parse(dateSource)
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * The input is in seconds and is multiplied by 1000 for Date, then formatted in Asia/Seoul.
     */
    @JvmStatic
    fun formatTimestamp(timeStampt: Long): String {
        val formatter: DateFormat = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        formatter.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        return formatter.format(Date(timeStampt * 1000))
    }

    /**
     * Zero-pads month and day to two digits, so (y, 3, 7) gives y followed by "-03-07". month is
     * used as given, not as a zero-based Calendar month.
     */
    @JvmStatic
    fun formatDate(year: Int, month: Int, day: Int): String {
        return (year.toString() + "-" + (if (month.toString().length == 1) "0" + month.toString() else month.toString())
                + "-" + if (day.toString().length == 1) "0" + day.toString() else day.toString())
    }

    /**
     * Builds the localized AM or PM label, a space, Calendar.HOUR (the 12-hour field, 0 to 11) and
     * the hour suffix. A parse failure gives "".
     */
    @JvmStatic
    fun formatAmPmTime(context: Context, dateSource: String?): String {
        try {
            val date = SimpleDateFormat(DEFAULT_DATE_FORMAT).parse(dateSource)
            val calendar = Calendar.getInstance()
            calendar.time = date!!
            val timeHourIndex = calendar[Calendar.AM_PM]
            if (timeHourIndex == Calendar.AM) {
                return context.resources.getString(R.string.hour_ante_meridiem).toString() + " " + calendar.get(Calendar.HOUR) + "시"
            } else if (timeHourIndex == Calendar.PM) {
                return context.resources.getString(R.string.hour_post_meridiem).toString() + " " + calendar.get(Calendar.HOUR) + "시"
            }
        } catch (e: ParseException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return ""
    }

    /**
     * Multiplies the numeric pointStr by unit, divides by 100, formats with at most one decimal
     * and fills the cash-price string resource. For example, "150" with unit 10 gives 1500 / 100 =
     * 15. Null or "" returns "", and a non-numeric string returns the fixed fallback "1장".
     */
    @JvmStatic
    fun formatPriceWithUnit(context: Context, unit: Int, pointStr: String?): String {
        var priceStr = ""
        try {
            if (hasText(pointStr)) {
                val kindsFormatter: NumberFormat = DecimalFormat("#,##0.#")
                val point = pointStr!!.toDouble()
                val result = point * unit.toDouble()
                priceStr = String.format(context.resources.getString(R.string.format_cash_price),
                        kindsFormatter.format(result / 100))
            }
        } catch (e: NumberFormatException) {
            priceStr = "1장"
        }
        return priceStr
    }

    @JvmStatic
    fun formatNumber(price: Int): String {
        val kindsFormatter: NumberFormat = DecimalFormat("#,##0")
        return kindsFormatter.format(price)
    }

    /**
     * Treats the string as hundredths: "12345" gives "123.45". Null throws at the !!, and
     * non-numeric text throws NumberFormatException.
     */
    @JvmStatic
    fun formatPrice(price: String?): String {
        val kindsFormatter: NumberFormat = DecimalFormat("#,##0.00")
        return kindsFormatter.format(price!!.toDouble() / 100)
    }

    /**
     * Shortens large counts with Korean units and at most one decimal: 12,345 gives "1.2만",
     * 25,000,000 gives "2.5천만", 150,000,000 gives "1.5억". Counts below 10,000 keep grouping, so
     * 9999 gives "9,999".
     */
    @JvmStatic
    fun formatCount(count: Int): String {
        val kindsFormatter: NumberFormat = DecimalFormat("#.#")
        if (count >= 100000000) {
            return kindsFormatter.format(count.toDouble() / 100000000) + "억"
        } else if (count >= 10000000) {
            return kindsFormatter.format(count.toDouble() / 10000000) + "천만"
        } else if (count >= 10000) {
            return kindsFormatter.format(count.toDouble() / 10000) + "만"
        }
        return formatNumber(count)
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero, so 25 dp at
     * density 2.625 gives 65 px. With a null context and no DialogManager.context it throws.
     */
    @JvmStatic
    fun dpToPx(context: Context?, sizeDp: Int): Int {
        val context2: Context? = context ?: DialogManager.context
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp.toFloat(), context2!!.resources.displayMetrics).toInt()
    }

    @JvmStatic
    fun dpToPxFloat(context: Context?, sizeDp: Int): Float {
        val context2: Context? = context ?: DialogManager.context
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp.toFloat(), context2!!.resources.displayMetrics)
    }

    /**
     * Uses COMPLEX_UNIT_PX, which applies no scaling, so the number comes back unchanged as pixels
     * (150 stays 150) on every density.
     */
    @JvmStatic
    fun toPixels(context: Context?, sizeDp: Int): Int {
        val context2: Context? = context ?: DialogManager.context
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, sizeDp.toFloat(), context2!!.resources.displayMetrics).toInt()
    }

    /**
     * Content that already contains an <html tag, in any case, is loaded as it is. Other content
     * is wrapped in a page with padding and grey 15px text, with a white background unless
     * backgroundColor is given. The content is sent as base64 so that characters such as # and %
     * in the markup reach the WebView intact.
     */
    @JvmStatic
    fun loadHtmlContent(webView: WebView, backgroundColor: String?, contents: String?) {
        if (contents!!.lowercase(Locale.getDefault()).indexOf("<html") >= 0) {
            webView.loadData(Base64.encodeToString(contents.toByteArray(), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64")
        } else {
            webView.loadData(Base64.encodeToString((if (hasText(backgroundColor)) wrapHtmlWithBackground(contents, backgroundColor) else "<HTML><HEAD><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"></HEAD><BODY style=\"margin:0; padding:5px; background-color:#FFFFFF;\"><DIV style=\"font-size:15px; color:#666666;\">$contents</DIV></BODY></HTML>").toByteArray(), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64")
        }
    }

    /**
     * Same as loadHtmlContent, except that wrapped content also gets a style that caps images at
     * the view width, so wide images scale down instead of scrolling sideways.
     */
    @JvmStatic
    fun loadContentIntoWebView(webView: CUWebView, contents: String?) {
        if (contents!!.lowercase(Locale.getDefault()).indexOf("<html") >= 0) { // Check if it's already HTML
            webView.loadData(Base64.encodeToString(contents.toByteArray(), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64")
        } else {
            val wrappedHtml = if (hasText("")) {
                "<HTML><HEAD><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>" +
                        "<meta name=\"viewport\" content=\"width=device-width\"></HEAD>" +
                        "<STYLE>img{max-width:100%;width:auto;height:auto;}</STYLE>" +
                        "<BODY style=\"margin:0; padding:5px; background-color:;\">" +
                        "<DIV style=\"font-size:15px; color:#666666;\">" + contents + "</DIV></BODY></HTML>"
            } else {
                "<HTML><HEAD><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>" +
                        "<meta name=\"viewport\" content=\"width=device-width\"></HEAD>" +
                        "<STYLE>img{max-width:100%;width:auto;height:auto;}</STYLE>" +
                        "<BODY style=\"margin:0; padding:5px; background-color:#FFFFFF;\">" +
                        "<DIV style=\"font-size:15px; color:#666666;\">" + contents + "</DIV></BODY></HTML>"

            }
            webView.loadData(Base64.encodeToString(wrappedHtml.toByteArray(), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64")
        }
    }
    /**
     * Builds a centered short toast with a tinted background and centered dark text. When the
     * toast's default view is a LinearLayout, a 150 × 150 px image is added above the text. All
     * styling goes through safe calls, so when toast.view is null only the plain centered toast is
     * returned. The caller must call show().
     */
    @JvmStatic
    fun makeImageToast(context: Context, message: String?, imageLoader: ImageLoader?): Toast {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.view?.background?.current?.setColorFilter(PorterDuffColorFilter(Color.parseColor("#f8f2df"), PorterDuff.Mode.SRC_IN))
        if (toast.view is LinearLayout) {
            val parentParams = LinearLayout.LayoutParams(toPixels(context, 150), toPixels(context, 150))
            parentParams.setMargins(0, 0, 0, toPixels(context, 10))
            parentParams.gravity = Gravity.CENTER
            val imageView = ImageView(context)
            imageView.layoutParams = parentParams
            if (imageLoader != null) {
                // The image URL comes from the stored "icon_img_url_on" preference, and the Bundle
                // keys are the options that ImageLoader.loadImage reads.
                val url = PrefsHelper.getString(context, "icon_img_url_on")
                val imageInfo = android.os.Bundle()
                imageInfo.putString("url", url)
                imageInfo.putString("savename", StringHelpers.fileNameOfUrl(url))
                imageInfo.putInt("inSampleSize", 0)
                imageInfo.putSerializable("imgFormat", Bitmap.CompressFormat.PNG)
                imageInfo.putSerializable("scaleType", ImageView.ScaleType.FIT_CENTER)
                imageInfo.putBoolean("loadingImg", true)
                imageLoader.loadImage(imageView, imageInfo)
            }
            (toast.view as LinearLayout).addView(imageView, 0)
        }
        val messageView = toast.view?.findViewById<TextView>(android.R.id.message)
        if (messageView != null) {
            messageView.gravity = Gravity.CENTER
            messageView.setTextColor(Color.parseColor("#333333"))
        }
        return toast
    }

    /**
     * Wraps content in the same page shell as loadHtmlContent, with backgroundColor used verbatim
     * in the CSS.
     */
    @JvmStatic
    fun wrapHtmlWithBackground(content: String?, backgroundColor: String?): String {
        return "<HTML><HEAD><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>" +
                "<meta name=\"viewport\" content=\"width=device-width\"></HEAD>" +
                "<BODY style=\"margin:0; padding:5px; background-color:$backgroundColor;\">" +
                "<DIV style=\"font-size:15px; color:#666666;\">$content</DIV></BODY></HTML>"
    }

    /**
     * Reads two stored checkbox states. Only item 1 set gives "N", only item 2 set gives "Y", and
     * both or neither gives "", which means no filter.
     */
    @JvmStatic
    fun getRsoNoAdultValue(context: Context): String {
        val adult1 = PrefsHelper.getBoolean(context, "bool_rso_noadult_item_1")
        val adult2 = PrefsHelper.getBoolean(context, "bool_rso_noadult_item_2")
        var result = ""
        if (adult1 && !adult2) {
            result = "N"
        } else if (adult2 && !adult1) {
            result = "Y"
        }
        return result
    }

    /**
     * The same two-checkbox rule as getRsoNoAdultValue, applied to the finish-filter preferences.
     */
    @JvmStatic
    fun getRsoFinishValue(context: Context): String {
        val adult1 = PrefsHelper.getBoolean(context, "bool_rso_finish_item_1")
        val adult2 = PrefsHelper.getBoolean(context, "bool_rso_finish_item_2")
        var result = ""
        if (adult1 && !adult2) {
            result = "N"
        } else if (adult2 && !adult1) {
            result = "Y"
        }
        return result
    }

    /**
     * Case-insensitive match on "Y", so "y" is true while "yes", null and "" are false.
     */
    @JvmStatic
    fun isYes(paramString: String?): Boolean {
        return if (hasText(paramString)) {
            EN_YES.equals(paramString!!.uppercase())
        } else false
    }

    @JvmStatic
    fun booleanToYn(value: Boolean): String {
        return if (value) {
            EN_YES
        } else EN_NO
    }

    /**
     * True when the configured API host equals the configured dev host.
     */
    @JvmStatic
    val isDevServer: Boolean
        get() = ServerConfig.getString("api_host") ==
                ServerConfig.getString("api_dev")

    /**
     * Builds an ID by taking the last available of device ID, SIM serial and ANDROID_ID, in that
     * order, and putting its hashCode into the upper 32 bits of the UUID's low half, with the high
     * half zero. Any exception, such as a SecurityException from the telephony reads, or a missing
     * telephony service, leaves the result as "NULL".
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getDeviceUniqueId(context: Context?): String {
        var uniqueId = ""
        try {
            val manager = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            if (manager != null) {
                var deviceId = ""
                deviceId = if (hasText(manager.deviceId)) manager.deviceId else deviceId
                var serialNumber = deviceId
                serialNumber = if (hasText(manager.simSerialNumber)) manager.simSerialNumber else serialNumber
                var androidId = serialNumber
                androidId = if (hasText(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))) Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) else androidId
                uniqueId = UUID(0, androidId.hashCode().toLong().shl(32)).toString()
            }
        } catch (e: Exception) {
        }
        return if  (isEmpty2(uniqueId)) "NULL" else uniqueId
    }

    /**
     * Hashes the first signing certificate with SHA-512 and appends each byte as lowercase hex.
     * Returns "" when no signature is found or the lookup throws.
     */
    @JvmStatic
    fun getSignatureHash(context: Context): String {
        try {
            @Suppress("DEPRECATION")
            val signatures = context.packageManager.getPackageInfo(getPackageNameOrDefault(context), PackageManager.GET_SIGNATURES).signatures
            if (signatures!!.size > 0) {
                val signature = signatures[0]
                val md = MessageDigest.getInstance("SHA-512")
                md.update(signature.toByteArray())
                val digest = md.digest()
                val sb = StringBuffer()
                for (b in digest) {
                    sb.append((b.toInt() and 0xff).toString(16))
                }
                return sb.toString()
            }
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Walks up the view parents recursively until it finds a SwipeRefreshLayout and sets only that
     * one. It does nothing once it reaches a parent with no parent of its own.
     */
    @JvmStatic
    fun setSwipeRefreshEnabled(parent: ViewParent, enabled: Boolean) {
        val parentView = parent
        if (parentView is SwipeRefreshLayout) {
            parentView.setEnabled(enabled)
        } else if (parentView.parent != null) {
            setSwipeRefreshEnabled(parentView.parent, enabled)
        }
    }

    /**
     * Field 11 of the calendar is HOUR_OF_DAY, so this returns 0 to 23 in the device time zone.
     */
    @JvmStatic
    val currentHour: Int
        get() = GregorianCalendar()[11]

    /**
     * The context must be an Activity, because the cast and the !! throw otherwise. The key must
     * be "DPI", "WIDTH" or "HEIGHT" exactly. Any other key gives "".
     */
    @JvmStatic
    fun getDisplayMetricByKey(context: Context?, key: String): String {
        val displaymetrics = DisplayMetrics()
        (context as Activity?)!!.windowManager.defaultDisplay.getMetrics(displaymetrics)
        return when (key) {
            "DPI" -> displaymetrics.densityDpi.toString()
            "WIDTH" -> displaymetrics.widthPixels.toString()
            "HEIGHT" -> displaymetrics.heightPixels.toString()
            else -> ""
        }
    }

    /**
     * Null or empty input gives an empty array. If an element read fails partway through, the
     * array is returned with the elements after that point left null.
     */
    @JvmStatic
    fun jsonArrayToStringArray(value: JSONArray?): Array<String?> {
        var sArray: Array<String?>? = null
        try {
            if (value != null && value.length() > 0) {
                sArray = arrayOfNulls(value.length())
                for (i in sArray.indices) {
                    sArray[i] = value.getString(i)
                }
            }
        } catch (e1: JSONException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e1)
        }
        return sArray ?: arrayOfNulls(0)
    }

    /**
     * Parses a JSON array string. Null, "", malformed JSON or an empty array all give an empty
     * array, and a failure partway through leaves the remaining elements null.
     */
    @JvmStatic
    fun parseJsonStringArray(value: String?): Array<String?> {
        var sArray: Array<String?>? = null
        if (hasText(value)) {
            try {
                val array = JSONArray(value)
                if (array.length() > 0) {
                    sArray = arrayOfNulls(array.length())
                    for (i in sArray.indices) {
                        sArray[i] = array.getString(i)
                    }
                }
            } catch (e1: JSONException) {
                logError(Thread.currentThread().stackTrace[2].toString(), e1)
            }
        }
        return sArray ?: arrayOfNulls(0)
    }

    /**
     * Formats the gap between two "yyyy-MM-dd HH:mm:ss" strings in Korean units, dropping units
     * below minuteUnit (1 seconds, 2 minutes, 3 hours, 4 days) and any zero parts. For example,
     * 93784 s with minuteUnit 2 gives "1일 2시간 3분". The difference is currentDate minus diffSource,
     * so a diffSource later than currentDate gets a "- " prefix.
     */
    @JvmStatic
    fun formatTimeDiffText(minuteUnit: Int, diffSource: String?, currentDate: String?): String {
        var str = ""
        val timeDiff = getTimeDifference(1, reformatDate(diffSource, "yyyy-MM-dd HH:mm:ss", DEFAULT_DATE_FORMAT), reformatDate(currentDate, "yyyy-MM-dd HH:mm:ss", DEFAULT_DATE_FORMAT))
        var isTimeOver = false
        var absTime = timeDiff
        if (timeDiff < 0) {
            isTimeOver = true
            absTime = Math.abs(timeDiff)
        }
        // Splits the absolute number of seconds into days (86400 s each), the hours left over, the
        // minutes left over and the seconds left over.
        val days = absTime / 86400
        val hours = absTime / 3600 % 24
        val minutes = absTime / 60 % 60
        val seconds = absTime % 60
        if (days > 0 && minuteUnit <= 4) {
            str = str + days.toString() + "일"
        }
        if (hours > 0 && minuteUnit <= 3) {
            str = StringBuilder(str).append(if ("" == str) "" else " ").toString() + hours.toString() + "시간"
        }
        if (minutes > 0 && minuteUnit <= 2) {
            str = StringBuilder(str).append(if ("" == str) "" else " ").toString() + minutes.toString() + "분"
        }
        if (seconds > 0 && minuteUnit <= 1) {
            str = StringBuilder(str).append(if ("" != str) " " else "").toString() + seconds.toString() + "초"
        }
        return if (isTimeOver) "- " + str else str
    }

    /**
     * Formats the current time with any pattern in Asia/Seoul, so the result does not depend on
     * the device time zone.
     */
    @JvmStatic
    fun formatNow(format: String): String {
        val targetFormat: DateFormat = SimpleDateFormat(format, Locale.getDefault())
        targetFormat.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        return targetFormat.format(Date(System.currentTimeMillis()))
    }

    @JvmStatic
    fun getNowDateTime(): String {
        val formatter: DateFormat = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
        formatter.timeZone = TimeZone.getTimeZone("Asia/Seoul")
        return formatter.format(Date(System.currentTimeMillis()))
    }

    /**
     * Must be called right after startActivity or finish to replace that transition with the
     * left-slide animations.
     */
    @JvmStatic
    fun overrideLeftSlideAnimation(activity: Activity) {
        activity.overridePendingTransition(R.anim.ani_leftin, R.anim.ani_leftout)
    }

    /**
     * Reads the platform dimension "status_bar_height". When it is missing or zero, falls back to
     * 25 dp converted with dpToPx.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val statusHeightId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        var rect = if (statusHeightId > 0) context.resources.getDimensionPixelSize(statusHeightId) else 0
        if (rect == 0) {
            rect = dpToPx(context, 25)
        }
        return rect
    }

    /**
     * A null context or null resources gives a transparent drawable instead of throwing. The
     * Resources.getDrawable overload that takes a theme requires API 21 or later.
     */
    @JvmStatic
    fun getDrawableCompat(context: Context?, resId: Int): Drawable {
        if (context == null || context.resources == null) {
            return ColorDrawable(Color.TRANSPARENT)
        }
        return context.resources.getDrawable(resId, null)
    }

    /**
     * Up to API 22 the single-argument getColor is used, and from API 23 the overload with a null
     * theme is used.
     */
    @JvmStatic
    fun getColorCompat(context: Context, resId: Int): Int {
        val SDK_INT = Build.VERSION.SDK_INT
        return if (SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) context.resources.getColor(resId) else if (SDK_INT >= Build.VERSION_CODES.M) context.resources.getColor(resId, null) else context.getColor(resId)
    }

    /**
     * Returns the local file names of the theme's extra image URLs followed by the main imageUrl
     * as the last element. Without extra images it returns just the main one. A bad JSON entry
     * leaves the later slots null.
     */
    @JvmStatic
    fun getImageUrlArray(theme: ViewerTheme): Array<String?>? {
        val imageInfoCount = if (theme.imageInfos != null) theme.imageInfos!!.size else 0
        var imageUrlList: Array<String?>? = null
        try {
            if (imageInfoCount > 0) {
                imageUrlList = arrayOfNulls(imageInfoCount + 1)
                for (i in 0 until imageInfoCount) {
                    val info = JSONObject(theme.imageInfos!![i])
                    imageUrlList[i] = StringHelpers.fileNameOfUrl(info.getString("url"))
                }
                imageUrlList[imageUrlList.size - 1] = StringHelpers.fileNameOfUrl(theme.imageUrl)
            } else {
                imageUrlList = arrayOfNulls(1)
                imageUrlList[0] = StringHelpers.fileNameOfUrl(theme.imageUrl)
            }
        } catch (e: JSONException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return imageUrlList
    }

    /**
     * Starts a background download of the theme's images with the same ordering as
     * getImageUrlArray. A list goes through ArrayLoaderCallbacks and a single image through
     * BooleanLoaderCallbacks, and callback receives the result. loader must not be null.
     */
    @JvmStatic
    fun loadImagesWithLoader(loader: ImageLoader?, theme: ViewerTheme, callback: BooleanCallback?) {
        val imageInfoCount = if (theme.imageInfos != null) theme.imageInfos!!.size else 0
        val imageInfo = android.os.Bundle()
        if (imageInfoCount > 0) {
            try {
                val imageList = arrayOfNulls<String>(theme.imageInfos!!.size + 1)
                val imageNameList = arrayOfNulls<String>(theme.imageInfos!!.size + 1)
                for (i in 0 until imageInfoCount) {
                    val info = JSONObject(theme.imageInfos!![i])
                    imageList[i] = info.getString("url")
                    imageNameList[i] = StringHelpers.fileNameOfUrl(info.getString("url"))
                }
                imageList[imageList.size - 1] = theme.imageUrl
                imageNameList[imageNameList.size - 1] = StringHelpers.fileNameOfUrl(theme.imageUrl)
                imageInfo.putStringArray("url", imageList)
                imageInfo.putStringArray("savename", imageNameList)
                imageInfo.putInt("inSampleSize", 0)
                imageInfo.putSerializable("imgFormat", Bitmap.CompressFormat.PNG)
                imageInfo.putBoolean("preservation", true)
                // initLoader reuses an existing loader that has the same ID, so each call takes a
                // fresh number from RequestCounter, offset by 2000000, to force a new load.
                val loaderId = 2000000 + RequestCounter.INSTANCE.getNumber()
                loader!!.loaderManager.initLoader(loaderId, imageInfo, ArrayLoaderCallbacks(loader, callback))
            } catch (e: JSONException) {
                logError(Thread.currentThread().stackTrace[2].toString(), e)
            }
        } else {
            imageInfo.putString("url", theme.imageUrl)
            imageInfo.putString("savename", StringHelpers.fileNameOfUrl(theme.imageUrl))
            imageInfo.putInt("inSampleSize", 0)
            imageInfo.putSerializable("imgFormat", Bitmap.CompressFormat.PNG)
            imageInfo.putBoolean("preservation", true)
            val loaderId = 2000000 + RequestCounter.INSTANCE.getNumber()
            loader!!.loaderManager.initLoader(loaderId, imageInfo, BooleanLoaderCallbacks(loader, callback))
        }
    }

    /**
     * Reads the stream as lines and re-adds "\n" after each one, so "\r\n" is normalized and the
     * result always ends with a newline when there was any content. It closes the reader, and with
     * it the stream. After an IOException it returns what was read so far.
     */
    @JvmStatic
    fun readStreamToString(stream: InputStream): String {
        val reader = BufferedReader(InputStreamReader(stream))
        val builder = StringBuilder()
        try {
            while (true) {
                val line = reader.readLine() ?: break
                builder.append(line + "\n")
            }
        } catch (e: IOException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        } finally {
            try {
                reader.close()
            } catch (e: IOException) {
                logError(Thread.currentThread().stackTrace[2].toString(), e)
            }
        }
        return builder.toString()
    }

    /**
     * Buffers the whole stream in memory, then decodes it. An inSampleSize above 0 subsamples, so
     * 2 halves the width and height. Returns null on an IOException or when the bytes are not a
     * decodable image.
     */
    @JvmStatic
    fun decodeBitmap(inSampleSize: Int, stream: InputStream): Bitmap? {
        val bufferedStream = BufferedInputStream(stream, 8190)
        val buffer = ByteArrayOutputStream()
        try {
            while (true) {
                val read = bufferedStream.read()
                if (read != -1) {
                    buffer.write(read)
                    continue
                }
                val bytes = buffer.toByteArray()
                if (inSampleSize > 0) {
                    val options = BitmapFactory.Options()
                    options.inSampleSize = inSampleSize
                    options.inJustDecodeBounds = false
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                }
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }
        } catch (e: IOException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return null
    }

    /**
     * Logs a "click_side_menu" analytics event with the menu type and the login state as "true" or
     * "false", using DialogManager.context.
     */
    @JvmStatic
    fun logSideMenuClick(type: String) {
        val context = DialogManager.context
        val params = android.os.Bundle()
        params.putString("type", type)
        params.putString("login", UserManager.hasValidToken(context).toString())
        AnalyticsLogger.INSTANCE.logEvent(context, "click_side_menu", params)
    }

    /**
     * Turns on JavaScript, DOM storage, wide viewport and popup windows, and registers JsBridge as
     * joarajsif. That name must stay in step with the script that JsBridge.resizeOptAlertContents
     * injects. textZoom 100 keeps the system font scale from resizing pages, and third-party
     * cookies are accepted for this view.
     */
    @JvmStatic
    fun setupWebView(context: Context, webView: WebView, loadingUi: ProgressBar?) {
        webView.setNetworkAvailable(true)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.addJavascriptInterface(JsBridge(webView), "joarajsif")
        val settings = webView.settings
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.defaultTextEncodingName = "UTF-8"
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.builtInZoomControls = false
        settings.setSupportMultipleWindows(true)
        settings.useWideViewPort = true
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.textZoom = 100
        // AppWebChromeClient gets the ProgressBar only when one is given, using the other
        // constructor otherwise.
        if (loadingUi != null) {
            webView.webChromeClient = AppWebChromeClient(context, loadingUi)
        } else {
            webView.webChromeClient = AppWebChromeClient(context)
        }
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    /**
     * True only for a logged-in user whose stored book category is set and is not "99".
     */
    @JvmStatic
    fun isBookCategoryUnrestricted(context: Context): Boolean {
        return UserManager.hasValidToken(context) && !isEmpty2(PrefsHelper.getString(context, "str_user_book_category")) && PrefsHelper.getString(context, "str_user_book_category") != "99"
    }

    /**
     * Prepares a non-focusable, full-width popup with the full text, selected so a marquee can
     * scroll. It does not show the popup: showing and dismissing are left to the
     * PopupTouchListener attached to view.
     */
    @JvmStatic
    fun showFullContentPopup(context: Context, view: TextView, data: String?) {
        val popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_view_full_content, null as ViewGroup?)
        val fullContent = popupView.findViewById<TextView>(R.id.tview_item_full_content)!!
        fullContent.text = data
        fullContent.isSelected = true
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popupWindow.animationStyle = -1
        view.setOnTouchListener(PopupTouchListener(popupWindow, context))
    }

    /**
     * Links in the app's own scheme whose authority, upper-cased, names a DeepLinkType constant
     * are handled in the app. Every other link, including an app-scheme link with an unknown
     * authority, goes to an ACTION_VIEW intent. Null or "" does nothing, and a missing handler is
     * ignored.
     */
    @JvmStatic
    fun openLink(context: Context, linkUrl: String?) {
        if (isEmpty2(linkUrl)) {
            return
        }
        val uri = Uri.parse(linkUrl)
        var schemeName = ""
        var isBelnovexScheme = false
        if (uri != null) {
            try {
                val scheme = uri.scheme
                val appScheme = context.resources.getString(R.string.belnovex_data_scheme)
                if (appScheme != null && appScheme == scheme) {
                    schemeName = uri.authority!!.uppercase(Locale.ROOT)
                    // DeepLinkType.valueOf throws IllegalArgumentException for an unknown name,
                    // and the catch below turns that into "not ours".
                    isBelnovexScheme = DeepLinkType.valueOf(schemeName) != null
                }
            } catch (e1: Exception) {
            }
        }
        if (isBelnovexScheme) {
            try {
                if (isBelnovexScheme) {
                    DeepLinkType.valueOf(schemeName).handle(context, uri, false)
                }
            } catch (e1: IllegalArgumentException) {
            }
            return
        }
        try {
            val browserIntent = Intent("android.intent.action.VIEW").apply {
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addCategory("android.intent.category.BROWSABLE")
                data = uri
            }
            context.startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Finishes the given Activity and every Activity held in DialogManager.activityMap. The
     * context must be an Activity, or the cast throws. Background processes are then killed only
     * when the permission is granted and the device is below Android P.
     */
    @JvmStatic
    fun finishAllActivities(context: Context) {
        (context as Activity).finish()
        if (DialogManager.getActivityCount() > 0) {
            val activities = DialogManager.activityMap
            if (activities != null && activities.keys.size > 0) {
                val size = activities.keys.size
                val keys = activities.keys.toTypedArray()
                for (i in 0 until size) {
                    val activity = activities[keys[i]]
                    if (activity is Activity) {
                        activity.finish()
                    }
                }
            }
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.KILL_BACKGROUND_PROCESSES") != PackageManager.PERMISSION_GRANTED) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (activityManager != null) {
                activityManager.killBackgroundProcesses(getPackageNameOrDefault(context))
            }
        }
    }

    /**
     * accessDays is a weekday bitmask: 1 Mon, 2 Tue, 4 Wed, 8 Thu, 16 Fri, 32 Sat, 64 Sun. So 5
     * adds the Monday and Wednesday icons. 127, with all seven bits set, adds the single daily
     * icon instead. Non-numeric or null input adds nothing.
     */
    @JvmStatic
    fun addDayIcons(activity: FragmentActivity, monthlyContainer: LinearLayout?, accessDays: String?) {
        if (accessDays == null || !isNumeric(accessDays)) {
            return
        }
        val days = accessDays.toInt()
        if (days == 127) {
            monthlyContainer!!.addView(createDayIconView(activity, R.drawable.img_free_daily))
        } else {
            if (days and 1 > 0) {
                monthlyContainer!!.addView(createDayIconView(activity, R.drawable.p_free_mon))
            }
            if (days and 2 > 0) {
                monthlyContainer!!.addView(createDayIconView(activity, R.drawable.p_free_tue))
            }
            if (days and 4 > 0) {
                monthlyContainer!!.addView(createDayIconView(activity, R.drawable.p_free_wed))
            }
            if (days and 8 > 0) {
                monthlyContainer!!.addView(createDayIconView(activity, R.drawable.p_free_thu))
            }
            if (days and 16 > 0) {
                monthlyContainer!!.addView(createDayIconView(activity, R.drawable.p_free_fri))
            }
            if (days and 32 > 0) {
                monthlyContainer!!.addView(createDayIconView(activity, R.drawable.p_free_sat))
            }
            if (days and 64 > 0) {
                monthlyContainer!!.addView(createDayIconView(activity, R.drawable.p_free_sun))
            }
        }
    }

    /**
     * The daily icon is 18 × 12 dp and the weekday icons 12 × 12 dp, each with a 2 dp left margin.
     */
    @JvmStatic
    fun createDayIconView(activity: FragmentActivity, resId: Int): ImageView {
        val dayIcon = ImageView(activity)
        val dayParams: LinearLayout.LayoutParams
        dayParams = if (resId == R.drawable.img_free_daily) {
            LinearLayout.LayoutParams(dpToPx(activity, 18), dpToPx(activity, 12))
        } else {
            LinearLayout.LayoutParams(dpToPx(activity, 12), dpToPx(activity, 12))
        }
        dayParams.setMargins(dpToPx(activity, 2), 0, 0, 0)
        dayIcon.layoutParams = dayParams
        dayIcon.scaleType = ImageView.ScaleType.FIT_CENTER
        dayIcon.setImageResource(resId)
        return dayIcon
    }

    /**
     * The URL is kept as the layout's tag, so calling again with the same URL does not rebuild the
     * view. Null or "" leaves the layout untouched.
     */
    @JvmStatic
    fun loadImageIntoLayout(context: Context, parentLayout: LinearLayout, url: String?, sizeValue: Int) {
        val tagObj = parentLayout.tag as String?
        if (tagObj == null || !tagObj.equals(url)) {
            if (hasText(url)) {
                parentLayout.removeAllViews()
                parentLayout.addView(createImageView(context, url, sizeValue, 0))
                parentLayout.tag = url
            }
        }
    }

    /**
     * Caches with a tag made of every index and URL joined together, so any change in order or
     * content rebuilds. Images are 14 dp tall, and all but the first get a 2 dp left margin.
     */
    @JvmStatic
    fun loadImageListIntoLayout(context: Context, parentLayout: LinearLayout, urls: Array<String?>) {
        var tagObj = ""
        for (i in urls.indices) {
            tagObj = tagObj + "tag " + i + " : " + urls[i]
        }
        val checkLayout = parentLayout.tag as String?
        if (checkLayout == null || !checkLayout.equals(tagObj)) {
            if (urls.size > 0) {
                parentLayout.removeAllViews()
                for (i in urls.indices) {
                    if (i == 0) {
                        parentLayout.addView(createImageView(context, urls[i], 14, 0))
                    } else {
                        parentLayout.addView(createImageView(context, urls[i], 14, 2))
                    }
                }
                parentLayout.tag = tagObj
            }
        }
    }

    /**
     * Only http, https and android.resource URLs are loaded with Glide, fit to center at sizeValue
     * dp tall. Any other scheme, or a null one, returns a bare ImageView with no layout params.
     */
    @JvmStatic
    fun createImageView(context: Context, url: String?, sizeValue: Int, marginValue: Int): ImageView {
        val imageView = ImageView(context)
        try {
            val uri = Uri.parse(url)
            if (uri.scheme!! == "http" || uri.scheme!! == "https" || uri.scheme!! == "android.resource") {
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(context, sizeValue))
                if (marginValue > 0) {
                    params.setMargins(dpToPx(context, marginValue), 0, 0, 0)
                }
                imageView.layoutParams = params
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                GlideUtils.getGlideRequests(context).load(url).fitCenter().into(imageView)
            }
        } catch (e: Exception) {
        }
        return imageView
    }

    /**
     * Returns 0.0 when "total_bytes" is missing or not a number.
     */
    @JvmStatic
    fun getTotalBytes(json: JSONObject): Double {
        var value = 0.0
        try {
            if (json.has("total_bytes")) value = json.getDouble("total_bytes")
        } catch (e: JSONException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return value
    }

    /**
     * Returns the path of a ".temp" folder under the internal files directory without creating the
     * folder. Returns "" when filesDir is null.
     */
    @JvmStatic
    fun getInternalTempPath(context: Context): String {
        val tempPath = ""
        val filesDir = context.filesDir
        return if (filesDir != null) filesDir.toString() + "/.temp" else tempPath
    }

    /**
     * getExternalFilesDir creates the ".temp" folder when needed. It returns null when external
     * storage is unavailable, which this turns into "".
     */
    @JvmStatic
    fun getTempDirPath(context: Context): String {
        val tempPath = ""
        val filesDir = context.getExternalFilesDir(".temp")
        return filesDir?.absolutePath ?: tempPath
    }

    /**
     * When the user has a valid token, rebuilds the URL with any existing "token" parameter
     * removed and the stored token appended last. For example, "?a=1&token=old" becomes
     * "?a=1&token=<stored>". Only the first value of a repeated parameter is kept. Without a
     * token, or on failure, the source is returned unchanged.
     */
    @JvmStatic
    fun appendTokenToUrl(context: Context, source: String?): String? {
        var tempUrl = ""
        try {
            if (UserManager.hasValidToken(context)) {
                val accessToken = PrefsHelper.getString(context, "str_user_token")
                val uriBuilder = Uri.parse(source!!)
                val params = ArrayList<Credentials>()
                if (uriBuilder.queryParameterNames.size > 0) {
                    for (paramName in uriBuilder.queryParameterNames) {
                        if (!"token".equals(paramName)) {
                            params.add(Credentials(paramName, uriBuilder.getQueryParameter(paramName)))
                        }
                    }
                }
                val uriBuilder2 = uriBuilder.buildUpon().clearQuery()
                if (params.size > 0) {
                    for (i in params.indices) {
                        uriBuilder2.appendQueryParameter(params[i].first, params[i].second)
                    }
                }
                tempUrl = uriBuilder2.appendQueryParameter("token", accessToken).build().toString()
            }
        } catch (e: Exception) {
        }
        return if (isEmpty2(tempUrl)) source else tempUrl
    }

    @JvmStatic
    fun getAppVersionName(context: Context?): String {
        var context2: Context? = context
        var versionName: String? = "3.4.3"
        if (context2 == null) {
            context2 = DialogManager.context
        }
        if (context2 != null) {
            try {
                versionName = context2.packageManager.getPackageInfo(getPackageNameOrDefault(context2), 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                versionName = "3.4.3"
            }
        }
        return if (versionName != "3.4.3") "3.4.3" else versionName!!
    }

    /**
     * Returns a path only while external storage is mounted. The internal temp path is preferred
     * when more than 10 MiB (10485760 bytes) is free, then the external one. Otherwise it returns
     * "".
     */
    @JvmStatic
    fun getAvailableStoragePath(context: Context): String {
        val path = ""
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            if (getAvailableBytes(context.filesDir) > 10485760L) {
                return getInternalTempPath(context)
            }
            if (getAvailableBytes(Environment.getExternalStorageDirectory()) > 10485760L) {
                return getTempDirPath(context)
            }
        }
        return path
    }

    /**
     * Returns 0 whenever external storage is not mounted, even for an internal path such as
     * filesDir.
     */
    @JvmStatic
    fun getAvailableBytes(path: File?): Long {
        var availableBytes: Long = 0
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val stat = StatFs(path!!.path)
            availableBytes = stat.availableBlocksLong * stat.blockSizeLong
        }
        return availableBytes
    }

    /**
     * Recursively sums file lengths under path. A missing or unreadable directory, or a plain
     * file, contributes 0.
     */
    @JvmStatic
    fun getDirectorySize(path: String?): Long {
        var size: Long = 0
        val dirList = File(path).listFiles()
        if (dirList == null) {
            return 0
        }
        val length = dirList.size
        for (i in 0 until length) {
            size += if (dirList[i].isDirectory) {
                getDirectorySize(dirList[i].absolutePath)
            } else {
                dirList[i].length()
            }
        }
        return size
    }

    /**
     * From API 23 it checks the active network's transports in the order cellular, Wi-Fi,
     * Bluetooth, Ethernet. Before API 23 it uses the legacy type, returning the raw type number as
     * a string when it is neither mobile nor Wi-Fi. No network, or an unlisted transport, gives
     * "TYPE_NONE".
     */
    @JvmStatic
    fun getNetworkTypeName(context: Context?): String {
        val connManager = (if (context == null) DialogManager.context else context)!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connManager!!.activeNetwork
            if (network != null) {
                val nc = connManager.getNetworkCapabilities(network)
                if (nc != null) {
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "TYPE_MOBILE"
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "TYPE_WIFI"
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) return "TYPE_BLUETOOTH"
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "TYPE_ETHERNET"
                }
            }
        } else {
            val ni = if (connManager != null) connManager.activeNetworkInfo else null
            if (ni != null) {
                if (ni.type == ConnectivityManager.TYPE_MOBILE) return "TYPE_MOBILE"
                if (ni.type == ConnectivityManager.TYPE_WIFI) return "TYPE_WIFI"
                return ni.type.toString()
            }
        }
        return "TYPE_NONE"
    }

    /**
     * Counts "connecting" as connected. A null context with no DialogManager.context gives false.
     */
    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        var connected = false
        val context2 = if (context == null) DialogManager.context else context
        if (context2 != null) {
            val cm = context2.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val activeNetwork = if (cm != null) cm.activeNetworkInfo else null
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting) {
                connected = true
            }
        }
        return connected
    }

    /**
     * Builds a JSON error report with the request details, the resolved address of the API host,
     * the network state and NET_TIME (now minus requestTime). Fields from the otherInfo JSON are
     * copied in as strings and overwrite fields of the same name. Any failure returns "".
     */
    @JvmStatic
    fun buildErrorLogJson(context: Context?, errorType: String?, requestUrl: String?, apiParams: String?, netKindBefore: String?, requestTime: Long, otherInfo: String?): String {
        var str = ""

        try {
            val baseInfo = JSONObject()
            baseInfo.put("ERROR_TYPE", errorType)
            baseInfo.put("ERROR_REQUEST_URL", requestUrl)
            baseInfo.put("ERROR_REQUEST_PARAMETER", apiParams)
            try {
                // getByName does a network lookup. Failures, including the exception Android
                // raises for network calls on the main thread, leave this entry "".
                baseInfo.put("NET_INETADDRESS", InetAddress.getByName(ServerConfig.getString("api_host").replace("http://", "").replace("https://", "")).toString())
            } catch (e1: Exception) {
                baseInfo.put("NET_INETADDRESS", "")
            }
            baseInfo.put("NET_KIND_BEFORE", netKindBefore)
            if (context != null) {
                baseInfo.put("ERROR_REQUEST_CONTEXT", context.javaClass.simpleName)
                baseInfo.put("NET_IS_CONNECTED", isNetworkConnected(context))
                baseInfo.put("NET_KIND_AFTER", getNetworkTypeName(context))
                if (baseInfo["NET_KIND_AFTER"] === "TYPE_WIFI") {
                    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                    baseInfo.put("NET_KIND_AFTER_WIFI_LEVEL", if (wifiManager != null) WifiManager.calculateSignalLevel(wifiManager.connectionInfo.rssi, 5) else -1)
                }
            }
            baseInfo.put("NET_TIME", System.currentTimeMillis() - requestTime)
            if (hasText(otherInfo)) {
                val otherInfoJson = JSONObject(otherInfo)
                val keys = otherInfoJson.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    baseInfo.put(key, otherInfoJson.getString(key))
                }
            }
            str = baseInfo.toString()
        } catch (e: Exception) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return str
    }

    /**
     * Reloads only an http or https page whose host contains "webnovel.example", whose URL lacks
     * the stored token as its "token" parameter, and which is not the change-payment page. This
     * makes the page pick up a token that changed.
     */
    @JvmStatic
    fun reloadWebViewIfNeeded(activity: Context, webView: CUWebView?) {
        if (webView == null || !hasText(webView.url)) {
            return
        }
        val afterLoadURI = Uri.parse(webView.url)
        if (afterLoadURI.scheme == null || afterLoadURI.host == null || afterLoadURI.scheme!!.isEmpty()) {
            return
        }
        if (afterLoadURI.scheme == "http" || afterLoadURI.scheme == "https") {
            if (afterLoadURI.host!!.contains("webnovel.example")) {
                val queryParams = arrayOf(Credentials("token", PrefsHelper.getString(activity, "str_user_token")))
                if (!hasAllQueryParams(webView.url, queryParams) && !webView.url!!.contains("/itemshop/ticket/change-payment")) {
                    webView.reload()
                }
            }
        }
    }

    /**
     * Drops every existing query parameter whose name appears in params, then appends params at
     * the end. For example, "?a=1&b=2" with (b, 3) gives "?a=1&b=3". Null params or an unparsable
     * URL return the source unchanged.
     */
    @JvmStatic
    fun replaceQueryParams(source: String?, params: Array<out Credentials>?): String? {
        var tempUrl = ""
        try {
            val uriBuilder = Uri.parse(source!!)
            val queryParams = ArrayList<Credentials>()
            if (uriBuilder.queryParameterNames.size > 0) {
                for (paramName in uriBuilder.queryParameterNames) {
                    var isExist = false
                    if (params!!.isNotEmpty()) {
                        for (i in params.indices) {
                            if (paramName == params[i].first) {
                                isExist = true
                                break
                            }
                        }
                    }
                    if (!isExist) {
                        queryParams.add(Credentials(paramName, uriBuilder.getQueryParameter(paramName)))
                    }
                }
            }
            val uriBuilder2 = uriBuilder.buildUpon().clearQuery()
            if (queryParams.size > 0) {
                for (i in queryParams.indices) {
                    uriBuilder2.appendQueryParameter(queryParams[i].first, queryParams[i].second)
                }
            }
            if (params!!.isNotEmpty()) {
                for (param in params) {
                    uriBuilder2.appendQueryParameter(param.first, param.second)
                }
            }
            tempUrl = uriBuilder2.build().toString()
        } catch (e: Exception) {
        }
        return if ("" != tempUrl) tempUrl else source
    }

    /** Whether the URI is https on the site's domain or a host under it. */
    @JvmStatic
    fun isSiteDomain(uri: Uri): Boolean {
        // Matching on "." plus the domain keeps a host that merely ends in the same letters, such
        // as xwebnovel.example, from counting.
        val host = uri.host ?: return false
        return uri.scheme == "https" && (host == "webnovel.example" || host.endsWith(".webnovel.example"))
    }

    /**
     * Whether the URL is one of the site's own pages: on the site's domain (isSiteDomain), or on the scheme and host of
     * the server that the environment setting points the app at (which gets the token with every call).
     */
    @JvmStatic
    fun isSiteUrl(url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        val site = Uri.parse(ServerConfig.getString("api_host"))
        return isSiteDomain(uri) || (uri.host != null && uri.scheme == site.scheme && uri.host == site.host)
    }

    /**
     * Counts name-and-value pairs from params found in the URL's query. Returns true when every
     * pair matched, so an empty params array gives true. Null params or a parse failure give
     * false.
     */
    @JvmStatic
    fun hasAllQueryParams(compareUrl: String?, params: Array<Credentials>?): Boolean {
        var isExistParamCount = 0
        try {
            val uriBuilder = Uri.parse(compareUrl)
            if (params!!.isNotEmpty()) {
                for (i in params.indices) {
                    if (uriBuilder.queryParameterNames.size > 0) {
                        for (paramName in uriBuilder.queryParameterNames) {
                            if (params[i].first.equals(paramName) && params[i].second.equals(uriBuilder.getQueryParameter(paramName))) {
                                isExistParamCount++
                            }
                        }
                    }
                }
            }
            if (params.size == isExistParamCount) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Builds "?n1=v1&n2=v2" with only the values URL-encoded, so [(a, 1), (b, "x y")] gives
     * "?a=1&b=x+y". Null or empty params give "".
     */
    @JvmStatic
    fun buildQueryString(params: List<Credentials>?): String {
        var queryString = ""
        try {
            if (params!!.size > 0) {
                for (param in params) {
                    queryString = if (isEmpty2(queryString)) {
                        "?" + param.first + "=" + URLEncoder.encode(param.second, "UTF-8")
                    } else {
                        "$queryString&${param.first}=${URLEncoder.encode(param.second, "UTF-8")}"
                    }
                }
            }
        } catch (e: UnsupportedEncodingException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
        return queryString
    }

    /**
     * For a logged-in user, returns the server's login-bridge URL on https with source encoded as
     * linkurl and the stored token appended. Otherwise, or when encoding fails, it returns source.
     */
    @JvmStatic
    fun buildLoginBridgeUrl(context: Context, source: String?): String? {
        var tempUrl = ""
        try {
            if (UserManager.hasValidToken(context)) {
                val loginBridgeUrl = ServerConfig.getString("api_host").replace("http://", "https://") +
                        "/v1/bridge/login_bridge.joa?linkurl=" + URLEncoder.encode(source, "UTF-8") + "&token=" +
                        PrefsHelper.getString(context, "str_user_token")
                tempUrl = loginBridgeUrl
            }
        } catch (e: UnsupportedEncodingException) {
            logError(Thread.currentThread().stackTrace[2].toString(), e)
            return source
        }
        return if (isEmpty2(tempUrl)) source else tempUrl
    }

    /** Builds the heart-signal state of a book; empty when nothing is to be sent. */
    @JvmStatic
    fun getHeartSignalStatus(context: Context, bookCode: String?, heartYn: String?, lastSendDate: String?): HashMap<String, String?> {
        // The function returns a map with heart_status and heart_last_send_date, or an empty map
        // when nothing should be sent. Ages are measured in seconds with getTimeDifference type 1
        // and compared against BookViewerUtils.ONE_HOUR.
        val result = HashMap<String, String?>()
        var heartStatus: String
        var heartLastSendDate: String?
        if (hasText(heartYn)) {
            var savedStatus = "Y"
            val isHeartOn = heartYn == "Y"
            heartStatus = "N"
            // With "Y" and a send date: a stale date yields status "N" with an empty date. A fresh
            // date is saved per book in the "str_user_book_heart_signal" preference JSON, unless
            // that book already has one, and yields an empty map.
            if (isHeartOn && hasText(lastSendDate)) {
                if (getTimeDifference(1, lastSendDate, getNowDateTime()) > BookViewerUtils.ONE_HOUR) {
                    heartLastSendDate = ""
                } else {
                    if (!PrefsHelper.hasJsonKey(context, "str_user_book_heart_signal", bookCode)) {
                        PrefsHelper.putJsonValue(context, "str_user_book_heart_signal", bookCode, lastSendDate)
                    }
                    heartLastSendDate = ""
                    heartStatus = ""
                }
            } else if (PrefsHelper.getJsonLength(context, "str_user_book_heart_signal") > 0
                    && PrefsHelper.hasJsonKey(context, "str_user_book_heart_signal", bookCode)) {
                heartLastSendDate = PrefsHelper.getJsonString(context, "str_user_book_heart_signal", bookCode)
                if (!hasText(heartLastSendDate) || getTimeDifference(1, heartLastSendDate, getNowDateTime()) > BookViewerUtils.ONE_HOUR) {
                    savedStatus = ""
                }
                if (savedStatus == "") {
                    heartLastSendDate = ""
                } else {
                    heartStatus = savedStatus
                }
                // When the computed status already equals heartYn there is nothing to change, so
                // the map stays empty.
                if (heartYn == heartStatus) {
                    heartLastSendDate = ""
                    heartStatus = ""
                }
            } else {
                heartLastSendDate = ""
                heartStatus = ""
            }
        } else {
            heartLastSendDate = ""
            heartStatus = ""
        }
        if (heartStatus != "") {
            result["heart_status"] = heartStatus
            result["heart_last_send_date"] = heartLastSendDate
        }
        return result
    }

    /**
     * Posts the dialog to the main looper, so this can be called from any thread. A null context
     * does nothing.
     */
    @JvmStatic
    fun postApiErrorDialog(context: Context?) {
        if (context == null) {
            return
        }
        Handler(Looper.getMainLooper()).post(ApiErrorDialogRunnable(context, 10))
    }

    /**
     * Wraps the listener in a lambda for the dialog. A null callback passes null.
     */
    @JvmStatic
    fun showApiErrorDialog(context: Context?, callback: SendResultListener?) {
        BelnovexAlertDialog.apiErrorDialog(context, false, callback?.let { listener -> { listener.invoke() } })
    }

    /**
     * Fills the $1, $2 and $3 placeholders of the inquiry template with brand and model, the
     * Android release and the app version name.
     */
    @JvmStatic
    fun buildInquiryContents(context: Context?): String {
        return context!!.resources.getString(R.string.inquirysend_basic_contents).replace("$1", Build.BRAND + " " + Build.MODEL).replace("$2", "Android [" + Build.VERSION.RELEASE + "]").replace("$3", getAppVersionName(context))
    }

    /**
     * The view is focused first, because the input method shows the keyboard only for a view that
     * has focus. A null view does nothing.
     */
    @JvmStatic
    fun showSoftKeyboard(context: Context?, view: EditText?) {
        if (view != null) {
            val inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            view.requestFocus()
            inputMethodManager.showSoftInput(view, 0)
        }
    }

    /**
     * Without a view it falls back to the Activity's focused view, so the context must then be an
     * Activity.
     */
    @JvmStatic
    fun hideSoftKeyboard(context: Context, view: View?) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        } else {
            val focusView = (context as Activity).currentFocus
            if (focusView != null) {
                inputMethodManager.hideSoftInputFromWindow(focusView.windowToken, 0)
            }
        }
    }

    /**
     * Kotlin's String?.toBoolean returns true only for "true", ignoring case, and false for null
     * or any other text.
     */
    @JvmStatic
    fun parseBooleanSafe(value: String?): Boolean {
        return try {
            value.toBoolean()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Reads the "_data" column for the URI and returns the part after the last "/". Any failure,
     * such as a provider without that column, gives "".
     */
    @JvmStatic
    fun getFileNameFromUri(activity: FragmentActivity, fileUri: Uri?): String {
        return try {
            var fileName = ""
            val proj = arrayOf("_data")
            val cursor = activity.contentResolver.query(fileUri!!, proj, null, null, null)
            cursor!!.use {
                val column_index = cursor.getColumnIndexOrThrow("_data")
                cursor.moveToFirst()
                fileName = cursor.getString(column_index)
            }
            return fileName.substring(fileName.lastIndexOf("/") + 1)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Same lookup as getFileNameFromUri but returns the full path. Failures are not caught, so a
     * missing column or a null cursor throws.
     */
    @JvmStatic
    fun getFilePathFromUri(activity: FragmentActivity, fileUri: Uri?): String {
        val proj = arrayOf("_data")
        val cursor = activity.contentResolver.query(fileUri!!, proj, null, null, null)
        return cursor!!.use {
            val column_index = cursor.getColumnIndexOrThrow("_data")
            cursor.moveToFirst()
            cursor.getString(column_index)
        }
    }

    /**
     * Turns each version into one number by joining its segments as two-digit groups and adding
     * "00" for every segment it lacks against the other version. It returns true when
     * strVersionMarket is larger. For example, "10.12" against "10.12.01" compares 101200 with
     * 101201 and gives false.
     */
    @JvmStatic
    fun compareVersions(strVersionMarket: String, strVersionLocal: String): Boolean {
        val versionMarkets = strVersionMarket.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val versionLocals = strVersionLocal.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val versionMax = if (versionMarkets.size > versionLocals.size) versionMarkets.size else versionLocals.size
        var sMarket = ""
        var marketVer = 0
        var sLocal = ""
        var localVer = 0
        for (i in versionMarkets.indices) {
            sMarket = if (versionMarkets[i].length == 1) {
                AppTargetHelper.concatStrings(sMarket, "0").append(versionMarkets[i]).toString()
            } else {
                StringBuilder(sMarket).append(versionMarkets[i]).toString()
            }
        }
        if (versionMarkets.size < versionMax) {
            for (i in 0 until versionMax - versionMarkets.size) {
                sMarket = sMarket + "00"
            }
        }
        marketVer = sMarket.toInt()
        for (i in versionLocals.indices) {
            sLocal = if (versionLocals[i].length == 1) {
                AppTargetHelper.concatStrings(sLocal, "0").append(versionLocals[i]).toString()
            } else {
                StringBuilder(sLocal).append(versionLocals[i]).toString()
            }
        }
        if (versionLocals.size < versionMax) {
            for (i in 0 until versionMax - versionLocals.size) {
                sLocal = sLocal + "00"
            }
        }
        localVer = sLocal.toInt()
        return marketVer > localVer
    }

    class JsBridge(currentWebView: WebView?) {
        var mCurrentWebView: WebView? = null

        /**
         * Sets the layout's enabled state. The tag is set to CONTROL_REFRESH_JS_INTERFACE_TAG
         * while script has pull-to-refresh disabled and cleared to "" when it is enabled again.
         */
        class SwipeRefreshTask : Runnable {
            private var enableYn = true
            private var mSwipeRefreshLayout: SwipeRefreshLayout? = null

            constructor(swipeRefreshLayout: SwipeRefreshLayout?, enableYn: Boolean) {
                mSwipeRefreshLayout = swipeRefreshLayout
                this.enableYn = enableYn
            }

            override fun run() {
                val swipeRefreshLayout = mSwipeRefreshLayout
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.isEnabled = enableYn
                    if (enableYn) {
                        swipeRefreshLayout.tag = ""
                    } else {
                        swipeRefreshLayout.tag = CONTROL_REFRESH_JS_INTERFACE_TAG
                    }
                }
            }
        }

        init {
            mCurrentWebView = currentWebView
        }

        /**
         * Same in-app deep-link dispatch as openLink, but a link that is not in the app scheme, or
         * has an unknown authority, is ignored with no browser fallback.
         */
        @JavascriptInterface
        fun linkBelnovexScheme(jsonData: String?) {
            val schemeData = jsonData
            if (mCurrentWebView!!.context != null && hasText(schemeData)) {
                val context = mCurrentWebView!!.context
                val uri = Uri.parse(schemeData)
                var schemeName = ""
                var isBelnovexScheme = false
                if (uri != null) {
                    try {
                        val scheme = uri.scheme
                        val appScheme = context.resources.getString(R.string.belnovex_data_scheme)
                        if (appScheme != null && appScheme == scheme) {
                            schemeName = uri.authority!!.uppercase(Locale.ROOT)
                            isBelnovexScheme = DeepLinkType.valueOf(schemeName) != null
                        }
                    } catch (e2: Exception) {
                    }
                }
                if (isBelnovexScheme) {
                    try {
                        if (isBelnovexScheme) {
                            DeepLinkType.valueOf(schemeName).handle(context, uri, false)
                        }
                    } catch (e2: IllegalArgumentException) {
                    }
                }
            }
        }

        /**
         * Converts the page height from CSS pixels with the screen density and caps it at half the
         * screen height. For example, 400 at density 2.5 is 1000 px, under a cap of 1200 for a
         * 2400 px screen. Width -1 is MATCH_PARENT.
         */
        @JavascriptInterface
        fun resizeOptAlertContents(height: Float) {
            if (mCurrentWebView != null && mCurrentWebView!!.context != null) {
                val webViewWidth = -1
                val pixelHeight = height * mCurrentWebView!!.context.resources.displayMetrics.density
                val pixelScreenHeight = (mCurrentWebView!!.context.resources.displayMetrics.heightPixels / 2).toFloat()
                val webViewHeight = (if (pixelHeight > pixelScreenHeight) pixelScreenHeight else pixelHeight).toInt()
                mCurrentWebView!!.post(object : Runnable {
                    override fun run() {
                        // A RelativeLayout parent gets FrameLayout params of the same size, so the
                        // container shrinks along with the WebView.
                        val isContainerWrapper = mCurrentWebView!!.parent is RelativeLayout
                        if (isContainerWrapper) {
                            val containerParams = FrameLayout.LayoutParams(webViewWidth, webViewHeight)
                            (mCurrentWebView!!.parent as RelativeLayout).layoutParams = containerParams
                        }
                        val webViewParams = RelativeLayout.LayoutParams(webViewWidth, webViewHeight)
                        mCurrentWebView!!.layoutParams = webViewParams
                    }
                })
            }
        }

        /**
         * Injects script that measures the body and calls the one-argument overload back through
         * the joarajsif object.
         */
        @JavascriptInterface
        fun resizeOptAlertContents() {
            if (mCurrentWebView != null) {
                mCurrentWebView!!.post(object : Runnable {
                    override fun run() {
                        mCurrentWebView!!.loadUrl("javascript:joarajsif.resizeOptAlertContents(document.body.getBoundingClientRect().height)")
                    }
                })
            }
        }

        /**
         * Builds "window.<callBack>(actionId, value);" with both arguments quoted as JSON strings,
         * so ("cb", "id", "v") gives window.cb("id", "v"). Runs it on the UI thread, which
         * evaluateJavascript needs.
         */
        fun callJs(callBack: String?, actionId: String?, value: String?) {
            if (mCurrentWebView != null) {
                val javaScriptPath = StringBuilder("window.").append(callBack).append("(").append(JSONObject.quote(actionId)).append(", ").append(JSONObject.quote(value)).append(");").toString()
                mCurrentWebView!!.post(object : Runnable {
                    override fun run() {
                        mCurrentWebView!!.evaluateJavascript(javaScriptPath, null)
                    }
                })
            }
        }

        @JavascriptInterface
        fun getAppData(callBack: String?, actionId: String?) {
            // The page's URL is read on the UI thread; a page that isn't the site's own gets an empty answer.
            mCurrentWebView?.post {
                // The answer is the stored preference string whose key is actionId, and actionId
                // is also echoed back to the script callback.
                callJs(callBack, actionId, if (mCurrentWebView!!.context == null || !isSiteUrl(mCurrentWebView!!.url))
                    "" else PrefsHelper.getString(mCurrentWebView!!.context, actionId))
            }
        }

        /**
         * Opens a text-share chooser. It does nothing when the WebView's context is not an
         * Activity.
         */
        @JavascriptInterface
        fun shareText(shareIntentTitle: String?, shareContents: String?) {
            if (mCurrentWebView != null) {
                mCurrentWebView!!.post(object : Runnable {
                    override fun run() {
                        if (mCurrentWebView!!.context is Activity) {
                            val sendIntent = Intent("android.intent.action.SEND")
                            sendIntent.type = "text/plain"
                            sendIntent.putExtra("android.intent.extra.TEXT", shareContents)
                            (mCurrentWebView!!.context as Activity).startActivity(Intent.createChooser(sendIntent, shareIntentTitle))
                        }
                    }
                })
            }
        }

        /**
         * Applies only when the WebView's direct parent is a SwipeRefreshLayout.
         */
        @JavascriptInterface
        fun setSwipeRefresh(isEnable: Boolean) {
            if (mCurrentWebView != null && mCurrentWebView!!.parent is SwipeRefreshLayout) {
                mCurrentWebView!!.post(SwipeRefreshTask(mCurrentWebView!!.parent as SwipeRefreshLayout, isEnable))
            }
        }

        @JavascriptInterface
        fun finishActivity() {
            if (mCurrentWebView != null && mCurrentWebView!!.context != null
                    && mCurrentWebView!!.context is Activity) {
                (mCurrentWebView!!.context as Activity).finish()
            }
        }

        /**
         * Closes the current Activity and opens the login screen with no transition animation.
         */
        @JavascriptInterface
        fun finishMemberJoin() {
            if (mCurrentWebView != null && mCurrentWebView!!.context != null
                    && mCurrentWebView!!.context is Activity) {
                (mCurrentWebView!!.context as Activity).finish()
                val loginActivity = Intent(mCurrentWebView!!.context, ActivityLogIn::class.java)
                mCurrentWebView!!.context.startActivity(loginActivity)
                (mCurrentWebView!!.context as Activity).overridePendingTransition(0, 0)
            }
        }

        /**
         * Asks UserManager for the push status and reports it to the script as "refreshItems". The
         * answer is "false" when the context is not a FragmentActivity, because a LoaderManager
         * cannot be obtained from other contexts.
         */
        @JavascriptInterface
        fun updateItem(callBack: String?) {
            if (mCurrentWebView != null && mCurrentWebView!!.context != null
                    && mCurrentWebView!!.context is FragmentActivity) {
                UserManager.requestPushStatus(mCurrentWebView!!.context, LoaderManager
                        .getInstance((mCurrentWebView!!.context as FragmentActivity))) { result -> callJs(callBack, "refreshItems", result.toString()) }
            } else {
                callJs(callBack, "refreshItems", "false")
            }
        }

        /**
         * callBack is the ID under which PopupQueue tracks the dialog. hideProgressDialog must
         * pass the same ID to remove it.
         */
        @JavascriptInterface
        fun showProgressDialog(callBack: Int) {
            if (mCurrentWebView != null && mCurrentWebView!!.context != null) {
                PopupQueue.INSTANCE.showFor(mCurrentWebView!!.context, callBack)
            }
        }

        @JavascriptInterface
        fun hideProgressDialog(callBack: Int) {
            if (mCurrentWebView != null && mCurrentWebView!!.context != null) {
                PopupQueue.INSTANCE.removeId(callBack)
            }
        }
    }

    // The names callers use for the helpers above.
    @JvmStatic
    fun getJsonString(name: String?, json: JSONObject?): String = optStringSafe(name, json)

    @JvmStatic
    fun getJSONObjStringValue(name: String?, json: JSONObject?): String = optStringSafe(name, json)

    @JvmStatic
    fun getJsonInt(name: String?, json: JSONObject?): Int = optIntSafe(name, json)

    @JvmStatic
    fun getJsonBoolean(name: String?, json: JSONObject?): Boolean = optBooleanSafe(name, json)

    @JvmStatic
    fun getJsonObject(name: String?, json: JSONObject?): JSONObject = optJsonObjectSafe(name, json)

    @JvmStatic
    fun getJSONObjJSONObjValue(name: String?, json: JSONObject?): JSONObject = optJsonObjectSafe(name, json)

    @JvmStatic
    fun getJsonArray(name: String?, json: JSONObject?): JSONArray = optJsonArraySafe(name, json)

    @JvmStatic
    fun optJSONArraySafe(name: String?, json: JSONObject?): JSONArray = optJsonArraySafe(name, json)

    @JvmStatic
    fun isEmpty(source: String?): Boolean = isEmpty2(source)

    @JvmStatic
    fun isEmptyText(source: String?): Boolean = isEmpty2(source)

    @JvmStatic
    fun isNotEmpty(str: String?): Boolean = hasText(str)

    @JvmStatic
    fun logException(locationDesc: String?, e: Exception) = logError(locationDesc, e)

    @JvmStatic
    fun packageNameOrDefault(context: Context?): String = getPackageNameOrDefault(context)

    @JvmStatic
    fun getAppSignature(context: Context): String = getSignatureHash(context)

    /**
     * The JvmName keeps this function's JVM name from clashing with getCurrentHour(), the JVM
     * getter of the currentHour property.
     */
    @JvmStatic
    @JvmName("currentHourOfDay")
    fun getCurrentHour(): Int = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

    @JvmStatic
    fun getStringValue(name: String?, json: JSONObject?): String = optStringSafe(name, json)

    /**
     * Unlike decodeHtmlEntities, this takes a nullable string but throws on null at the !!.
     */
    @JvmStatic
    fun getHtmlEntityNumberToString(source: String?): String = decodeHtmlEntities(source!!)

    @JvmStatic
    fun capitalize(source: String?): String = capitalizeFirst(source)

    @JvmStatic
    fun getColor(context: Context, resId: Int): Int = getColorCompat(context, resId)

    @JvmStatic
    fun getCashToPrice(context: Context, unit: Int, pointStr: String?): String = formatPriceWithUnit(context, unit, pointStr)

    @JvmStatic
    fun applyActivityTransition(activity: Activity?) = overrideLeftSlideAnimation(activity!!)

    @JvmStatic
    fun applyOpenTransition(activity: Activity?) = overrideLeftSlideAnimation(activity!!)

    @JvmStatic
    fun nowDateTime(): String = getNowDateTime()

    @JvmStatic
    fun getCurrentDate(format: String): String = formatNow(format)

    @JvmStatic
    fun toStringArray(value: String?): Array<String?> = parseJsonStringArray(value)

    @JvmStatic
    fun convertDateFormat(dateSource: String?, sourceFormat: String?, targetFormat: String?): String? = reformatDate(dateSource, sourceFormat, targetFormat)

    @JvmStatic
    fun changeDatePattern(dateSource: String?, sourceFormat: String?, targetFormat: String?): String? = reformatDate(dateSource, sourceFormat, targetFormat)

    @JvmStatic
    fun getAppVersion(context: Context?): String = getAppVersionName(context)

    @JvmStatic
    fun getPackageName(context: Context?): String = getPackageNameOrDefault(context)

    @JvmStatic
    fun getDeviceToken(context: Context?): String = getDeviceUniqueId(context)

    @JvmStatic
    fun getSignSource(context: Context): String = getSignatureHash(context)

    @JvmStatic
    fun buildHeartStatusMap(context: Context, bookCode: String?, heartYn: String?, lastSendDate: String?): HashMap<String, String?> =
        getHeartSignalStatus(context, bookCode, heartYn, lastSendDate)

    @JvmStatic
    fun getScreenName(context: Context): String = AnalyticsLogger.getScreenName(context)

    private const val EN_YES = "Y"

    private const val EN_NO = "N"

    private const val EMPTY_STRING = ""

    private const val CONTROL_REFRESH_JS_INTERFACE_TAG = "ControlJavascriptInterface"

    /**
     * One day in milliseconds, the divisor getTimeDifference uses for its day count.
     */
    private val DAYS = 86400000.toLong()

    /**
     * One hour in milliseconds, used for the type 3 hour count.
     */
    private val HOURS = 3600000.toLong()

    /**
     * One minute in milliseconds, used for the type 2 minute count.
     */
    private val MINUTES = 60000.toLong()

    /**
     * Used as the package name and log tag when no Context is available.
     */
    private val DEFAULT_PACKAGE_NAME = "com.belnovex.mobile"

    /**
     * The 14-digit timestamp pattern that the date helpers exchange as strings, parse and produce.
     */
    private const val DEFAULT_DATE_FORMAT = "yyyyMMddHHmmss"
}
