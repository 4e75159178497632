/*
 * Holds an index and a title, defaulting to 0 and empty.
 */
package app.text

class TitleInfo(@JvmField val index : Int = 0,
				@JvmField val titleKR : String = "")
