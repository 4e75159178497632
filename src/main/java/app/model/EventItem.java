package app.model;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * One event of the event list ("data" entry of api_event_list): id, title and period.
 */
public final class EventItem {
    public String eventId;
    public String title;
    public String startDate;
    public String endDate;

    public static EventItem fromJson(JSONObject json) {
        EventItem item = new EventItem();
        item.eventId = AppUtils.optStringSafe("event_id", json);
        item.title = AppUtils.optStringSafe("title", json);
        item.startDate = AppUtils.optStringSafe("start_date", json);
        item.endDate = AppUtils.optStringSafe("end_date", json);
        return item;
    }
}
