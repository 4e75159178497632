/*
 * Immutable pair of strings that Android can pass between components through a Parcel:
 * writeToParcel writes first and then second, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. The getters turn a null field into an empty string, while
 * the public fields keep null as stored.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Credentials implements Parcelable {
    public final String first;
    public final String second;

    public static final Parcelable.Creator<Credentials> CREATOR = new Parcelable.Creator<Credentials>() {
        @Override // android.os.Parcelable.Creator
        public final Credentials createFromParcel(Parcel parcel) {
            return new Credentials(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Credentials[] newArray(int size) {
            return new Credentials[size];
        }
    };

    public Credentials(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public final String getFirst() {
        String value = this.first;
        return value == null ? "" : value;
    }

    public final String getSecond() {
        String value = this.second;
        return value == null ? "" : value;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor, or the two values come back swapped
        // on read.
        parcel.writeString(this.first);
        parcel.writeString(this.second);
    }

    public Credentials(Parcel parcel) {
        this.first = parcel.readString();
        this.second = parcel.readString();
    }
}
