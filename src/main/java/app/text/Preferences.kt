package app.text

import android.content.Context
import android.preference.PreferenceManager

/**
 * String values of the reader screens (such as the records sort "SORT_HIGHLIGHT"), kept in the
 * default shared preferences like ReaderUtils.ConfigStore.
 */
object Preferences {
    fun saveValue(context: Context?, key: String, value: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()
    }

    fun getValue(context: Context?, key: String, defaultValue: String): String {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue) ?: defaultValue
    }
}
