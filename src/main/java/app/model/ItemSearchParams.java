/*
 * Carries the detail-search choices from the search screen to the result screen inside a Parcel,
 * as eleven strings that may be null. Nothing here checks or converts the values. The Parcel
 * constructor reads the eleven fields back in exactly the order writeToParcel writes them, from
 * query to saleType, because a Parcel stores only values.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The detail-search choices SearchActivity hands to the result screen; QueryLoadService sends them
 * as query, search, kind, category, min_chapter, max_chapter, interval, orderby, except_query,
 * except_search and collection. Unset fields stay null.
 */
public final class ItemSearchParams implements Parcelable {
    public String query;
    public String searchType;
    public String adultFilter;
    public String categories;
    public String minChapter;
    public String maxChapter;
    public String registerPeriod;
    public String sortKey;
    public String exceptionKeyword;
    public String exceptions;
    public String saleType;

    /**
     * Leaves every field null, so the caller sets only the choices that were made.
     */
    public ItemSearchParams() {}

    public ItemSearchParams(Parcel in) {
        query = in.readString();
        searchType = in.readString();
        adultFilter = in.readString();
        categories = in.readString();
        minChapter = in.readString();
        maxChapter = in.readString();
        registerPeriod = in.readString();
        sortKey = in.readString();
        exceptionKeyword = in.readString();
        exceptions = in.readString();
        saleType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null field is written as a null string and read back as null, so unset choices stay unset
     * after the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeString(searchType);
        dest.writeString(adultFilter);
        dest.writeString(categories);
        dest.writeString(minChapter);
        dest.writeString(maxChapter);
        dest.writeString(registerPeriod);
        dest.writeString(sortKey);
        dest.writeString(exceptionKeyword);
        dest.writeString(exceptions);
        dest.writeString(saleType);
    }

    /**
     * The framework uses this to rebuild the parameters from the result screen's extras.
     */
    public static final Creator<ItemSearchParams> CREATOR = new Creator<ItemSearchParams>() {
        @Override
        public ItemSearchParams createFromParcel(Parcel source) {
            return new ItemSearchParams(source);
        }

        @Override
        public ItemSearchParams[] newArray(int size) {
            return new ItemSearchParams[size];
        }
    };
}
