/*
 * Turns one comment JSON object into a plain holder of strings; it is not Parcelable. The comment
 * text and the member name pass through AppUtils.decodeHtmlEntities, so they hold decoded
 * characters. Ids, dates, the profile and the sponsor and blocked flags are stored as read.
 */
package app.model;

import org.json.JSONObject;

import app.util.AppUtils;

public final class CommentDetail
{
    public String cid;
    public String commentId;
    public String comment;
    public String created;
    public String memberId;
    public String memberName;
    public String profile;
    public String isSponsor;
    public String isBlockedComment;

    public static CommentDetail fromJson(JSONObject json)
    {
        CommentDetail detail = new CommentDetail();
        detail.cid = AppUtils.optStringSafe("cid", json);
        detail.commentId = AppUtils.optStringSafe("comment_id", json);
        detail.comment = AppUtils.decodeHtmlEntities(AppUtils.optStringSafe("comment", json));
        detail.created = AppUtils.optStringSafe("created", json);
        AppUtils.optStringSafe("is_comment", json);
        detail.memberId = AppUtils.optStringSafe("member_id", json);
        detail.memberName = AppUtils.decodeHtmlEntities(AppUtils.optStringSafe("member_name", json));
        detail.profile = AppUtils.optStringSafe("profile", json);
        AppUtils.optStringSafe("wdate", json);
        AppUtils.optIntSafe("cnt_recom", json);
        // isSponsor and isBlockedComment stay raw strings; nothing here maps them to booleans.
        detail.isSponsor = AppUtils.optStringSafe("is_sponsor", json);
        detail.isBlockedComment = AppUtils.optStringSafe("is_blocked_comment", json);
        return detail;
    }

    public CommentDetail() {}
}
