/*
 * Search query with its date; both default to empty strings.
 */
package com.belnovex.mobile.search.model

data class ItemSearchQuery(
    val query: String = "",
    val date: String = ""
)
