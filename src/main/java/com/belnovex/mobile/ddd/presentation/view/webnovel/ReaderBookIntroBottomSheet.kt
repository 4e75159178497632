/*
 * Shows the current book's introduction in a bottom sheet that reads the book from the
 * activity-scoped JVMReader view model. onCreateView binds the layout by hand and fails loudly if
 * a required view is missing. onViewCreated then sizes the sheet and fills the text. The binding
 * and view model are lateinit, so setView is only valid after onCreateView has returned.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader

import app.ui.binding.SimpleTextBinding

class ReaderBookIntroBottomSheet : BottomSheetDialogFragment() {
    private lateinit var binding: SimpleTextBinding
    private lateinit var jvmReader: JVMReader

    //BottomSheetDialog를 전체화면 높이 비율로 설정하기
    private fun setBottomSheetHeight(view: View) {
        // The code is posted so it runs after the dialog's design_bottom_sheet container exists
        // and is laid out. For example, a 2400 px display gives a 1680 px sheet.
        view.post {
            // The system resources give the full display height rather than this window's height.
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            //화면 높이의 70%로 설정
            val bottomSheetHeight = (screenHeight * 0.7).toInt()

            dialog?.apply {
                val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
                bottomSheet?.let {
                    val layoutParams = it.layoutParams
                    layoutParams.height = bottomSheetHeight // 원하는 높이 설정
                    it.layoutParams = layoutParams

                    // BottomSheetBehavior를 가져와서 상태 변경
                    BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED // 확장된 상태로 설정
                }
            }
        }
    }

    private fun setView() {
        //서론
        val bookIntroSequence = jvmReader.book._intro as CharSequence
        //각 문자 사이에 zero width space 삽입
        val result = StringBuilder()
        for (i in bookIntroSequence.indices) {
            result.append(bookIntroSequence[i])
            result.append('\u200B') // Zero Width Space 추가
        }
        // A single leading space is prepended to the joined text.
        binding.text.text = " $result"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bottomsheet_bookintro, container, false)
        // 누락된 뷰 ID 추적
        var missingId = R.id.book_intro
        // The views are checked in a set order, book_intro first and then draggable_area, and
        // missingId is updated before each check so the exception names whichever view was absent.
        val bookIntro = ViewBindings.findChildViewById<TextView>(view, R.id.book_intro)
        if (bookIntro != null) {
            missingId = R.id.draggable_area
            if (ViewBindings.findChildViewById<View>(view, R.id.draggable_area) != null) {
                binding = SimpleTextBinding(view as LinearLayout, bookIntro)
                // The view model is scoped to the activity, so this sheet shares the reader
                // screen's instance and its book.
                jvmReader = ViewModelProvider(requireActivity())[JVMReader::class.java]
                return binding.root
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The height change is queued with post, so it runs after setView has already set the
        // text.
        setBottomSheetHeight(view)
        setView()
    }
}
