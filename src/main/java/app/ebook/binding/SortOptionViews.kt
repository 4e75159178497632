package app.ebook.binding

import android.widget.TextView

/**
 * The two sort options of a records list: by page (sortOtherText) and by date registered
 * (sortRegisterText). The chosen one is drawn black, the other grey.
 */
class SortOptionViews(val sortOtherText: TextView, val sortRegisterText: TextView)
