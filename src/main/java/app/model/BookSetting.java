package app.model;

import java.io.Serializable;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * One book-setting entry shown after a chapter's text: an image, its caption and a body text. The
 * server sends them as "image", "title" and "content".
 */
public final class BookSetting implements Serializable {
    public String imageUrl;
    public String caption;
    public String body;

    public static BookSetting fromJson(JSONObject json) {
        BookSetting setting = new BookSetting();
        setting.imageUrl = AppUtils.optStringSafe("image", json);
        setting.caption = AppUtils.optStringSafe("title", json);
        setting.body = AppUtils.optStringSafe("content", json);
        return setting;
    }
}
