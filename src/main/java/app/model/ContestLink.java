package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contest a book list links to ("link_contest_data" extra): its title and the code its book
 * list is requested with.
 */
public final class ContestLink implements Parcelable {
    public String title;
    public String code;

    public static final Parcelable.Creator<ContestLink> CREATOR = new Parcelable.Creator<ContestLink>() {
        @Override
        public ContestLink createFromParcel(Parcel parcel) {
            return new ContestLink(parcel);
        }

        @Override
        public ContestLink[] newArray(int size) {
            return new ContestLink[size];
        }
    };

    public ContestLink() {
    }

    public ContestLink(Parcel parcel) {
        title = parcel.readString();
        code = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(code);
    }
}
