package app.animation

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.annotations.AnnotationDaoImpl
import app.annotations.AnnotationStore
import app.databinding.RecordListBinding
import app.ebook.ActionClickListener as SortRegisterClickListener
import app.ebook.EbookRecordAdapter
import app.ebook.RecordComparator
import app.ebook.binding.SortOptionViews
import app.ebook.model.Bookmark
import app.ebook.model.DBEbookRecord as EbookRecord
import app.ebook.model.Highlight
import app.reader.PrefKeys
import app.reader.listeners.MultiTargetClickListener
import app.text.Preferences
import com.belnovex.mobile.R
import com.gallelio.ui.activity.FolioActivity
import kotlin.jvm.internal.Ref

/**
 * One page of RecordFragment's pager: the bookmarks ("BOOKMARK") or highlights ("HIGHLIGHT") of
 * the open book, read from the reader's Room database. A tap on a bookmark opens it in the reader,
 * a long press (or the row's more/delete button) asks to delete that one record, and the edit
 * button turns on selection mode, in which RecordFragment's edit bar selects all or deletes the
 * checked records through SelectionCallback. The sort header opens the two sort options; the
 * choice is kept under "SORT_HIGHLIGHT".
 */
class ReaderSettingsPanel : Fragment(), EbookRecordAdapter.RecordActionListener, EbookRecordAdapter.RecordCheckListener {

    val logTag = "ReaderSettingsPanel"

    /**
     * The records screen this page belongs to; EbookPagerAdapter sets it.
     */
    var record: RecordFragment? = null

    val records: ArrayList<EbookRecord> = ArrayList()

    /**
     * Adapter positions checked in selection mode.
     */
    val selectedPositions: ArrayList<Int> = ArrayList()
    var allSelected = false

    /**
     * Whether the sort options under the sort header are shown.
     */
    var open = false

    private var binding: RecordListBinding? = null
    private val sortSelected = Ref.ObjectRef<String>()

    fun binding(): RecordListBinding = binding!!

    private val listType: String
        get() = arguments?.getString(ARG_LIST_TYPE) ?: "BOOKMARK"

    private val bookCode: String
        get() = arguments?.getString("com.gallelio.extra.BOOK_ID") ?: PrefKeys.bookCode

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_record_list, container, false)

        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        binding = RecordListBinding(
            view as LinearLayout,
            findRequiredView<TextView>(R.id.tviewRecordSort),
            findRequiredView<TextView>(R.id.tviewRecordEdit),
            findRequiredView<LinearLayout>(R.id.llayoutRecordSortOptions),
            findRequiredView<TextView>(R.id.tviewRecordSortPage),
            findRequiredView<TextView>(R.id.tviewRecordSortRegister),
            findRequiredView<RecyclerView>(R.id.rviewRecord),
            findRequiredView<TextView>(R.id.tviewRecordEmpty)
        )
        val b = binding()

        // The records are kept in the reader's database.
        (activity as? FolioActivity)?.let { AnnotationStore.database = it.database }

        sortSelected.element = Preferences.getValue(context, "SORT_HIGHLIGHT", "PAGE")
        val views = SortOptionViews(b.sortPageText, b.sortRegisterText)
        b.sortText.setOnClickListener(MultiTargetClickListener(this, MultiTargetClickListener.TYPE_TIME_MACHINE))
        b.sortPageText.setOnClickListener(MultiClickListener(this, 0, views, sortSelected))
        b.sortRegisterText.setOnClickListener(SortRegisterClickListener(this, 1, views, sortSelected))
        if (sortSelected.element == "REGISTER") {
            views.sortOtherText.setTextColor(Color.parseColor("#B3B3B3"))
            views.sortRegisterText.setTextColor(Color.parseColor("#000000"))
        }
        b.editText.setOnClickListener { setSelectionMode(true) }

        b.recyclerView.layoutManager = LinearLayoutManager(context)
        b.recyclerView.adapter = EbookRecordAdapter(context, records, this, this, listType)
        updateOpen(false)
        refreshSort()
        return view
    }

    /**
     * Shows or hides the sort options.
     */
    fun updateOpen(open: Boolean) {
        this.open = open
        binding().sortOptions.visibility = if (open) View.VISIBLE else View.GONE
    }

    /**
     * Reads the records again and sorts them by the stored choice: "PAGE" (page, then date) or
     * "REGISTER" (newest first).
     */
    fun refreshSort() {
        records.clear()
        if (listType == "HIGHLIGHT") {
            AnnotationStore.getHighlightsWithoutNote(bookCode).forEach {
                val item = EbookRecord(
                    it.bookId, it.content, it.date, it.dateTs, it.type, it.pageNumber, it.chapterPage,
                    it.totalPage, it.pageId, it.rangy, it.note ?: "", it.uuid, it.chapterNo, chapterIndex = it.chapterNo
                )
                item.ebookRowId = it.highlightId.toLong()
                records.add(item)
            }
        } else {
            AnnotationStore.getBookmarks(bookCode)?.forEach {
                // FolioCommentClickListener keeps the chapter's title where this reads href, and
                // the page within the chapter where this reads totalPage; the list shows the
                // title and the page of the whole book.
                val item = EbookRecord(
                    it.bookId, it.href, it.date, it.dateTs, "BOOKMARK", PrefKeys.buildPageInfo(it.chapterNo, it.totalPage - 1), it.chapterPage,
                    it.totalPage, chapter_no = it.chapterNo, href = it.href, cfi = it.cfi, chapterIndex = it.chapterNo
                )
                item.ebookRowId = it.bookmarkId.toLong()
                records.add(item)
            }
        }
        records.sortWith(RecordComparator(sortSelected.element ?: "PAGE"))
        binding().recyclerView.adapter?.notifyDataSetChanged()
        setBottomBarVisible(records.size > 0)
    }

    /**
     * The sort and edit header shows only while there are records; otherwise the empty text
     * shows.
     */
    fun setBottomBarVisible(visible: Boolean) {
        val b = binding()
        b.sortText.visibility = if (visible) View.VISIBLE else View.GONE
        b.editText.visibility = if (visible) View.VISIBLE else View.GONE
        b.emptyText.visibility = if (visible) View.GONE else View.VISIBLE
        if (!visible) updateOpen(false)
    }

    /**
     * Selection mode shows the rows with check boxes and RecordFragment's edit bar, whose buttons
     * then act on this page.
     */
    fun setSelectionMode(on: Boolean) {
        val adapter = binding().recyclerView.adapter as EbookRecordAdapter
        if (on) {
            selectedPositions.clear()
            allSelected = false
            record?.listener = SelectionCallback(this)
        }
        adapter.viewType = if (on) 1 else 0
        adapter.allChecked = false
        adapter.notifyDataSetChanged()
        record?.setBottomBarVisible(on)
        record?.showSelectedCount(selectedPositions.size, records.size)
    }

    override fun onDelete(ebookRowId: Int) {
        val dao = AnnotationStore.database?.getDao() as AnnotationDaoImpl? ?: return
        if (listType == "HIGHLIGHT") {
            val stmt = dao.__preparedStmtOfDeleteHighlight.acquire()
            stmt.bindLong(1, ebookRowId.toLong())
            dao.__db.beginTransaction()
            try {
                stmt.executeUpdateDelete()
                dao.__db.setTransactionSuccessful()
            } finally {
                dao.__db.endTransaction()
                dao.__preparedStmtOfDeleteHighlight.release(stmt)
            }
        } else {
            dao.deleteBookmark(ebookRowId.toString(), PrefKeys.memberNo)
        }
    }

    /**
     * Opens the record in the reader and closes the records screen.
     */
    override fun onRecordSelected(record: EbookRecord?) {
        if (record == null) return
        val intent = Intent()
        if (listType == "HIGHLIGHT") {
            val highlight = Highlight()
            highlight.pageNo = record.chapterIndex
            highlight.chapterPage = record.chapter_page
            highlight.rangy = record.rangy
            intent.putExtra("RECORD_TYPE", "HIGHLIGHT")
            intent.putExtra("highlight_item", highlight)
        } else {
            val bookmark = Bookmark()
            bookmark.bookmarkId = record.ebookRowId.toInt()
            bookmark.bookId = record.bookId
            bookmark.content = record.content
            bookmark.chapterNo = record.chapter_no
            bookmark.href = record.href
            bookmark.cfi = record.cfi
            intent.putExtra("RECORD_TYPE", "BOOKMARK")
            intent.putExtra("bookmark_item", bookmark)
        }
        this.record?.handleIntent(intent)
    }

    override fun onCheckChanged(fromImage: Int, record: EbookRecord?, checked: Boolean) {
        if (checked) {
            if (!selectedPositions.contains(fromImage)) selectedPositions.add(fromImage)
        } else {
            selectedPositions.remove(fromImage)
        }
        this.record?.showSelectedCount(selectedPositions.size, records.size)
    }

    /**
     * Asks whether to delete the one record at position i.
     */
    override fun onRecordClicked(i: Int, record: EbookRecord?) {
        val dialogRef = Ref.ObjectRef<Any?>()
        val dialog = app.ui.RecordDeleteBottomDialog(1, RecordDeleteListener(this, i, dialogRef))
        dialogRef.element = dialog
        dialog.show(requireActivity().supportFragmentManager, null)
    }

    companion object {
        const val ARG_LIST_TYPE = "record_list_type"
    }
}
