/*
 * Holds a raw list of items with a count and paging numbers. Only itemCount and items cross the
 * parcel, so pageNumber, pageLimit and totalPages read back as 0 after a round trip.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ItemList implements Parcelable {
    public int itemCount;

    public ArrayList items = new ArrayList<>();

    public int pageNumber;
    public int pageLimit;
    public int totalPages;

    public ItemList() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemCount);
        // writeList stores each element with writeValue, so every element must be a type Parcel
        // can write, such as a String, a boxed number or a Parcelable; otherwise writing throws.
        dest.writeList(items);
    }


    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new ItemList(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new ItemList[size];
        }
    };

    public ItemList(Parcel in) {
        itemCount = in.readInt();
        // Reads follow the write order, count first; readArrayList uses this class loader to
        // rebuild any Parcelable elements.
        items = in.readArrayList(ItemList.class.getClassLoader());
    }
}
