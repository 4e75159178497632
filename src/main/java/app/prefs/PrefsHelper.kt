/*
 * Stores typed values and JSON documents as strings in one private shared-preferences file per
 * app. Writers get an editor, put the encoded text and commit; readers fetch the raw text, decode
 * and parse it, and return a default that depends on the method when preferences are unavailable
 * or parsing fails. The JSON helpers read the whole stored object for a key, change it in memory
 * and write all of it back through putJsonObject. Each method builds its own SharedPreferences and
 * editor from the context, so the methods share no state beyond the preferences file.
 */
package app.prefs

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

import app.util.AppUtils

import app.util.StringHelpers

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every value is kept as a string written through StringHelpers.encodeForStorage and read back through StringHelpers.decodeFromStorage; a missing
 * or empty entry counts as absent.
 */
object PrefsHelper {
    /**
     * This is false both when the stored object lacks the name and when nothing is stored, because
     * getJsonObject then falls back to an empty object.
     */
    @JvmStatic
    fun hasJsonKey(context: Context?, str: String?, str2: String?): Boolean {
        return getJsonObject(context, str).has(str2)
    }

    @JvmStatic
    	 fun putInt(context: Context?, i: Int, str: String) {
        // A null editor makes the !! below throw inside the try, so the failure is logged and
        // nothing is written.
        val prefsEditor = getEditor(context)
        try {
            // Ints go in as decimal text, e.g. 42 becomes "42" before StringHelpers.encodeForStorage.
            prefsEditor!!.putString(str, StringHelpers.encodeForStorage(i.toString() + ""))
            // commit writes on the calling thread, and its boolean result is not read.
            prefsEditor.commit()
        } catch (e: Exception) {
            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
    }

    @JvmStatic
    	 fun getIntOrNull(activity: Activity?, str: String?): Int? {
        var i: Int? = null
        var string = getPreferences(activity)
        if (string != null) {
            val string2: String = string.getString(str, "") ?: ""
            if (string2 != "") {
                try {
                    // Unlike getInt, absence and parse failure both give null, so a stored -1 can
                    // be told apart. For example, decoded "42" gives 42, while decoded "4.2" fails
                    // toInt and gives null.
                    i = Integer.valueOf(
                        StringHelpers.decodeFromStorage(string2).toInt()
                    )
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    i = null
                }
            }
        }
        return i
    }

    @JvmStatic
    	 fun putBoolean(context: Context?, str: String, z: Boolean) {
        val prefsEditor = getEditor(context)
        try {
            // The value is stored as "true" or "false", which the boolean getters read back with
            // parseBoolean.
            prefsEditor!!.putString(str, StringHelpers.encodeForStorage(z.toString() + ""))
            prefsEditor.commit()
        } catch (e: Exception) {
            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
    }

    @JvmStatic
    	 fun contains(context: Context?, str: String?): Boolean {
        var string = getPreferences(context)
        return if (string != null) {
            // After clear, the key still holds an empty string, so this stays true even though
            // every getter treats the entry as absent. Only remove makes it false.
            string.contains(str)
        } else {
            false
        }
    }

    @JvmStatic
    	 fun getInt(context: Context?, str: String?): Int {
        var string = getPreferences(context)
        if (string != null) {
            val string2: String = string.getString(str, "") ?: ""
            if (string2 != "") {
                try {
                    return StringHelpers.decodeFromStorage(string2).toInt()
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    // -1 is returned for absent, unreadable and unparsable entries alike. For
                    // example, decoded "abc" fails toInt and yields -1, the same as a stored -1.
                    return -1
                }
            }
        }
        return -1
    }

    @JvmStatic
    	 fun getEditor(context: Context?): SharedPreferences.Editor? {
        return try {
            // A null context or missing preferences throws here and becomes null. Writers then hit
            // that null through their own !! inside a try.
            getPreferences(context)!!.edit()
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    	 fun getPreferences(context: Context?): SharedPreferences? {
        return try {
            // The file name comes from AppUtils.packageNameOrDefault. A null context throws
            // through !! and is reported as null.
            context!!.getSharedPreferences(AppUtils.packageNameOrDefault(context), Context.MODE_PRIVATE)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    	 fun getString(context: Context?, str: String?): String {
        val string = getPreferences(context)
        if (string != null) {
            val string2: String = string.getString(str, "") ?: ""
            if (string2 != "") {
                try {
                    return StringHelpers.decodeFromStorage(string2)
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    // A decode failure yields "", the same as a missing key.
                    return ""
                }
            }
        }
        return ""
    }

    @JvmStatic
    	 fun getBooleanOrTrue(context: Context?, str: String?): Boolean {
        val string = getPreferences(context)
        if (string != null) {
            val string2: String = string.getString(str, "") ?: ""
            if (string2 != "") {
                try {
                    // The true default covers only absence and decode failure. parseBoolean is
                    // true only for "true" in any letter case, so decoded "yes" or "1" returns
                    // false.
                    return java.lang.Boolean.parseBoolean(StringHelpers.decodeFromStorage(string2))
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    return true
                }
            }
        }
        return true
    }

    @JvmStatic
    	 fun clear(context: Context?, str: String?) {
        val prefsEditor = getEditor(context)
        try {
            // This writes an unencoded empty string rather than deleting the key. Every reader
            // treats that as absent, while contains still finds the key.
            prefsEditor!!.putString(str, "")
            prefsEditor.commit()
        } catch (e: Exception) {
            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
    }

    @JvmStatic
    	 fun remove(context: Context?, str: String?) {
        val editor = getEditor(context)
        // There is no try here, so if preferences are unavailable, the !! throws to the caller
        // instead of being logged.
        editor!!.remove(str)
        editor.commit()
    }

    @JvmStatic
    	 fun getBoolean(context: Context?, str: String?): Boolean {
        val string = getPreferences(context)
        if (string != null) {
            val string2: String = string.getString(str, "") ?: ""
            if (string2 != "") {
                try {
                    // The default is false, so absent, undecodable and "false" entries all read
                    // the same.
                    return java.lang.Boolean.parseBoolean(StringHelpers.decodeFromStorage(string2))
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    return false
                }
            }
        }
        return false
    }

    @JvmStatic
    	 fun getJsonObject(context: Context?, str: String?): JSONObject {
        val string = getPreferences(context)
        if (string != null) {
            val string2: String = string.getString(str, "") ?: ""
            if (string2 != "") {
                try {
                    // Any decode or parse failure yields a fresh empty object. The next
                    // putJsonValue or removeJsonKey on this key would then replace the unreadable
                    // text.
                    return JSONObject(StringHelpers.decodeFromStorage(string2))
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    return JSONObject()
                }
            }
        }
        return JSONObject()
    }

    @JvmStatic
    	 fun getJsonArray(context: Context?, str: String?): JSONArray {
        val string = getPreferences(context)
        if (string != null) {
            val string2: String = string.getString(str, "") ?: ""
            if (string2 != "") {
                try {
                    // Failure here yields a fresh empty array, the same as a missing key.
                    return JSONArray(StringHelpers.decodeFromStorage(string2))
                } catch (e: Exception) {
                    AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                    return JSONArray()
                }
            }
        }
        return JSONArray()
    }

    @JvmStatic
    	 fun getJsonLength(context: Context?, str: String?): Int {
        // This counts top-level names only. It is 0 when nothing is stored or the text fails to
        // parse.
        return getJsonObject(context, str).length()
    }

    @JvmStatic
    	 fun getJsonString(context: Context?, str: String?, str2: String?): String {
        val jsonObject = getJsonObject(context, str)
        // has is checked first, so a missing name returns "" without going through the
        // JSONException path.
        return if (jsonObject.has(str2)) {
            try {
                jsonObject.getString(str2)
            } catch (e: JSONException) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
                ""
            }
        } else ""
    }

    @JvmStatic
    	 fun putJsonObject(context: Context?, str: String?, jSONObject: JSONObject?) {
        val prefsEditor = getEditor(context)
        try {
            // The whole object is serialized and replaces the previous text for this key. A null
            // object throws through !! and is logged, with nothing written.
            prefsEditor!!.putString(str, StringHelpers.encodeForStorage(jSONObject!!.toString()))
            prefsEditor.commit()
        } catch (e: Exception) {
            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
    }

    @JvmStatic
    	 fun removeJsonKey(context: Context?, str: String?, str2: String?) {
        val jsonObject = getJsonObject(context, str)
        // The object is written back only when the name was present, so removing an absent name
        // causes no commit.
        if (jsonObject.has(str2)) {
            jsonObject.remove(str2)
            putJsonObject(context, str, jsonObject)
        }
    }

    @JvmStatic
    	 fun putJsonValue(context: Context?, str: String?, str2: String?, str3: String?) {
        val jsonObject = getJsonObject(context, str)
        try {
            // A null name makes Android's JSONObject.put throw JSONException, which is logged with
            // nothing saved. A null value removes the name instead of storing it.
            jsonObject.put(str2, str3)
            putJsonObject(context, str, jsonObject)
        } catch (e: JSONException) {
            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
    }

    @JvmStatic
    	 fun putString(context: Context?, str: String, str2: String?) {
        val prefsEditor = getEditor(context)
        try {
            // str2 goes to StringHelpers.encodeForStorage as given, and getString is the matching
            // reader.
            prefsEditor!!.putString(str, StringHelpers.encodeForStorage(str2))
            prefsEditor.commit()
        } catch (e: Exception) {
            AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
        }
    }
}
