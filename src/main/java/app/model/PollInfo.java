package app.model;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * One poll of a book's poll list ("poll" entry of api_book_poll_list): its index, title, period
 * and whether it has ended ("y").
 */
public final class PollInfo {
    public String poolIdx;
    public String title;
    public String startDate;
    public String endDate;
    public String status;

    public static PollInfo fromJson(JSONObject json) {
        PollInfo info = new PollInfo();
        info.poolIdx = AppUtils.optStringSafe("poll_idx", json);
        info.title = AppUtils.optStringSafe("title", json);
        info.startDate = AppUtils.optStringSafe("start_date", json);
        info.endDate = AppUtils.optStringSafe("end_date", json);
        info.status = AppUtils.optStringSafe("chkfinish", json);
        return info;
    }
}
