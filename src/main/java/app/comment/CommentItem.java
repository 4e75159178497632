package app.comment;

/**
 * One blocked member in the block-user list: title is the nickname and subtitle the block date,
 * both shown by UnblockItemBinding; memberId is what the unblock request sends.
 */
public class CommentItem {
    public String memberId;
    public String title;
    public String subtitle;

    public CommentItem(String memberId, String title, String subtitle) {
        this.memberId = memberId;
        this.title = title;
        this.subtitle = subtitle;
    }

    public static CommentItem fromJson(org.json.JSONObject json) {
        return new CommentItem(json.optString("member_id"), json.optString("nickname"), json.optString("block_date"));
    }
}
