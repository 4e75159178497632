/*
 * Holds one category entry, parsed from JSON and passed between components as a Parcelable: its
 * code, name, adult flag, an app link, and a webtoon image, title and URL.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.AppUtils;

public final class CategoryInfo implements Parcelable
{
    public String categoryCode;
    public String categoryName;
    public boolean isAdult;
    public String appLink;
    public String webtoonImg;
    public String webtoonTitle;
    public String webtoonUrl;

    public static CategoryInfo fromJson(JSONObject json)
    {
        CategoryInfo info = new CategoryInfo();
        info.categoryCode = AppUtils.optStringSafe("category_code", json);
        info.categoryName = AppUtils.optStringSafe("category_name", json);
        // isAdult is a primitive boolean read through optBooleanSafe; every other field stays a
        // string.
        info.isAdult = AppUtils.optBooleanSafe("is_adult", json);
        info.appLink = AppUtils.optStringSafe("joaralink", json);
        info.webtoonImg = AppUtils.optStringSafe("webtoon_img", json);
        info.webtoonTitle = AppUtils.optStringSafe("webtoon_title", json);
        info.webtoonUrl = AppUtils.optStringSafe("webtoon_url", json);
        return info;
    }

    public CategoryInfo() {}

    @Override public final int describeContents()
    {
        return 0;
    }
    @Override public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.categoryCode);
        dest.writeString(this.categoryName);
        // writeValue boxes the boolean and writes a type tag ahead of it, so the reader must use
        // readValue at this slot rather than readInt or readByte.
        dest.writeValue(this.isAdult);
        dest.writeString(this.appLink);
        dest.writeString(this.webtoonImg);
        dest.writeString(this.webtoonTitle);
        dest.writeString(this.webtoonUrl);
    }
    public CategoryInfo(Parcel in)
    {
        this.categoryCode = in.readString();
        this.categoryName = in.readString();
        // readValue returns the boxed Boolean that writeValue stored, and the cast unboxes it. The
        // slot always holds a non-null value because it was boxed from a primitive.
        this.isAdult = (boolean)in.readValue(CategoryInfo.class.getClassLoader());
        this.appLink = in.readString();
        this.webtoonImg = in.readString();
        this.webtoonTitle = in.readString();
        this.webtoonUrl = in.readString();
    }
    /**
     * Typed Creator, unlike the raw ones in the other models, so createFromParcel returns
     * CategoryInfo without a cast.
     */
    public static final Parcelable.Creator<CategoryInfo> CREATOR = new Parcelable.Creator<CategoryInfo>()
    {
        @Override public final CategoryInfo createFromParcel(Parcel source) {return new CategoryInfo(source);}
        @Override public final CategoryInfo[] newArray(int size) {return new CategoryInfo[size];}
    };
}
