/*
 * Turns the JSON result of the page's search script into Locator objects for one chapter and
 * appends them to the owner's list. It then wakes the thread waiting on the owner.
 */
package app.text

import android.util.Log
import android.webkit.ValueCallback
import org.json.JSONArray
import org.readium.r2.shared.Link
import org.readium.r2.shared.Locations
import org.readium.r2.shared.Locator
import org.readium.r2.shared.LocatorText
import java.util.Date

class LocatorsCallback(val link: Link, val owner: DialogHelper) : ValueCallback<String?> {
	override fun onReceiveValue(value: String?) {
		Log.v("n", "-> getLocatorsUsingWindowFind returned -> ${link.href}")

		try {
			val locations = JSONArray(value)
			// Each entry needs locations.cfi and text.before, highlight and after. A missing key
			// throws and ends the loop, but locators already added are kept.
			for (i in 0 until locations.length()) {
				val location = locations.getJSONObject(i)
				val locationData = location.getJSONObject("locations")
				val locations2 = Locations().also {
					it.cfi = locationData.getString("cfi")
				}
				val textData = location.getJSONObject("text")
				val textData2: LocatorText = LocatorText().also {
					it.before = textData.getString("before")
					it.highlight = textData.getString("highlight")
					it.after = textData.getString("after")
				}
				// optString returns an empty string when title is absent, so the !! below holds.
				val title = location.optString("title")
				val locator = Locator(link.href!!, Date().time, title!!, locations2,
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
