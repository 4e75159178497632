/*
 * Describes one sub-tab under a menu tab: its title, position, category, the request parameters it
 * adds as Credentials pairs, and a main-position value. parse fills it from JSON, and MenuTab sets
 * parentPosition afterwards. compareTo orders sub-tabs by position, and the Parcel code carries
 * every field.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public final class SubTab implements Parcelable, Comparable
{
    /**
     * Stays -1 until MenuTab.parseTab copies the parent tab's position in.
     */
    public int parentPosition = -1;
    public String title = "";
    public int position = 0;
    /**
     * Filled by parse with one Credentials per parameter entry, in the JSONObject's key order.
     */
    public List<Credentials> parameters = new ArrayList<Credentials>();
    public String category = "";
    public int mainPosition = 0;
    public String useAndroid = "N";

    public SubTab() {}

    public static SubTab parse(JSONObject json)
    {
        SubTab subTab = new SubTab();
        try
        {
            subTab.position = AppUtils.optIntSafe("position", json);
            subTab.title = AppUtils.optStringSafe("title", json);
            JSONObject paramJson = AppUtils.optJsonObjectSafe("parameter", json);
            if (paramJson.length() > 0)
            {
                Iterator<String> iterator = paramJson.keys();
                while (iterator.hasNext())
                {
                    String key = iterator.next();
                    String value = paramJson.getString(key);
                    Credentials credentials = new Credentials(key, value);
                    subTab.parameters.add(credentials);
                }
            }
            subTab.category = AppUtils.optStringSafe("category", json);
            // Clamps the value to at least -1: for example, -5 is stored as -1, while 0 or more is
            // kept unchanged.
            subTab.mainPosition = Math.max(AppUtils.optIntSafe("subtabmainposition", json), -1);
            subTab.useAndroid = AppUtils.optStringSafe("use_android", json);
        }
        catch (JSONException e)
        {
            // A bad parameter value ends parsing early. Fields set before it keep their parsed
            // values and the rest keep their defaults; for example, category stays "" and
            // useAndroid stays "N".
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
        }

        return subTab;
    }

    @Override public final int compareTo(@NonNull Object o)
    {
        SubTab other = (SubTab)o;
        return (this.position < other.position) ? -1 : ((this.position > other.position) ? 1 : 0);
    }

    @Override public final int describeContents()
    {
        return 0;
    }

    /**
     * parentPosition is written first and position second, and the Parcel constructor reads them
     * in that same order.
     */
    @Override public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.parentPosition);
        dest.writeInt(this.position);
        dest.writeString(this.title);
        dest.writeList(this.parameters);
        dest.writeString(this.category);
        dest.writeInt(this.mainPosition);
        dest.writeString(this.useAndroid);
    }

    public SubTab(Parcel in)
    {
        this.parentPosition = in.readInt();
        this.position = in.readInt();
        this.title = in.readString();
        this.parameters = in.readArrayList(SubTab.class.getClassLoader());
        this.category = in.readString();
        this.mainPosition = in.readInt();
        this.useAndroid = in.readString();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override public final Object createFromParcel(Parcel source) {return new SubTab(source);}
        @Override public final Object[] newArray(int size) {return new SubTab[size];}
    };
}
