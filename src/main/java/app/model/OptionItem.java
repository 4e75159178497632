/*
 * Parcelable holder for a selectable option: a key, a label, several boolean flags, a color
 * string, an icon URL, a date range and a count. There is no JSON parser here, and the json field
 * is neither written nor read by the parcel code, so it is null after a round trip through a
 * Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class OptionItem implements Parcelable
{
    public String key;
    public String label;
    public boolean selected;
    public boolean enabled;
    public boolean hidden;
    public boolean locked;
    public String color;
    public boolean pinned;
    public String iconUrl;
    public boolean archived;
    public String startDate;
    public String endDate;
    public int count;
    public JSONObject json;

    @Override public final int describeContents()
    {
        return 0;
    }

    /**
     * Writes thirteen values. Every boolean uses writeValue, so the constructor must read each one
     * with readValue at the same position.
     */
    @Override public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.key);
        dest.writeString(this.label);
        dest.writeValue(this.selected);
        dest.writeValue(this.enabled);
        dest.writeValue(this.hidden);
        dest.writeValue(this.locked);
        dest.writeString(this.color);
        dest.writeValue(this.pinned);
        dest.writeString(this.iconUrl);
        dest.writeValue(this.archived);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeInt(this.count);
    }

    public OptionItem() {}

    /**
     * Unboxes each readValue result with a cast. The order of strings, booleans and the trailing
     * count mirrors writeToParcel exactly.
     */
    public OptionItem(Parcel in)
    {
        this.key = in.readString();
        this.label = in.readString();
        this.selected = (boolean)in.readValue(OptionItem.class.getClassLoader());
        this.enabled = (boolean)in.readValue(OptionItem.class.getClassLoader());
        this.hidden = (boolean)in.readValue(OptionItem.class.getClassLoader());
        this.locked = (boolean)in.readValue(OptionItem.class.getClassLoader());
        this.color = in.readString();
        this.pinned = (boolean)in.readValue(OptionItem.class.getClassLoader());
        this.iconUrl = in.readString();
        this.archived = (boolean)in.readValue(OptionItem.class.getClassLoader());
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.count = in.readInt();
    }

    /**
     * Raw Creator whose createFromParcel returns Object, so callers cast the result to OptionItem.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override public final Object createFromParcel(Parcel source) {return new OptionItem(source);}
        @Override public final Object[] newArray(int size) {return new OptionItem[size];}
    };
}
