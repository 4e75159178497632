/*
 * Shows a record screen over the reader: a header filled from PrefKeys (chapter count, status,
 * cover, title, writer icon and name) above a ViewPager2 whose pages change only through the tab
 * row. onCreateView builds RecordBinding by hand, so binding and rootObject exist only after it
 * runs. setBottomBarVisible, showSelectedCount and the back callback all rely on those fields. A
 * back press first closes the open edit bar and calls listener.onHidden; only when the bar is gone
 * does it dismiss the fragment. handleIntent dismisses first, then moves the FolioActivity to the
 * chapter and page carried by a bookmark or highlight extra.
 */
package app.animation

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.gallelio.ui.activity.FolioActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.belnovex.mobile.R

import app.annotations.AnnotationStore
import app.ebook.EbookPagerAdapter
import app.ebook.model.Bookmark
import app.ebook.model.Highlight
import app.reader.listeners.ClickDispatcher
import app.reader.listeners.MultiActionClickListener
import app.reader.listeners.NavigationClickListener
import app.text.BlurTransformation
import app.text.TextHighlighter
import app.reader.PrefKeys
import app.databinding.EditTopBarBinding
import app.databinding.RecordBinding

import java.io.File

class RecordFragment : Fragment() {

    /**
     * Set from outside. A null listener means nobody is told when the edit bar closes.
     */
    var listener: RecordListener? = null
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: RecordBinding
    private lateinit var rootObject: LinearLayout
    private val TAG = "RecordFragment"

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Of these callbacks, onHidden is the one called here, when a back press or a tab change
     * closes the edit bar.
     */
    interface RecordListener {
        fun onShown()
        fun onReset()
        fun onHidden()
    }

    /**
     * Removes this fragment and pops the back stack, then ends the loading view and gives the
     * reader its own look back (setLoading(false), restoreReaderLook()) when the host is a FolioActivity. The
     * fragment must still be attached, or activity!! throws.
     */
    fun dismiss() {//프래그먼트를 밀어버린다.
        val supportFragmentManager = activity!!.supportFragmentManager
        // commit() is asynchronous and popBackStack is queued as well, so both take effect after
        // dismiss returns.
        supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        supportFragmentManager?.popBackStack()

        val realTimeRemoveObj = activity as FolioActivity?
        realTimeRemoveObj?.setLoading(false)
        realTimeRemoveObj?.restoreReaderLook()
    }

    /**
     * The 50dp bottom margin keeps the visible bar from covering the pager's last rows; GONE
     * rather than INVISIBLE lets the layout reclaim the bar's space.
     */
    fun setBottomBarVisible(isTrue: Boolean) {
        val editTopBar = binding.editTopBar
        val viewPager = binding.pager
        // Reassigning layoutParams below is what makes the pager lay out again with the new
        // margin.
        val layoutParam = viewPager.layoutParams as ViewGroup.MarginLayoutParams
        if(isTrue) {
            editTopBar.root.visibility = View.VISIBLE

            layoutParam.bottomMargin = TextHighlighter.dpToPx(50f).toInt()
            binding.pager.layoutParams = layoutParam
        } else {
            editTopBar.root.visibility = View.GONE
            layoutParam.bottomMargin = 0
            binding.pager.layoutParams = layoutParam

        }
        // Set on both paths so touches on the bar are consumed and don't reach views beneath it.
        editTopBar.root.isClickable = true
    }

    /**
     * RECORD_TYPE "BOOKMARK" takes the first branch; every other value, including a missing extra,
     * is treated as a highlight.
     */
    fun handleIntent(data: Intent) {
        dismiss()

        if (data.getStringExtra("RECORD_TYPE") == "BOOKMARK") {

            val activity = activity!! as FolioActivity
            // The fragment is already dismissed here, so a refused jump leaves the user on the
            // reader showing only the toast.
            if (PrefKeys.pageLoading) {
                Toast.makeText(activity, "페이지 로딩 중입니다.", Toast.LENGTH_SHORT).show()
                return
            }

            var pageSpineN = DEFAULT_INDEX
            var bookmark: Bookmark? = null
            bookmark = data.getParcelableExtra<Bookmark>("bookmark_item")
            // Without a bookmark_item extra, the reader stays on the chapter it shows.
            pageSpineN = activity.chapterIndex
            if (bookmark != null) {
                pageSpineN = bookmark.chapterNo
            }

            activity.showChapter(pageSpineN)
            // The bookmark's locator (AnimationHost.Annotation) ends with its page in the chapter,
            // reached as the saved page once the chapter has loaded.
            val page = bookmark?.cfi?.substringAfterLast('#')?.toIntOrNull()
            // Example: a cfi ending in "#3" is stored as page 2 (page - 1) in chapter pageSpineN.
            // A tail that isn't a number gives null, so only the chapter switch happens.
            if (page != null) {
                PrefKeys.savedPage = PrefKeys.buildPageInfo(pageSpineN, page - 1)
                // With no current host, only the stored savedPage remains.
                activity.currentHost()?.refreshContent()
            }

            return
        }

        //하이라이트를 원래가져왔던 화면 호출
        val activity = activity!! as FolioActivity
        // Any intent whose RECORD_TYPE is not BOOKMARK is handled as a highlight. Without
        // highlight_item, the reader shows its current chapter again.
        val item: Highlight? = data.getParcelableExtra("highlight_item")
        if (item != null) {
            // A highlight's pageNo is its chapter; it is written straight into chapterIndex before
            // showChapter.
            activity.chapterIndex = item.pageNo
        }
        if (item != null) {
            val page = item.chapterPage
            // Logs at error level only and has no effect on navigation.
            Log.e("FolioActivity", "setHighlightPage: ${activity.chapterIndex}, page: $page")
        }

        activity.showChapter(activity.chapterIndex)
        if (item != null) {
            // Same page - 1 rule as bookmarks: chapterPage 5 with pageNo 2 is stored as chapter 2,
            // page 4.
            PrefKeys.savedPage = PrefKeys.buildPageInfo(item.pageNo, item.chapterPage - 1)
            activity.currentHost()?.refreshContent()
        }
    }

    /**
     * Marks select-all on the edit bar once every record of the page is checked.
     */
    fun showSelectedCount(selected: Int, total: Int) {
        // Example: 3 of 3 selects the control; 0 of 0 leaves it off, so an empty page never shows
        // select-all as on.
        binding.editTopBar.selectAll.isSelected = total > 0 && selected == total
    }

    /**
     * Registering with this fragment as lifecycle owner keeps the callback active only while the
     * fragment is started, and removes it when the fragment is destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Enabled from the start (true), so it takes every back press while registered.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                //기할 동작을 수행
                if(binding.editTopBar.root.visibility == View.VISIBLE) {
                    if(listener != null) {
                        Log.e(TAG, "mItemListener")
                        listener?.onHidden()
                    }

                    setBottomBarVisible(false)

                } else {
                    dismiss()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(/*lifecycleOwner*/ this, callback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_record, container, false)

        // 필수 뷰가 없으면 해당 ID 이름으로 예외를 던진다
        fun <T : View> findRequiredView(parent: View, id: Int): T =
            ViewBindings.findChildViewById<T>(parent, id)
                ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        val btnBack = findRequiredView<LinearLayoutCompat>(view, R.id.BtnBack)
        val appBarLayout = findRequiredView<AppBarLayout>(view, R.id.appbar)
        val barViewStatus = findRequiredView<View>(view, R.id.barViewStatus)
        // Lookups whose result is not kept still fail fast with the resource name if the layout
        // lacks that id.
        findRequiredView<CoordinatorLayout>(view, R.id.coordinatorLayout)
        findRequiredView<ImageView>(view, R.id.iviewBack)
        val bookCover = findRequiredView<ImageView>(view, R.id.iviewBookCover)
        val bookImage = findRequiredView<ImageView>(view, R.id.iviewBookImg)
        val editTopBarView = findRequiredView<View>(view, R.id.layoutEditTopBar)
        // These three are searched inside the edit bar view, not the whole layout.
        val cancel = findRequiredView<LinearLayout>(editTopBarView, R.id.llayoutCancel)
        val submit = findRequiredView<LinearLayout>(editTopBarView, R.id.llayoutSubmit)
        val selectAll = findRequiredView<TextView>(editTopBarView, R.id.tviewSelectAll)
        // The edit bar's root must be a ConstraintLayout, or this cast throws.
        val editTopBar = EditTopBarBinding(editTopBarView as ConstraintLayout, cancel, submit, selectAll)
        findRequiredView<LinearLayout>(view, R.id.ll_middle_bar)
        val writerIcon = findRequiredView<LinearLayout>(view, R.id.llayoutWriterIcon)
        val belowAppbarLayout = findRequiredView<LinearLayout>(view, R.id.recordLinearlayoutBelowAppbar)
        findRequiredView<RelativeLayout>(view, R.id.rlayoutTopBar)
        val tabLayout = findRequiredView<TabLayout>(view, R.id.tlayoutRecord)
        findRequiredView<TextView>(view, R.id.toolbar_title)
        val cntChapter = findRequiredView<TextView>(view, R.id.tviewCntChapter)
        val status = findRequiredView<TextView>(view, R.id.tviewStatus)
        val title = findRequiredView<TextView>(view, R.id.tviewTitle)
        val writer = findRequiredView<TextView>(view, R.id.tviewWriter)
        val pager = findRequiredView<ViewPager2>(view, R.id.viewPager)
        findRequiredView<LinearLayout>(view, R.id.vw_record_line)

        // The inflated layout's root must be a LinearLayout, or this cast throws.
        rootObject = view as LinearLayout
        binding = RecordBinding(
            rootObject, btnBack, appBarLayout, barViewStatus, bookCover, bookImage, editTopBar,
            writerIcon, belowAppbarLayout, tabLayout, cntChapter, status, title, writer, pager
        )

        binding.btnBack.setOnClickListener(ClickDispatcher(this, 1))
        // A clickable root consumes touches so they don't fall through to the reader underneath.
        rootObject.isClickable = true

        //프래그먼트에 값을 전달받아와야(Bundle) 하는 경우
        if (arguments != null) {
            arguments!!.getSerializable("PUBLICATION")
        }

        /**총장수 표시하는 부분 */
        binding.cntChapter.text = "총 ${PrefKeys.cntChapter}권"

        /** 미완결 또는 완결이냐*/
        if (PrefKeys.status == "완결")
            // Any other status hides both the text and its separator bar as INVISIBLE, which keeps
            // their space in the row.
            binding.status.text = PrefKeys.status
        else {
            binding.status.visibility = View.INVISIBLE
            binding.barViewStatus.visibility = View.INVISIBLE
        }

        //책 표지작성하는 부분
        val filesDir = requireActivity().getExternalFilesDir(null)
        val coverDir = File(filesDir, "cover/")
        val coverFilePath = "${PrefKeys.bookId}_cover.jpg"
        // Example: bookId 123 gives cover/123_cover.jpg under the app's external files dir.
        val imgFile = File(coverDir, coverFilePath)
        if (imgFile.exists()) {
            // With a local file, bookImage shows it sharp and bookCover shows it blurred.
            // Otherwise only the blurred cover is loaded from PrefKeys.coverUrl, and bookImage
            // keeps its layout default.
            val drawable = Drawable.createFromPath(imgFile.absolutePath)
            binding.bookImage.setImageDrawable(drawable)
            Glide
                .with(this)
                .load(drawable) 
                .transform(BlurTransformation(requireContext()))
                .into(binding.bookCover)
        } else {
            val fullUrl = PrefKeys.coverUrl 
            Glide
                .with(this)
                .load(fullUrl) 
                .transform(BlurTransformation(requireContext())) 
                .into(binding.bookCover) 
        }

        //타이틀 부분 화/장 표시하는 부분
        val titleNo = "[${PrefKeys.titlePrefix}] ${PrefKeys.subject}"
        val spannableTitleString = SpannableStringBuilder(titleNo)

        val targetBracket ="[${PrefKeys.titlePrefix}]"
        TextHighlighter.highlightText(spannableTitleString, targetBracket)
        binding.title.text = spannableTitleString

        val iviewWriterIcon = binding.writerIcon
        if (PrefKeys.writerLevelIconUrl.isNotEmpty()) {
            val context = requireContext()
            val url = PrefKeys.writerLevelIconUrl

            // 이전 URL이 존재하면 초기화 (동일한 URL로 변경 시 중복 로딩 방지)
            if (iviewWriterIcon.tag != url) {
                iviewWriterIcon.removeAllViews() // 이전 뷰 제거

                // ImageView 생성
                val imageView = ImageView(context)

                try {
                    val uri = Uri.parse(url)
                    // Only http, https and android.resource URIs are sized and loaded; any other
                    // scheme, or a parse failure, still adds an empty ImageView and stores the URL
                    // tag.
                    if (uri.scheme == "http" || uri.scheme == "https" || uri.scheme == "android.resource") {
                        // 14dp is converted to pixels for the current density, for example 28 px
                        // at density 2.0. The width wraps the image that fitCenter scales to this
                        // height.
                        val imageHeightPx = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            14f, // 고정 높이
                            context.resources.displayMetrics
                        ).toInt()

                        val layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            imageHeightPx
                        )
                        imageView.layoutParams = layoutParams
                        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

                        // Glide를 사용하여 네트워크 이미지 로딩
                        val glideQueryRequest: RequestManager = Glide.with(context)
                        glideQueryRequest.load(url).fitCenter().into(imageView)
                    }
                } catch (e: Exception) {
                    // URL 오류 처리
                }

                // 새 ImageView 추가
                iviewWriterIcon.addView(imageView)
                // The stored tag is what the check above compares, so a later call with the same
                // URL keeps this view.
                iviewWriterIcon.tag = url // 현재 URL 태그 저장
            }

            iviewWriterIcon.visibility = View.VISIBLE
        } else {
            iviewWriterIcon.visibility = View.GONE
        }

        //작가명 표시하는 부분
        val writerNo = PrefKeys.writerName
        binding.writer.text = writerNo

        /**
         * EditBarBottom 관련
         */
        val editBind = binding.editTopBar
        editBind.cancel.setOnClickListener(MultiActionClickListener(this, 2))
        val nextOnClickListener = NavigationClickListener(this, 2)
        editBind.submit.setOnClickListener(nextOnClickListener)

        //ebooks 책 정보
        val args = Bundle()
        if (arguments != null) {
            args.putString("com.gallelio.extra.BOOK_ID", arguments?.getString("com.gallelio.extra.BOOK_ID"))
            args.putString("book_title", arguments?.getString("book_title"))
        }


        //북마크 파일이 없으면 화면비율을 맞춘다.
        val bookMark = AnnotationStore.getBookmarks(PrefKeys.bookCode)
        // A null bookmark list counts as empty. Only then is the area below the app bar sized to
        // the screen height, once the app bar has been measured.
        if ((bookMark?.size ?: 0) == 0) {
            val displayMetrics = DisplayMetrics()
            if (activity != null) activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            val screenHeight = displayMetrics.heightPixels

            // Runs once: ScreenHeightAdjuster removes itself on its first call.
            binding.appBarLayout.viewTreeObserver.addOnGlobalLayoutListener(ScreenHeightAdjuster(binding, screenHeight))
        }

        //화살표 nav 비활성화 작업
        binding.pager.isUserInputEnabled = false
        binding.pager.adapter = EbookPagerAdapter(
            activity = requireActivity(),
            bundle = args,
            listener = this
        )

        /**북마크, 하이라이트 탭 눌렀을 때의 동작 작업*/
        val mTab = binding.tabLayout
        // Each tab selection closes the edit bar and moves the pager to that tab's position.
        mTab.addOnTabSelectedListener(RecordTabListener(this, binding))

        return rootObject
    }
}
