/*
 * Pairs a book with its "coupon_rent_data"; getJEBook merges the two before parsing.
 */
package com.belnovex.mobile.ddd.domain.model

import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.domain.entity.JERentData

data class JMBookDetail(
    @SerializedName(value = "book")
    val book: JEBook?,
    @SerializedName(value = "coupon_rent_data")
    val rentData: JERentData?
) {

    fun getJEBook(): JEBook? {
        // Rent data is copied onto the held book before that book's parseData runs; a null book
        // makes this return null.
        val jEBook = book?.apply { this.rentData = this@JMBookDetail.rentData }
        jEBook?.parseData()
        return jEBook
    }

}
