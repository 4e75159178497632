package app.ebook

import app.ebook.model.EbookRecord

class RecordComparator(private val sortType : String) : Comparator<EbookRecord> {
    override fun compare(a: EbookRecord, b: EbookRecord): Int {
        when (sortType) {
            "PAGE" -> {
                if (a.pageNumber > b.pageNumber) {
                    return 1
                } else if (a.pageNumber < b.pageNumber) {
                    return -1
                } else {
                    if (a.dateTs > b.dateTs) {
                        return 1
                    } else {
                        return -1
                    }
                }
            }
            "REGISTER" -> {
                // newest first
                return b.dateTs.compareTo(a.dateTs)
            }
            else -> {
                // With any other sortType every pair compares equal, so a stable sort keeps the
                // existing order.
                return 0
            }

        }
    }
}
