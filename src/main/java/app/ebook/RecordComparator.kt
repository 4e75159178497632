/*
 * Orders ebook records by the sort key given at construction, for use when sorting record lists.
 */
package app.ebook

import app.ebook.model.DBEbookRecord as EbookRecord

class RecordComparator(private val sortType : String) : Comparator<EbookRecord> {
    override fun compare(a: EbookRecord, b: EbookRecord): Int {
        // "PAGE" sorts by page_number ascending and breaks ties with date_ts ascending, so two
        // records on page 3 stamped 10 and 20 come out with 10 first.
        when (sortType) {
            "PAGE" -> {
                if (a.page_number > b.page_number) {
                    return 1
                } else if (a.page_number < b.page_number) {
                    return -1
                } else {
                    if (a.date_ts > b.date_ts) {
                        return 1
                    } else if (a.date_ts < b.date_ts) {
                        return -1
                    } else {
                        return 0
                    }
                }
            }
            "REGISTER" -> {
                // newest first
                return b.date_ts.compareTo(a.date_ts)
            }
            else -> {
                // Any other key treats all records as equal, so a stable sort keeps the current
                // order.
                return 0
            }

        }
    }
}
