package com.belnovex.mobile.view.contentboard.model

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class ItemPostCategory {
    /**
     * data (List<Data>): List of data objects containing category information
     * status (Int): Status of the response
     * total_cnt (String): Total number of items
     */

    @Serializable
    data class Item (
        val status: Int,
        @SerialName("total_cnt")
        val total_cnt: String,

        val data: MutableList<Data>    // data
    )

    @Serializable
    data class Data (
        @Required
        @SerialName("category_id")
        val categoryId: Int = 0,          // category_id
        @Required
        @SerialName("category_name")
        val categoryName: String = "전체",    // category_name
        @Required
        @SerialName("reg_date")
        val regDate: String = ""          // reg_date
    ) {
        // Shown as the category name, e.g. in a selection list
        override fun toString(): String = categoryName
    }
}
