/*
 * Holds one comment as Gson builds it from a server response, with each JSON key mapped to a
 * string field through @SerializedName. Display code can read the member name and comment text
 * through derived properties that turn HTML entity numbers into characters. parseData replaces
 * nulls left by deserialization with empty strings. Equality, hashing and the text form are
 * written by hand over the twelve constructor fields.
 */
package com.belnovex.mobile.ddd.domain.entity

import app.util.AppUtils
import com.google.gson.annotations.SerializedName

data class JEComment(
    // 댓글 아이디
    @SerializedName("comment_id")
    var commentId: String = "",

    @SerializedName("member_id")
    var memberId: String = "",

    @SerializedName("member_name")
    var memberName: String = "",

    @SerializedName("comment")
    var commentContent: String = "",

    @SerializedName("wdate")
    var wdate: String = "",

    @SerializedName("created")
    var created: String = "",

    @SerializedName("is_comment")
    var is_comment: String = "",

    @SerializedName("is_sponsor")
    var isSponsor: String = "",

    @SerializedName("cnt_recom")
    var cntRecom: String = "",

    @SerializedName("profile")
    var profile: String = "",

    @SerializedName("cid")
    var cid: String = "",

    @SerializedName("is_blocked_comment")
    var isBlockedComment: String = ""
) {

    // 표시용 값: 저장된 값 대신 항상 원본의 HTML 엔티티 번호를 문자로 바꿔 돌려준다
    var _memberName: String = ""
        get() = AppUtils.getHtmlEntityNumberToString(memberName)

    /**
     * Assigned values go to a backing field that the getter never reads, so each access recomputes
     * the text from commentContent.
     */
    var _commentContent: String = ""
        get() = AppUtils.getHtmlEntityNumberToString(commentContent)

    /**
     * Two comments are equal only when all twelve constructor fields match as strings. The derived
     * display properties play no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JEComment) return false

        if (commentId != other.commentId) return false
        if (memberId != other.memberId) return false
        if (memberName != other.memberName) return false
        if (commentContent != other.commentContent) return false
        if (wdate != other.wdate) return false
        if (created != other.created) return false
        if (is_comment != other.is_comment) return false
        if (isSponsor != other.isSponsor) return false
        if (cntRecom != other.cntRecom) return false
        if (profile != other.profile) return false
        if (cid != other.cid) return false
        if (isBlockedComment != other.isBlockedComment) return false

        return true
    }

    /**
     * Folds the field hashes in the same order as equals, using multiplier 31. For example, hashes
     * 1 and 2 for the first two fields give 31 * 1 + 2 = 33 before the third field is added.
     */
    override fun hashCode(): Int {
        var result = commentId.hashCode()
        result = 31 * result + memberId.hashCode()
        result = 31 * result + memberName.hashCode()
        result = 31 * result + commentContent.hashCode()
        result = 31 * result + wdate.hashCode()
        result = 31 * result + created.hashCode()
        result = 31 * result + is_comment.hashCode()
        result = 31 * result + isSponsor.hashCode()
        result = 31 * result + cntRecom.hashCode()
        result = 31 * result + profile.hashCode()
        result = 31 * result + cid.hashCode()
        result = 31 * result + isBlockedComment.hashCode()
        return result
    }

    override fun toString(): String {
        return "JEComment(commentId=$commentId, memberId=$memberId, memberName=$memberName, commentContent=$commentContent, wdate=$wdate, created=$created, is_comment=$is_comment, isSponsor=$isSponsor, cntRecom=$cntRecom, profile=$profile$cid, isBlockedComment=$isBlockedComment)"
    }

    // 서버 응답에서 null로 들어온 값을 빈 문자열로 바꾼다
    fun parseData() {
        // Gson sets fields by reflection and can store null in these non-null types when the JSON
        // value is null, so each field is reset here. Call this after deserializing and before
        // reading any field.
        if (cid == null) cid = ""
        if (commentId == null) commentId = ""
        if (memberId == null) memberId = ""
        if (memberName == null) memberName = ""
        if (cntRecom == null) cntRecom = ""
        if (wdate == null) wdate = ""
        if (created == null) created = ""
        if (commentContent == null) commentContent = ""
        if (is_comment == null) is_comment = ""
        if (isSponsor == null) isSponsor = ""
        if (profile == null) profile = ""
        if (isBlockedComment == null) isBlockedComment = ""
    }

}
