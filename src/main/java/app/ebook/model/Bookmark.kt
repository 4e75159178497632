/*
 * Holds one bookmark's position and text, and passes it between Android components through a
 * Parcel. The parcel constructor has to read fields in exactly the order writeToParcel writes
 * them, and that order differs from the declaration order. equals and hashCode use the same six
 * fields, so equal bookmarks get equal hashes.
 */
package app.ebook.model

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

/**
 * Parcelable bookmark of a book.
 */
class Bookmark() : Parcelable {
    var bookmarkId: Int = 0
    var bookId: String = ""
    var date: Date? = null
    var dateTs: Long = 0
    var chapterNo: Int = 0
    var href: String = ""
    var cfi: String = ""
    var content: String = ""
    var note: String = ""
    var pageNo: Int = 0
    var totalPage: Int = 0
    var chapterPage: Int = 0

    /**
     * Reads in the write order of writeToParcel: id, bookId, content, date, dateTs, chapterNo,
     * href, pageNo, cfi, note, totalPage, chapterPage. Moving a read here or a write there shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this() {
        bookmarkId = parcel.readInt()
        bookId = parcel.readString().toString()
        content = parcel.readString().toString()
        date = parcel.readSerializable() as Date?
        dateTs = parcel.readLong()
        chapterNo = parcel.readInt()
        href = parcel.readString().toString()
        pageNo = parcel.readInt()
        cfi = parcel.readString().toString()
        note = parcel.readString().toString()
        totalPage = parcel.readInt()
        chapterPage = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares only id, bookId, content, date, href and dateTs, so bookmarks that differ only in
     * cfi, note, chapter or page numbers count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as Bookmark?

        if (bookmarkId != that!!.bookmarkId) return false
        if (bookId != that.bookId) return false
        if (content != that.content) return false
        if (date != that.date) return false
        return href == that.href && dateTs == that.dateTs

    }

    override fun hashCode(): Int {
        var result = bookmarkId
        result = 31 * result + bookId.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + if (date != null) date!!.hashCode() else 0
        result = 31 * result + href.hashCode()
        // Folds the 64-bit timestamp into 32 bits: for dateTs = 2^32 + 5, dateTs ushr 32 is 1, the
        // xor gives 2^32 + 4, and toInt keeps 4.
        result = 31 * result + (dateTs xor dateTs.ushr(32)).toInt()
        return result
    }

    override fun toString(): String {
        return ("BookmarkImpl{id=" + bookmarkId +
                ", bookId='" + bookId + '\'' +
                ", content='" + content + '\'' +
                ", date=" + date +
                ", date_ts=" + dateTs +
                ", pageNo='" + pageNo +
                ", chapterNo=" + this.chapterNo +
                ", href=" + this.href +
                "', cfi=" + this.cfi +
                "', note='" + note + '\'' +
                '}'.toString())
    }

    /**
     * Any field added here must be read at the same position in the parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(bookmarkId)
        dest.writeString(bookId)
        dest.writeString(content)
        dest.writeSerializable(date)
        dest.writeLong(dateTs)
        dest.writeInt(chapterNo)
        dest.writeString(href)
        dest.writeInt(pageNo)
        dest.writeString(cfi)
        dest.writeString(note)
        dest.writeInt(totalPage)
        dest.writeInt(chapterPage)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which the Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Bookmark> = object : Parcelable.Creator<Bookmark> {
            override fun createFromParcel(parcel: Parcel): Bookmark = Bookmark(parcel)

            override fun newArray(size: Int): Array<Bookmark?> = arrayOfNulls(size)
        }
    }
}
