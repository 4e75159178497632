/*
 * Groups reader helpers: reading the charset from a Content-Type header, hiding the soft keyboard,
 * and saving and reloading the reader settings. The settings are kept as one JSON string under the
 * key config in the default shared preferences. saveConfig and loadConfig must stay in step,
 * because loadConfig builds ReaderConfig(JSONObject) from exactly what saveConfig wrote.
 */
package app.text

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import android.text.Html
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.auth.LoginEnumMapper
import app.config.ReaderConfig
import org.json.JSONException
import org.json.JSONObject
import java.net.URLConnection
import java.util.Locale

object ReaderUtils {
	const val DEFAULT_FLAGS = Html.FROM_HTML_MODE_LEGACY
	
	/**
	 * Looks through the semicolon-separated parts for one starting with charset=, ignoring case,
	 * and returns its value with its case unchanged. For example, "text/html; Charset=ISO-8859-1"
	 * gives ISO-8859-1, and a missing or empty value gives UTF-8. A null content type throws.
	 */
	fun getCharset(connection: URLConnection): String {
		val parts = connection.contentType!!.split(Regex(";")).dropLastWhile { it.isEmpty() }
		for (part in parts.toTypedArray()) {
			val trimmedPart = part.trim { it <= ' ' }
			val supportedAttributes = trimmedPart.lowercase(Locale.ROOT)
			if (supportedAttributes.startsWith("charset=")) {
				// 8 is the length of "charset=".
				var charset = trimmedPart.substring(8)
				if (charset.isEmpty()) {
					charset = "UTF-8"
				}
				return charset
			}
		}
		return "UTF-8"
	}
	
	object ConfigStore {
		/**
		 * Returns null both when nothing has been saved and when the stored JSON is malformed.
		 */
		fun loadConfig(context: Context): ReaderConfig? {
			val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
			val json = sharedPref.getString("config", null)
			if (json == null) {
				ReaderConfig()
				return null
			}
			
			var config: ReaderConfig? = null
			try {
				config = ReaderConfig(JSONObject(json))
			} catch (e: JSONException) {
				e.printStackTrace()
			}
			
			return config
		}
		
		fun hideKeyboard(activity: Activity) {
			val imm = activity.getSystemService(
				Context.INPUT_METHOD_SERVICE
			) as InputMethodManager
			// When nothing has focus, a new View stands in so the hide and clear calls still have
			// a view.
			val view = activity.currentFocus ?: View(activity)
			imm.hideSoftInputFromWindow(view.windowToken, 0)
			view.clearFocus()
		}
		
		fun saveConfig(context: Context, config: ReaderConfig) {
			val json = JSONObject()
			try {
				json.put("font", config.font)
				json.put("font_size", config.fontSize)
				json.put("font_line_space", config.lineSpace)
				json.put("font_white_space", config.whiteSpace)
				json.put("is_alignment", config.alignment)
				json.put("is_page", config.pageType)
				json.put("brightness", config.brightness)
				json.put("is_theme", config.currentTheme)
				json.put("screen_filter", config.screenFilter)
				json.put("is_night_mode", config.isNightMode)
				json.put("theme_color_int", config.themeColorInt)
				json.put(
					"allowed_direction", LoginEnumMapper.orientationEnumName(
						config.allowedDirection
					)
				)
				json.put("direction", config.direction.toString())
				// loadConfig reads the default shared preferences, so the JSON is stored there.
				PreferenceManager.getDefaultSharedPreferences(context).edit().putString("config", json.toString()).apply()
			} catch (e: JSONException) {
				e.printStackTrace()
			}
			
		}
	}
}
