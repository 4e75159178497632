/*
 * Shows a bottom sheet asking to delete a number of reading records, with that number given as
 * position. It binds its views by hand and builds the message with the count passed to
 * TextHighlighter. It also rounds only the sheet's top corners, attaches the supplied listener to
 * Submit and attaches a dismissing one to Cancel.
 */
package app.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.databinding.BottomdialogRecorditemDeleteBinding
import app.text.TextHighlighter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belnovex.mobile.R

class RecordDeleteBottomDialog(
    val position: Int = 1,
    val deleteListener: View.OnClickListener? = null
) : BottomSheetDialogFragment() {
    var binding: BottomdialogRecorditemDeleteBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bottomdialog_recorditem_delete, container, false)
        var missingId = R.id.llayoutCancel
        val llayoutCancel = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutCancel)
        if (llayoutCancel != null) {
            missingId = R.id.llayoutSubmit
            val llayoutSubmit = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutSubmit)
            if (llayoutSubmit != null) {
                // The root doubles as the llayoutDialog binding, so the background set below
                // applies to the whole sheet.
                val root = view as LinearLayout
                val tviewMessage = ViewBindings.findChildViewById<TextView>(view, R.id.tviewMessage)
                if (tviewMessage != null) {
                    this.binding = BottomdialogRecorditemDeleteBinding(root, llayoutCancel, llayoutSubmit, root, tviewMessage)
                    val position = position
                    // With position 3 the message embeds "3", and that same text is what
                    // TextHighlighter is given to mark.
                    val builder = SpannableStringBuilder("선택하신 독서기록 ${position}개를 삭제하시겠어요?")
                    TextHighlighter.highlightText(
                        builder, position.toString()
                    )
                    val drawable = GradientDrawable()
                    drawable.setColor(Color.parseColor("#FFFFFF"))
                    drawable.shape = GradientDrawable.RECTANGLE
                    // Radii come in x,y pairs for top-left, top-right, bottom-right and
                    // bottom-left, so 15dp applies to the top corners and the bottom ones stay
                    // square.
                    drawable.cornerRadii =
                        floatArrayOf(
                            TextHighlighter.dpToPx(15f),
                            TextHighlighter.dpToPx(15f),
                            TextHighlighter.dpToPx(15f),
                            TextHighlighter.dpToPx(15f),
                            0f,
                            0f,
                            0f,
                            0f
                        )

                    this.binding!!.llayoutDialog.background = drawable
                    this.binding!!.tviewMessage.text = builder

                    this.binding!!.llayoutSubmit.setOnClickListener(this.deleteListener)

                    this.binding!!.llayoutCancel.setOnClickListener(
                        DialogClickListener(this, 0)
                    )

                    return root
                }
                // Only tviewMessage is resolved after the root cast, so its ID is recorded here
                // once that lookup fails.
                missingId = R.id.tviewMessage
            }
        }

        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
