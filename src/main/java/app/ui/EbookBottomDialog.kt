/*
 * A bottom sheet that keeps the selected text, title and writer passed in and offers two buttons.
 * onCreateView inflates the layout, looks up both button layouts, builds the binding by hand and
 * gives each button a click listener with code 2. If either button is absent, it throws an
 * exception naming the missing ID.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import app.databinding.BottomdialogEbookBinding
import app.reader.listeners.ClickHandler
import app.reader.listeners.ViewClickDispatcher
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belnovex.mobile.R

class EbookBottomDialog(

    // 변수_ 선택된 텍스트와 작품 제목, 작가
    val selectedText: String = "",
    val textTitle: String = "",
    val textWriter: String = ""

    // 클래스_ 책 텍스트 드래그 시 나오는 팝업
) : BottomSheetDialogFragment() {

    /**
     * Null until onCreateView succeeds; nothing in this class sets it back to null.
     */
    var binding: BottomdialogEbookBinding?= null


    companion object{
        //변수_ default 값 부여
        const val DEFAULT_VALUE = 0;
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottomdialog_ebook, container, false)

        // ebook 에 들어가는 BottomDialog
        // 필수 뷰가 없으면 해당 id 로 예외 발생
        var missingId = R.id.llayoutBtn1
        val llayoutBtn1 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutBtn1)
        if (llayoutBtn1 != null) {
            missingId = R.id.llayoutBtn2
            val llayoutBtn2 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutBtn2)
            if (llayoutBtn2 != null) {
                // The root must be a LinearLayout; any other root type throws ClassCastException
                // here.
                val root = view as LinearLayout
                binding = BottomdialogEbookBinding(root, llayoutBtn1, llayoutBtn2)
                binding?.let{
                    // Both buttons pass code 2, but to two different listener classes, so each
                    // class decides what 2 means for its button.
                    it.llayoutBtn1.setOnClickListener(ClickHandler(this, 2))

                    it.llayoutBtn2.setOnClickListener(ViewClickDispatcher(this, 2))

                }

                return root
            }
        }

        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")

    }


} // fragment close
