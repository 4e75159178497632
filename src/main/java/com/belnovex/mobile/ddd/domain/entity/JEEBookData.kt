/*
 * Holds one ebook's record as Gson reads it from JSON, with each SerializedName annotation linking
 * a snake_case key to a camelCase property: the download count and price, event and notice periods
 * with their link and text, series and reading-order codes, and the download and sample file
 * locations.
 */
package com.belnovex.mobile.ddd.domain.entity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor; Gson starts
 * from these values, and a key missing from the JSON leaves 0 or an empty string. Flags such as
 * is_event stay raw strings, dates stay unparsed text, and readSortNo alone is a var, so it can be
 * reassigned after parsing.
 */
data class JEEBookData(
        @SerializedName("cnt_download")
        val cntDownload: Int = 0,
        @SerializedName("ebook_price")
        val ebookPrice: Int = 0,

        @SerializedName("event_end_date")
        val eventEndDate: String = "",
        @SerializedName("event_link")
        val eventLink: String = "",
        @SerializedName("event_start_date")
        val eventStart_date: String = "",
        @SerializedName("is_event")
        val isEvent: String = "",

        @SerializedName("is_joaraborn")
        val isJoaraborn: String = "",

        @SerializedName("is_notice")
        val isNotice: String = "",
        @SerializedName("notice")
        val notice: String = "",
        @SerializedName("notice_end_date")
        val noticeEndDate: String = "",
        @SerializedName("notice_start_date")
        val noticeStartDate: String = "",

        @SerializedName("series_book_code")
        val seriesBookCode: String = "",
        @SerializedName("read_sort_no")
        var readSortNo: String = "",

        @SerializedName("ebook_download_url")
        val ebookDownloadURL: String = "",
        @SerializedName("sample_file")
        val sampleFile: String = "",
        @SerializedName("sample_file_bytes")
        val sampleFileBytes: String = "",
        @SerializedName("sample_img")
        val sampleImg: String = ""
)
