/*
 * Holds a page's text fields and styling sections, with nested classes that turn themselves into
 * JSON strings through toString. ColorTheme and SimilarSection build a new JSONObject on each call
 * from their current fields, and SimilarSection nests each SimilarIcon's toJson output in an
 * "icon" array. The nested classes are inner, non-static classes, so they can only be created
 * through a PageConfig instance, as the field initializers here do. A JSON failure is logged, and
 * the partly filled object is still returned.
 */
package app.model;

import java.util.ArrayList;

import app.model.ItemList;
import app.model.ShortcutList;
import app.util.AppUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PageConfig {
    public String caption;
    public String footer;
    public String subtitle;
    public String title;
    /**
     * Starts with an empty theme. Unlike similar, dividers and buttons, this field is not final
     * and can be replaced.
     */
    public ColorTheme colors = new ColorTheme();
    public final SimilarSection similar = new SimilarSection();
    public ShortcutList border = new ShortcutList();
    public ItemList background = new ItemList();
    public final BookPage dividers = new BookPage();
    public final ViewOffsetHelper buttons = new ViewOffsetHelper();
    public ListSection sections = new ListSection();

    public final class ColorTheme {
        public String bgColor;
        public String fontColor;
        public String highlightColor;
        public String sectionBgUrl;
        public String sectionBorder;
        public String sectionBorderHeight;
        public String subFontColor;
        public String subFontHighlightColor;
        public String textDivider;
        public String textDividerHighlight;
        public String thumbBorder;
        public String titleColor;

        @Override
        public final String toString() {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("title_color", this.titleColor);
                jSONObject.put("bg_color", this.bgColor);
                jSONObject.put("font_color", this.fontColor);
                jSONObject.put("sub_font_color", this.subFontColor);
                jSONObject.put("sub_font_highligh_color", this.subFontHighlightColor);
                jSONObject.put("highlight_color", this.highlightColor);
                jSONObject.put("section_border", this.sectionBorder);
                jSONObject.put("section_bg_url", this.sectionBgUrl);
                jSONObject.put("text_divider", this.textDivider);
                jSONObject.put("text_divider_highligh", this.textDividerHighlight);
                jSONObject.put("thumb_border", this.thumbBorder);
                jSONObject.put("section_border_height", this.sectionBorderHeight);
            } catch (JSONException e) {
                // Logs the error, tagged with a frame from the current thread's stack trace, and
                // does not rethrow it.
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            }
            return jSONObject.toString();
        }
    }

    public final class SimilarIcon {
        public String alterContent;
        public String iconType;
        public String belnovexLink;
        public String imageUrl;
        public String position;

        /**
         * Each call builds a new JSONObject, so a caller can nest or change the result without
         * affecting this icon.
         */
        public final JSONObject toJson() {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("image_url", this.imageUrl);
                jSONObject.put("joaralink", this.belnovexLink);
                jSONObject.put("alter_content", this.alterContent);
                jSONObject.put("position", this.position);
                jSONObject.put("icon_type", this.iconType);
            } catch (JSONException e) {
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            }
            return jSONObject;
        }

        @Override
        public final String toString() {
            return toJson().toString();
        }
    }

    public final class SimilarSection {
        public String text;
        public final ArrayList<SimilarIcon> icons = new ArrayList<>();

        /**
         * The link, alt text, position "last" and type "help" are fixed, so only the image URL
         * varies. Icons are appended, so calling this twice with the same URL adds two entries.
         */
        public final void addItem(String imageUrl) {
            SimilarIcon similarIcon = new SimilarIcon();
            similarIcon.imageUrl = imageUrl;
            similarIcon.belnovexLink = "";
            similarIcon.alterContent = "\ud574\ub2f9 \uc791\ud488\uacfc \uc720\uc0ac\ud55c \uc791\ud488\uc774 \ubcf4\uc5ec\uc9d1\ub2c8\ub2e4.";
            similarIcon.position = "last";
            similarIcon.iconType = "help";
            this.icons.add(similarIcon);
        }

        @Override
        public final String toString() {
            ArrayList<SimilarIcon> arrayList = this.icons;
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("text", this.text);
                // A null value removes the key, so the output never contains belnovex_link.
                jSONObject.put("belnovex_link", null);
                JSONArray jSONArray = new JSONArray();
                // The size check only skips the loop, so an empty icon list still gives an empty
                // "icon" array.
                if (arrayList.size() > 0) {
                    for (SimilarIcon similarIcon : arrayList) {
                        jSONArray.put(similarIcon.toJson());
                    }
                }
                jSONObject.put("icon", jSONArray);
            } catch (JSONException e) {
                AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            }
            return jSONObject.toString();
        }
    }
}
