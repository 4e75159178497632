/*
 * Mutable pair of strings passed through a Parcel, written and read in field order: first, then
 * second. The raw Creator returns Object, so callers get StringPair instances typed as Object. The
 * no-argument constructor leaves both fields null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPair implements Parcelable {
    public String first;
    public String second;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new StringPair(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new StringPair[size];
        }
    };

    public StringPair() {
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.first);
        parcel.writeString(this.second);
    }

    /**
     * Reads first and then second, mirroring the order in writeToParcel.
     */
    public StringPair(Parcel parcel) {
        this.first = parcel.readString();
        this.second = parcel.readString();
    }
}
