package app.ebook.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Highlight picked in the records list, passed to RecordFragment.handleIntent as "highlight_item":
 * the chapter index to show (pageNo), the page within the chapter and the rangy string of the
 * marked text.
 */
class Highlight() : Parcelable {
    var pageNo: Int = 0
    var chapterPage: Int = 0
    var rangy: String = ""

    constructor(parcel: Parcel) : this() {
        pageNo = parcel.readInt()
        chapterPage = parcel.readInt()
        rangy = parcel.readString().toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pageNo)
        dest.writeInt(chapterPage)
        dest.writeString(rangy)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Highlight> = object : Parcelable.Creator<Highlight> {
            override fun createFromParcel(parcel: Parcel): Highlight = Highlight(parcel)

            override fun newArray(size: Int): Array<Highlight?> = arrayOfNulls(size)
        }
    }
}
