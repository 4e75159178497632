/*
 * One entry in an event's comment list, filled by Gson from JSON keys of the same names; every
 * field is a nullable String and stays null when its key is missing.
 */
package com.belnovex.mobile.Retrofit

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class EventDetailCommentData {

    @SerializedName("idx")
    var idx: String? = null

    @SerializedName("profile")
    var profile: String? = null

    @SerializedName("member_name")
    var member_name: String? = null

    @SerializedName("book_title")
    var book_title: String? = null

    @SerializedName("comment")
    var comment: String? = null

    @SerializedName("comment_id")
    var comment_id: String? = null

    @SerializedName("created")
    var created: String? = null

    /**
     * This flag arrives as a String rather than a Boolean, so it has to be compared as text.
     */
    @SerializedName("is_comment")
    var is_comment: String? = null

    @SerializedName("member_id")
    var member_id: String? = null

    @SerializedName("wdate")
    var wdate: String? = null

    @SerializedName("is_blocked_comment")
    var is_blocked_comment: String? = null

}
