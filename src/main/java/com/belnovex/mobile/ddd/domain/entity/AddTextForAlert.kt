/*
 * Immutable holder that passes five strings together as one value.
 */
package com.belnovex.mobile.ddd.domain.entity

data class AddTextForAlert(
    val nobless : String,
    val nobleFree : String,
    val premium : String,
    val lackCash : String,
    val webtoon: String,
)
