/*
 * Builds an icon record from a JSON object, keeping its icon_id, icon_file and selected strings.
 */
package app.model;

import org.json.JSONObject;

import app.util.AppUtils;

public final class IconInfo {
    public String iconFile = "";
    public String iconId = "";
    public String selected = "";

    public IconInfo() {}

    /**
     * The fields start as empty strings and are then overwritten with whatever optStringSafe
     * returns for each key.
     */
    public static IconInfo fromJson(JSONObject json) {
        IconInfo icon = new IconInfo();
        icon.iconId = AppUtils.optStringSafe("icon_id", json);
        AppUtils.optStringSafe("icon_type", json); // 아이콘 타입
        icon.iconFile = AppUtils.optStringSafe("icon_file", json);
        AppUtils.optStringSafe("icon_name", json); // 아이콘 이름
        icon.selected = AppUtils.optStringSafe("selected", json);
        return icon;
    }
}
