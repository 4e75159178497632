package app.text

import android.util.Log
import android.webkit.ValueCallback
import org.json.JSONArray
import java.util.Date

class LocatorsCallback(val link: ch.e_2, val owner: DialogHelper) : ValueCallback<String?> {
	override fun onReceiveValue(value: String?) {
		Log.v("n", "-> getLocatorsUsingWindowFind returned -> ${link.a}")

		// A malformed entry stops parsing. Locators added before it stay, and the waiting thread
		// is still notified.
		try {
			val locations = JSONArray(value)
			for (i in 0 until locations.length()) {
				val location = locations.getJSONObject(i)
				val locationData = location.getJSONObject("locations")
				val locations2 = ch.f_2(0).also {
					it.a = locationData.getString("cfi")
				}
				val textData = location.getJSONObject("text")
				val textData2: ch.h_2 = ch.h_2(0).also {
					it.b = textData.getString("before")
					it.c = textData.getString("highlight")
					it.a = textData.getString("after")
				}
				// optString gives "" for a missing title, so the !! below cannot throw.
				val title = location.optString("title")
				// Each locator is stamped with the time the results arrived.
				val locator = ch.g_2(link.a!!, Date().time, title!!, locations2,
					textData2)
				owner.locators.add(locator)
			}
		} catch (e: Exception) {
			Log.e("n", "->", e)
		}

		// wake up the thread waiting for the search results
		synchronized(owner) { (owner as Object).notify() }
	}
}
