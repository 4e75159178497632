/*
 * Feeds a RecyclerView with ebook records, one row per entry in the shared records list.
 * onCreateViewHolder inflates either the edit layout or the plain layout depending on viewType,
 * checks that each required child view exists, and wraps them in a binding held by EditViewHolder
 * or ItemViewHolder. onBindViewHolder sends "ALL" and "HIGHLIGHT" lists to bindRecord and binds
 * "BOOKMARK" lists inline. Both paths fill date, page and content text and attach click,
 * long-click and check listeners that receive the adapter and the record. removeItem reports
 * highlight and bookmark deletions through actionListener before dropping the row from records.
 */
package app.ebook

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.auth.ViewInflater
import app.databinding.EditItemBinding
import app.databinding.ItemBinding
import app.ebook.model.DBEbookRecord as EbookRecord
import com.belnovex.mobile.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Adapter for ebook records; listType picks the binding path ("ALL", "HIGHLIGHT" or "BOOKMARK")
 * and viewType picks the layout used for every row.
 */
class EbookRecordAdapter(
    context: Context?,
    val records: ArrayList<EbookRecord>,
    val actionListener: RecordActionListener?,
    val checkListener: RecordCheckListener?,
    val listType: String
) : androidx.recyclerview.widget.RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val TAG: String = "AdapterEbookHighlight"
    /**
     * getItemViewType returns this value for every position, so all rows share one layout: 1
     * builds the edit layout with a check box, and any other value builds the plain layout.
     */
    var viewType = 0
    /**
     * Copied into each edit row's check box on every bind as both its selected and its checked
     * state.
     */
    var allChecked = false

    /**
     * Host callbacks; removeItem passes the deleted record's ebookRowId, converted with toInt, to
     * onDelete.
     */
    interface RecordActionListener {
        fun onDelete(ebookRowId: Int)
        fun onRecordSelected(record: EbookRecord?)
    }

    interface RecordCheckListener {
        fun onCheckChanged(fromImage: Int, record: EbookRecord?, checked: Boolean)
        fun onRecordClicked(i: Int, record: EbookRecord?)
    }

    /**
     * Both holders keep the binding built in onCreateViewHolder, so the binding code reuses the
     * looked-up views instead of searching the layout again on every bind.
     */
    class ItemViewHolder(val binding: ItemBinding) : RecyclerView.ViewHolder(
        binding.root
    )
    class EditViewHolder(val binding: EditItemBinding) : RecyclerView.ViewHolder(
        binding.root)

    /**
     * Reads straight from records with no bounds check, so a position outside 0 until records.size
     * throws IndexOutOfBoundsException.
     */
    fun getRecord(position: Int): EbookRecord {
        val record = records[position]
        return record
    }

    /**
     * Binds rows for "ALL" and "HIGHLIGHT" lists, taking the record from the holder's current
     * adapter position rather than from a passed index. Edit rows get content, page and check
     * state, while plain rows get content, a formatted date and page, plus tap, long-press and
     * more-button listeners.
     */
    fun bindRecord(holder: RecyclerView.ViewHolder) {
        val record = getRecord(holder.adapterPosition)
        when (holder) {
            is EditViewHolder -> {
                val binding = holder.binding

                binding.contentsText.text = Html.fromHtml(record.content)

                val tmpPageNumber = record.page_number

                // The page label is the number followed by p, so page_number 12 shows as "12p".
                val pageNumber = "${tmpPageNumber}p"
                binding.pageText.text = pageNumber

                var selected = allChecked
                binding.checkBox.isSelected = selected
                // The previous record's listener is dropped first, so showing this record's state
                // does not report a change for that record.
                binding.checkBox.setOnCheckedChangeListener(null)
                binding.checkBox.isChecked = selected

                // Page 1 shows a fixed cover label instead of its content, overriding the text set
                // above.
                if (tmpPageNumber == 1) {
                    binding.contentsText.text = "표지"
                } else {
                    binding.contentsText.text = Html.fromHtml(record.content)
                }

                // A fresh listener is attached on each bind so that taps refer to the record now
                // shown in this recycled row, not the one it held before.
                binding.contentLayout.setOnClickListener(MultiActionClickListener(
                    binding,
                    holder,
                    this,
                    record,
                    0
                ) )

                // Attached only after isChecked was set, so the state copied from allChecked does
                // not fire this listener.
                binding.checkBox.setOnCheckedChangeListener(SelectionCheckedListener(
                    binding,
                    holder,
                    this,
                    record
                ))
            }
            is ItemViewHolder -> {
                val binding = holder.binding

                binding.contentsText.text = Html.fromHtml(record.content)
                // Dates show as a four-digit year, month and day separated by dots, formatted in
                // the device's default locale.
                val planDateTime = SimpleDateFormat("yyyy.MM.dd",Locale.getDefault()).format(record.date)
                binding.dateText.text = planDateTime

                val tmpPageNumber = record.page_number
                val pageNumber = "${tmpPageNumber}p"
                binding.pageText.text = pageNumber

                binding.contentLayout.setOnClickListener(ReaderDialogClickListener(
                    0,
                    this,
                    record
                ))
                binding.contentLayout.setOnLongClickListener(CommentLongClickListener(
                    this,
                    holder,
                    record
                ))

                binding.moreButton.setOnClickListener(CommentClickListener(
                    this,
                    holder,
                    record ,
                    0
                ))
            }
        }
    }
    /**
     * Highlights and bookmarks are deleted by ebookRowId; for any other listType the row is only
     * dropped locally and no callback fires.
     */
    fun removeItem(position: Int) {
        // The record is read before removeAt, because afterwards the same position points at the
        // next row or past the end of the list.
        if (listType == "HIGHLIGHT") {
            actionListener?.onDelete(getRecord(position).ebookRowId.toInt())
        } else if (listType == "BOOKMARK") {
            actionListener?.onDelete(getRecord(position).ebookRowId.toInt())
        }
        // notifyItemRemoved keeps the RecyclerView's positions in step with records; without it
        // the list would keep showing stale rows.
        records.removeAt(position)
        notifyItemRemoved(position)
    }
        override fun getItemCount() = records.size

        override fun getItemViewType(position: Int): Int {
            return viewType
        }

        /**
         * "ALL" and "HIGHLIGHT" share bindRecord, while "BOOKMARK" rows are bound here with their
         * own listener classes. Any other listType leaves the row's views untouched.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if(listType == "ALL"){
                bindRecord(holder)
            }else if(listType == "HIGHLIGHT"){
                bindRecord(holder)
            }else if(listType == "BOOKMARK"){

                var record:EbookRecord = getRecord(holder.adapterPosition)

                when (holder) {
                    is EditViewHolder -> {
                        val binding = holder.binding
                        val planDateTime = SimpleDateFormat("yyyy.MM.dd",Locale.getDefault()).format(record.date)
                        binding.dateText.text = planDateTime

                        val tmpPageNumber = record.page_number
                        val pageNumber = "${tmpPageNumber}p"
                        binding.pageText.text = pageNumber

                        // Bookmark content is set as plain text, unlike bindRecord, which parses
                        // it as HTML; page 1 again shows the cover label.
                        if (tmpPageNumber == 1) {
                            binding.contentsText.text = "표지"
                        } else {
                            binding.contentsText.text = record.content
                        }

                        var checked = allChecked
                        binding.checkBox.isSelected = checked
                        binding.checkBox.setOnCheckedChangeListener(null)
                        binding.checkBox.isChecked = checked

                        binding.contentsText.setOnClickListener(CommentCheckClickListener(
                            binding,
                            holder,
                            this,
                            record,
                            0
                        ) )

                        binding.checkBox.setOnCheckedChangeListener(CommentCheckedChangeListener(
                            binding,
                            holder,
                            this,
                            record
                        ))

                        // The delete area gets its own listener carrying the holder and record, so
                        // the action applies to the record currently bound to this row.
                        binding.deleteLayout.setOnClickListener(PopupClickListener(
                            this,
                            0,
                            holder,
                            record
                        ))
                    }
                    else -> {
                        // Any holder that is not an EditViewHolder is cast to ItemViewHolder, so a
                        // different holder type would throw ClassCastException here.
                        val binding = (holder as ItemViewHolder).binding
                        val planDateTime =
                            record.date?.let { SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(it) }
                        Log.d("HOLDER" , "${record.chapterIndex}")
                        binding.dateText.text = planDateTime

                        val tmpPageNumber = record.page_number
                        val pageNumber = "${tmpPageNumber}p"
                        binding.pageText.text = pageNumber

                        if (tmpPageNumber == 1) {
                            binding.contentsText.text = "표지"
                        } else {
                            // Apart from page 1's cover label, an empty content string is replaced
                            // by a fixed contents label, so a bookmark without text still shows
                            // something.
                            if(record.content == ""){
                                binding.contentsText.text = "목차"
                            }else{
                                binding.contentsText.text = record.content
                            }

                        }

                        // Here the tap goes to contentsText alone, while the long-press stays on
                        // the whole contentLayout.
                        binding.contentsText.setOnClickListener(DialogClickListener(0 , this, record))
                        binding.contentLayout.setOnLongClickListener(ItemLongClickListener(this,
                            holder,
                            record
                        ))


                        binding.deleteLayout.setOnClickListener(ActionClickListener(this ,
                            0,
                            holder,
                            record
                        ))
                    }
                }
            }
        }

    /**
     * Builds the binding by hand. Each required child view is looked up in turn, and the first one
     * that is missing ends the nesting and drops to the exception below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == 1) {
            // viewType 1 inflates the edit layout; btn_more, devide1, iviewType and line_bottom
            // must exist but are not kept in EditItemBinding.
            val view = ViewInflater.inflate(parent, R.layout.item_ebook_record_edit, parent, false)
            // ID of the first required child view that is missing from the layout
            var missingId = R.id.btn_check
            val checkBox = ViewBindings.findChildViewById<CheckBox>(view, R.id.btn_check)
            if (checkBox != null) {
                missingId = R.id.btn_more
                if (ViewBindings.findChildViewById<Button>(view, R.id.btn_more) != null) {
                    // The root view serves as both the binding root and contentLayout, so it must
                    // be a ConstraintLayout.
                    val contentLayout = view as ConstraintLayout
                    missingId = R.id.devide1
                    if (ViewBindings.findChildViewById<View>(view, R.id.devide1) != null) {
                        missingId = R.id.iviewType
                        if (ViewBindings.findChildViewById<ImageView>(view, R.id.iviewType) != null) {
                            missingId = R.id.line_bottom
                            if (ViewBindings.findChildViewById<View>(view, R.id.line_bottom) != null) {
                                missingId = R.id.llayoutDelete
                                val deleteLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutDelete)
                                if (deleteLayout != null) {
                                    missingId = R.id.tviewContents
                                    val contentsText = ViewBindings.findChildViewById<TextView>(view, R.id.tviewContents)
                                    if (contentsText != null) {
                                        missingId = R.id.tviewDate
                                        val dateText = ViewBindings.findChildViewById<TextView>(view, R.id.tviewDate)
                                        if (dateText != null) {
                                            missingId = R.id.tviewPage
                                            val pageText = ViewBindings.findChildViewById<TextView>(view, R.id.tviewPage)
                                            if (pageText != null) {
                                                var binding = EditItemBinding(
                                                    contentLayout, checkBox, contentLayout, deleteLayout,
                                                    contentsText, dateText, pageText
                                                )

                                                return EditViewHolder(binding)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // missingId holds the last ID assigned before a lookup failed. For example, a missing
            // tviewDate leaves it at R.id.tviewDate, whose full resource name goes into the
            // message.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }else{
            // The plain layout is used for any viewType other than 1; its checks run in a
            // different order, and its page view is found under the ID tivewPage rather than
            // tviewPage.
            val view = ViewInflater.inflate(parent, R.layout.item_ebook_record, parent, false)
            // ID of the first required child view that is missing from the layout
            var missingId = R.id.btn_more
            val moreButton = ViewBindings.findChildViewById<Button>(view, R.id.btn_more)
            if (moreButton != null) {
                val contentLayout = view as ConstraintLayout
                missingId = R.id.devide1
                if (ViewBindings.findChildViewById<View>(view, R.id.devide1) != null) {
                    missingId = R.id.iviewType
                    if (ViewBindings.findChildViewById<ImageView>(view, R.id.iviewType) != null) {
                        missingId = R.id.line_bottom
                        if (ViewBindings.findChildViewById<View>(view, R.id.line_bottom) != null) {
                            missingId = R.id.llayoutDelete
                            val deleteLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutDelete)
                            if (deleteLayout != null) {
                                missingId = R.id.tivewPage
                                val pageText = ViewBindings.findChildViewById<TextView>(view, R.id.tivewPage)
                                if (pageText != null) {
                                    missingId = R.id.tviewContents
                                    val contentsText = ViewBindings.findChildViewById<TextView>(view, R.id.tviewContents)
                                    if (contentsText != null) {
                                        missingId = R.id.tviewDate
                                        val dateText = ViewBindings.findChildViewById<TextView>(view, R.id.tviewDate)
                                        if (dateText != null) {
                                            // The argument order differs from EditItemBinding:
                                            // page text comes before contents and date here.
                                            var binding = ItemBinding(
                                                contentLayout, moreButton, contentLayout, deleteLayout,
                                                pageText, contentsText, dateText
                                            )

                                            return ItemViewHolder(binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
