/*
 * Builds a link entry from one JSON object by copying five strings by key.
 */
package app.model;

import org.json.JSONObject;

import app.util.AppUtils;

public final class LinkInfo {
    public String iconUrl;
    public String idx;
    public String linkUrl;
    public String title;
    public String newIconUrl;

    public LinkInfo() {}

    /**
     * Each field takes optStringSafe's result for its key; linkUrl reads a key named differently
     * from the field, so renaming the field does not change which key is read.
     */
    public static LinkInfo fromJson(JSONObject json) {
        LinkInfo link = new LinkInfo();
        link.iconUrl = AppUtils.optStringSafe("icon_url", json);
        link.idx = AppUtils.optStringSafe("idx", json);
        link.linkUrl = AppUtils.optStringSafe("joaralink", json);
        link.title = AppUtils.optStringSafe("title", json);
        link.newIconUrl = AppUtils.optStringSafe("new_icon_url", json);
        return link;
    }
}
