package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the ViewerThemeList table: a reader background theme. Type 1 is a colour theme whose
 * colour is kept in the name column; other types are image themes with an image and animation
 * frames to download. Callers reach some columns under more than one name, so the accessors below
 * map those names onto the same fields.
 */
public final class ViewerTheme implements Parcelable
{
    public int id;
    public int themeId;
    /** _theme_name: the background colour of a colour theme. */
    public String colorValue;
    public String thumbUrl;
    /** _theme_origin_url */
    public String imageUrl;
    /** _theme_animation_url: each entry is a JSON object with a "url". */
    public String[] imageInfos;
    public boolean dark;
    public int seq;
    public String created;
    public String textColor;
    /** _theme_kind */
    public int type;
    public boolean selected;
    /** "downloaded" or "none"; not stored in the table. */
    public String status;

    public ViewerTheme()
    {
    }

    public String getName() {return colorValue;}
    public void setName(String value) {colorValue = value;}
    public String getBackgroundColor() {return colorValue;}
    public void setBackgroundColor(String value) {colorValue = value;}
    public String getOriginUrl() {return imageUrl;}
    public void setOriginUrl(String value) {imageUrl = value;}
    public String[] getAnimationUrls() {return imageInfos;}
    public void setAnimationUrls(String[] value) {imageInfos = value;}
    public String[] getAnimationFrames() {return imageInfos;}
    public void setAnimationFrames(String[] value) {imageInfos = value;}
    public int getKind() {return type;}
    public void setKind(int value) {type = value;}
    public int getState() {return type;}
    public void setState(int value) {type = value;}
    public String getDownloadState() {return status;}
    public void setDownloadState(String value) {status = value;}

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.id);
        dest.writeInt(this.themeId);
        dest.writeString(this.colorValue);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.imageUrl);
        dest.writeStringArray(this.imageInfos);
        dest.writeInt(this.dark ? 1 : 0);
        dest.writeInt(this.seq);
        dest.writeString(this.created);
        dest.writeString(this.textColor);
        dest.writeInt(this.type);
        dest.writeInt(this.selected ? 1 : 0);
        dest.writeString(this.status);
    }

    /**
     * Mirror of writeToParcel. Keep both lists in step when adding, removing or reordering fields.
     */
    public ViewerTheme(Parcel in)
    {
        this.id = in.readInt();
        this.themeId = in.readInt();
        this.colorValue = in.readString();
        this.thumbUrl = in.readString();
        this.imageUrl = in.readString();
        this.imageInfos = in.createStringArray();
        this.dark = in.readInt() != 0;
        this.seq = in.readInt();
        this.created = in.readString();
        this.textColor = in.readString();
        this.type = in.readInt();
        this.selected = in.readInt() != 0;
        this.status = in.readString();
    }

    public static final Parcelable.Creator<ViewerTheme> CREATOR = new Parcelable.Creator<ViewerTheme>()
    {
        @Override public final ViewerTheme createFromParcel(Parcel source) {return new ViewerTheme(source);}
        @Override public final ViewerTheme[] newArray(int size) {return new ViewerTheme[size];}
    };
}
