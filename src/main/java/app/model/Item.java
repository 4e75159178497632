package app.model;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * One entry of the "md_theme" section (SectionLoader): its id, cover image and link, and the
 * status texts the main book cover shows (published, updated, author, end date).
 */
public final class Item {
    public String id;
    public String imageUrl;
    public String link;
    public String author;
    public String published;
    public String updated;
    public String endDate;

    /** Missing keys give "". */
    public static Item fromJson(JSONObject json) {
        Item item = new Item();
        item.id = AppUtils.optStringSafe("id", json);
        item.imageUrl = AppUtils.optStringSafe("image_url", json);
        item.link = AppUtils.optStringSafe("joaralink", json);
        item.author = AppUtils.optStringSafe("author", json);
        item.published = AppUtils.optStringSafe("published", json);
        item.updated = AppUtils.optStringSafe("updated", json);
        item.endDate = AppUtils.optStringSafe("end_date", json);
        return item;
    }
}
