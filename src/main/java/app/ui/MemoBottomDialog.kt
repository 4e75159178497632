/*
 * Builds a bottom sheet for writing a memo on selected text. It inflates the memo layout, binds
 * its views by hand, shows the selection, and wires a click listener to the submit row and to each
 * of four color rows. Every color row listener receives the sheet itself, and the fourth one,
 * SwitchClickListener kind 0, changes mode. If a required view is missing, creation fails with the
 * ID of the first one not found.
 */
package app.ui

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.databinding.BottomDialogMemoBinding
import app.reader.listeners.ClickDispatcher
import app.reader.listeners.MultiActionClickListener
import app.reader.listeners.MultiTargetClickListener
import app.reader.listeners.NavigationClickListener
import com.gallelio.ui.view.FolioWebView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belnovex.mobile.R

class MemoBottomDialog(
    val selectedText: String,
    val handler: Handler?,
    val webView: FolioWebView?
) : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView once every view is found, and null before that.
     */
    var binding: BottomDialogMemoBinding? = null

    /**
     * Starts at INIT, and a tap on the fourth color row sets it to DESIGN.
     */
    var mode = INIT

    /**
     * Fragments are recreated through a no-argument constructor, so a restored sheet shows empty
     * text and has no handler or web view.
     */
    constructor() : this("", null, null)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_dialog_memo, container, false)
        // missingId is moved to each ID just before that view is looked up, so a lookup that
        // returns null leaves it naming that view. For example, a layout without llayoutColor3
        // fails with that ID's resource name.
        var missingId = R.id.etviewMemo
        val etviewMemo = ViewBindings.findChildViewById<EditText>(view, R.id.etviewMemo)
        if (etviewMemo != null) {
            missingId = R.id.llayoutColor1
            val llayoutColor1 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutColor1)
            if (llayoutColor1 != null) {
                missingId = R.id.llayoutColor2
                val llayoutColor2 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutColor2)
                if (llayoutColor2 != null) {
                    missingId = R.id.llayoutColor3
                    val llayoutColor3 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutColor3)
                    if (llayoutColor3 != null) {
                        missingId = R.id.llayoutColor4
                        val llayoutColor4 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutColor4)
                        if (llayoutColor4 != null) {
                            missingId = R.id.llayoutSubmit
                            val llayoutSubmit = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutSubmit)
                            if (llayoutSubmit != null) {
                                missingId = R.id.tviewContents
                                val tviewContents = ViewBindings.findChildViewById<TextView>(view, R.id.tviewContents)
                                if (tviewContents != null) {
                                    // The layout root must be a LinearLayout, or this cast throws
                                    // ClassCastException.
                                    val root = view as LinearLayout
                                    this.binding = BottomDialogMemoBinding(
                                        root,
                                        etviewMemo,
                                        llayoutColor1,
                                        llayoutColor2,
                                        llayoutColor3,
                                        llayoutColor4,
                                        llayoutSubmit,
                                        tviewContents
                                    )
                                    val binding = this.binding!!
                                    binding.tviewContents.setText(selectedText)

                                    binding.llayoutSubmit.setOnClickListener(ClickDispatcher(this, 4))
                                    binding.llayoutColor1.setOnClickListener(MultiActionClickListener(this, 4))
                                    binding.llayoutColor2.setOnClickListener(MultiTargetClickListener(this, 2))
                                    binding.llayoutColor3.setOnClickListener(NavigationClickListener(this, 3))
                                    binding.llayoutColor4.setOnClickListener(SwitchClickListener(this, 0))

                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }

        val resourceName = view.resources.getResourceName(missingId)
        // Reached only when some lookup returned null, since the success path returns above.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    companion object {
        /**
         * Private to the sheet; SwitchClickListener sets mode to its own DESIGN value.
         */
        private const val INIT = 5
    }
}
