// Stand-in for Readium's Locator (not served here): a place in a book (resource href, position, text there).
package org.readium.r2.shared;

import android.os.Parcel;
import android.os.Parcelable;

public class Locator implements Parcelable {
    public final String href;
    public final long created;
    public final String title;
    public final Locations locations;
    public final LocatorText text;

    public Locator(String href, long created, String title, Locations locations, LocatorText text) {
        this.href = href;
        this.created = created;
        this.title = title;
        this.locations = locations;
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeLong(created);
        dest.writeString(title);
        // Only cfi and the three text strings are written, so locations and text must not be null
        // here; createFromParcel always rebuilds both objects, so neither is null when the Locator
        // is read back.
        dest.writeString(locations.cfi);
        dest.writeString(text.before);
        dest.writeString(text.highlight);
        dest.writeString(text.after);
    }

    public static final Creator<Locator> CREATOR = new Creator<Locator>() {
        @Override
        public Locator createFromParcel(Parcel in) {
            String href = in.readString();
            long created = in.readLong();
            String title = in.readString();
            Locations locations = new Locations();
            locations.cfi = in.readString();
            LocatorText text = new LocatorText();
            text.before = in.readString();
            text.highlight = in.readString();
            text.after = in.readString();
            return new Locator(href, created, title, locations, text);
        }

        @Override
        public Locator[] newArray(int size) {
            return new Locator[size];
        }
    };
}
