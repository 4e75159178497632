/*
 * Lighter comment holder than CommentDetail: it follows the same parsing path but has no cid or
 * sponsor fields. comment and memberName are HTML-decoded by AppUtils.decodeHtmlEntities before
 * being stored.
 */
package app.model;

import org.json.JSONObject;

import app.util.AppUtils;

public final class CommentSummary
{
    public String commentId;
    public String comment;
    public String created;
    public String memberId;
    public String memberName;
    public String profile;
    public String reserved = null;
    public String isBlockedComment;

    /**
     * Reads each key through optStringSafe, so a missing key does not make this method throw; the
     * object is always returned.
     */
    public static CommentSummary fromJson(JSONObject json)
    {
        CommentSummary summary = new CommentSummary();
        summary.commentId = AppUtils.optStringSafe("comment_id", json);
        summary.comment = AppUtils.decodeHtmlEntities(AppUtils.optStringSafe("comment", json));
        summary.created = AppUtils.optStringSafe("created", json);
        AppUtils.optStringSafe("is_comment", json);
        summary.memberId = AppUtils.optStringSafe("member_id", json);
        summary.memberName = AppUtils.decodeHtmlEntities(AppUtils.optStringSafe("member_name", json));
        summary.profile = AppUtils.optStringSafe("profile", json);
        AppUtils.optStringSafe("wdate", json);
        summary.isBlockedComment = AppUtils.optStringSafe("is_blocked_comment", json);
        return summary;
    }

    public CommentSummary() {}
}
