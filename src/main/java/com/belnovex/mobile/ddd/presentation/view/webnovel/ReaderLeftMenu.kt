/*
 * Builds the reader's left menu from the activity-scoped JVMReader and JVMReaderLeftMenu: book
 * cover, category, title, writer, a flattened intro and a chapter list. setView, called from
 * onViewCreated, first registers the chapter observer, then fills the views and wires the
 * listeners. Tapping a chapter row goes through the adapter callback to animateToolbar and
 * jvmReaderLeftMenu.getChapter. Each emission of jeChapterLiveData then rebinds the list and
 * scrolls the current chapter to the middle. Taps on the cover, writer area or intro exit the
 * reader and open book detail by bookCode, and the details control opens an intro bottom sheet.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.belnovex.mobile.ddd.domain.entity.JEBook
import com.belnovex.mobile.ddd.domain.entity.JEBookChapter
import com.belnovex.mobile.ddd.domain.entity.JEChapter
import com.belnovex.mobile.ddd.presentation.adapter.webnovel.ReaderLeftMenuChapterListAdapter
import com.belnovex.mobile.ddd.presentation.util.isValidGlideContext
import com.belnovex.mobile.ddd.presentation.view.BelnovexView
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReader
import com.belnovex.mobile.ddd.presentation.viewmodel.webnovel.JVMReaderLeftMenu
import com.belnovex.mobile.hybrid.bridges.BelnovexRegisterPageMoveByJoaralink
import app.ui.binding.ReaderLeftMenuBinding

class ReaderLeftMenu : BelnovexView<ReaderLeftMenuBinding>() {

    private lateinit var jvmReader: JVMReader
    private lateinit var jvmReaderLeftMenu: JVMReaderLeftMenu

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ReaderLeftMenuBinding.inflate(inflater, container, false)

        jvmReader = ViewModelProvider(requireActivity()).get(JVMReader::class.java)
        jvmReaderLeftMenu = ViewModelProvider(requireActivity()).get(JVMReaderLeftMenu::class.java)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setView()
    }

    private fun setObserve(){
        with(binding) {
            // Tied to the view lifecycle, so a stored value arrives only once the view is started,
            // after setView has attached the adapter. `it!!` throws if null is posted.
            jvmReader.jeChapterLiveData.observe(viewLifecycleOwner
            ) {
                // Rebinds every row before the scroll below is posted.
                readerMenuLeftChapterListRview.adapter?.notifyDataSetChanged()
                centerSelectedChapterItem(
                    readerMenuLeftChapterListRview,
                    jvmReader.book.chapter,
                    it!!
                )
            }
        }
    }

    private fun setView() {

        setObserve()

        val jeBook = jvmReader.book


        // Returning true marks each touch that reaches the container as handled, so it is not
        // passed up to the views behind the menu.
        binding.leftMenuContainer.setOnTouchListener { _, _ -> true }  //  이하의 모든 뷰에 대해 touch event 무효화


        // For example, a category name of "Fantasy" is shown as "[Fantasy]".
        val categoryString = "[" + jeBook.categoryKoName + "]"
        binding.bookCategory.text = categoryString
        binding.bookTitle.text = jeBook._subject



        // * set book cover
        activity?.let { activity ->
            if (activity.isValidGlideContext()) {
                // RoundedCorners takes its radius in pixels, so the corners are 6 px whatever the
                // screen density.
                Glide.with(activity)
                    .load(jeBook.bookImgUrl)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(6)))
                    .into(binding.bookCover )

            }
        }

        // * set writer icon
        val isWriterLvIconExist = jeBook.writerLevelIconUrl.isNotEmpty()

        // With an empty URL the icon is set to GONE, so it takes no space next to the writer name.
        if( isWriterLvIconExist ){
            binding.bookWriterIcon.visibility = View.VISIBLE
            activity?.let { activity ->
                if (activity.isValidGlideContext()) {
                    Glide.with(activity)
                        .load(jeBook.writerLevelIconUrl)
                        .into(binding.bookWriterIcon )
                }
            }
        }
        else
            binding.bookWriterIcon.visibility = View.GONE

        // * set writer name
        binding.bookWriter.text = jeBook._writerName

        // * book description
        val plainDescription = jeBook._intro.trim()
        // The first regex matches a \n or \r followed by \n ([\n\n] is just \n) and makes the pair
        // one space; the second turns each remaining \n or \r into a space. Traced: "a\r\nb"
        // becomes "a b", "a\n\n\nb" becomes "a  b", and "a\n\rb" also becomes "a  b" with two
        // spaces.
        val convertDescription    = plainDescription
            .replace("[\n\r][\n\n]".toRegex()," ")
            .replace("[\n\r]".toRegex()," ")



        binding.bookIntro.text = convertDescription

        // * event listeners
        binding.bookinfoDetails.setOnClickListener { openBookIntroSheet(this@ReaderLeftMenu, it) }
        // The cover, writer container and intro handlers all do the same thing: exit the reader
        // and open book detail for this book.
        binding.bookCover.setOnClickListener { openBookDetailFromCover(this@ReaderLeftMenu, jeBook, it) }
        binding.bookWriterContainer.setOnClickListener { openBookDetailFromCategory(this@ReaderLeftMenu, jeBook, it) }
        binding.bookIntro.setOnClickListener { openBookDetailFromIntro(this@ReaderLeftMenu, jeBook, it) }


        // * set chapter list
        val chapterListLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.readerMenuLeftChapterListRview.layoutManager = chapterListLayoutManager;
        // The callback gets the tapped chapter's cid and list position. It calls animateToolbar
        // first, then asks jvmReaderLeftMenu to load that chapter.
        binding.readerMenuLeftChapterListRview.adapter = ReaderLeftMenuChapterListAdapter(
            activity, jvmReader) { cid, position ->
            animateToolbar(model = jvmReader)
            jvmReaderLeftMenu.getChapter(cid, position)
        }

    }

    private fun centerSelectedChapterItem(
        recyclerView: RecyclerView,
        chapterList: List<JEBookChapter>,
        selectedChapter: JEChapter,
        ){
        // Matches on sortno, not on object identity. If no entry matches, it returns without
        // scrolling.
        val selectedPosition = chapterList.indexOfFirst { it.sortno == selectedChapter.sortno }
        if (selectedPosition == -1) {
            return
        }
        // Posting defers the work until after pending layout, so the child and list heights have
        // been measured.
        recyclerView.post {
            // * 각 요소의 높이와 RecyclerView의 높이를 고려하여 중앙으로 오도록 조정
            val itemView = recyclerView.getChildAt(0)

            if (itemView != null) {
                // The first visible child stands in for every row's height. With an 800 px list
                // and 100 px rows, offset = 400 − 50 = 350, which puts the selected row's top 350
                // px down so the row sits in the middle. If no child is laid out yet, nothing
                // scrolls.
                val offset = (recyclerView.getMeasuredHeight() / 2) - (itemView.height / 2)
                (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(selectedPosition, offset)
            }
        }
    }

    // The static forms the merged click dispatchers call; the listeners above go through them too.
    companion object {
        fun openBookIntroSheet(menu: ReaderLeftMenu, v: View?) {
            with(menu) {
                val sheet = ReaderBookIntroBottomSheet()
                // Shown on parentFragmentManager, so the sheet belongs to the manager that hosts
                // this menu.
                sheet.show(parentFragmentManager, sheet.tag)
            }
        }

        fun openBookDetailFromCover(menu: ReaderLeftMenu, jeBook: JEBook, v: View?) {
            with(menu) {
                // The reader is exited before the book-detail link is opened.
                jvmReader.exitReader()
                BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                    BelnovexRegisterPageMoveByJoaralink.LinkType.BOOKDETAIL,
                    jeBook.bookCode
                )
            }
        }

        fun openBookDetailFromCategory(menu: ReaderLeftMenu, jeBook: JEBook, v: View?) {
            with(menu) {
                jvmReader.exitReader()
                BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                    BelnovexRegisterPageMoveByJoaralink.LinkType.BOOKDETAIL,
                    jeBook.bookCode
                )
            }
        }

        fun openBookDetailFromIntro(menu: ReaderLeftMenu, jeBook: JEBook, v: View?) {
            with(menu) {
                jvmReader.exitReader()
                BelnovexRegisterPageMoveByJoaralink.openJoaralink(
                    BelnovexRegisterPageMoveByJoaralink.LinkType.BOOKDETAIL,
                    jeBook.bookCode
                )
            }
        }
    }
}
