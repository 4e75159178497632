package app.model;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * One choice of a book poll ("poll_list" entry of api_book_poll_detail): its number, text,
 * optional image, vote count and whether the reader chose it ("Y").
 */
public final class PollItem {
    public int itemNo;
    public String itemText;
    public String imageUrl;
    public String voteCount;
    public String selected;

    public static PollItem fromJson(JSONObject json) {
        PollItem item = new PollItem();
        item.itemNo = AppUtils.optIntSafe("item_no", json);
        item.itemText = AppUtils.optStringSafe("item_text", json);
        item.imageUrl = AppUtils.optStringSafe("item_img", json);
        item.voteCount = AppUtils.optStringSafe("vote_cnt", json);
        item.selected = AppUtils.optStringSafe("is_my_vote", json);
        return item;
    }
}
