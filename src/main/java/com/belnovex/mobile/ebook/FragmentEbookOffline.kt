/*
 * Shows the member's downloaded ebooks from the local Room store in a swipe-refreshable
 * RecyclerView, and switches the same RecyclerView to one book's chapter list when a book code is
 * set. Loads run on two AsyncTasks that query RoomHelper in the background, hold the fragment only
 * weakly, and in onPostExecute push results into the adapter and the host activity's list size
 * before finallyProcess stops the refresh indicator and progress popup. chapterListBookCode is the
 * shared state that decides which adapter refresh, resume, row lookups and clicks act on. The book
 * lists loaded here leave out books whose downloaded chapters are all samples. Scroll position is
 * saved in onSaveInstanceState and restored when the view is recreated.
 */
package com.belnovex.mobile.ebook

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.adapter.VisibleItemFinder
import app.popup.PopupQueue
import app.prefs.PrefsHelper
import app.ui.binding.SwipeListBinding
import app.util.AppUtils
import app.util.openReaderFromFile
import com.belnovex.mobile.R
import com.belnovex.mobile.ddd.presentation.util.isDarkMode
import com.belnovex.mobile.ebook.Room.RoomHelper
import com.belnovex.mobile.retrofit.model.ItemBookChapterInfo
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import com.belnovex.mobile.util.LinearLayoutManagerWithSmoothScroller
import java.io.File
import java.lang.ref.WeakReference

/**
 * Hosts are either ActivityEbookOffline or ActivityEbookOfflineSearch; every call into the host is
 * made through an is-check and a cast, so any other host is silently skipped.
 */
class FragmentEbookOffline : Fragment(), ViewTreeObserver.OnScrollChangedListener {
    /**
     * Detail info of the book whose chapter list is shown
     */
    var itemBookDetailInfo: ItemBookDetailInfo? = null
        /**
         * Written only by changeEbookChapterList, from Room, when a non-empty book code is given.
         */
        private set

    var isEbookOptionChange: Boolean = false
    /**
     * Guards chapter row clicks: the handler acts only while this is false and sets it to true on
     * entry; nothing in this class sets it back.
     */
    var isClicked: Boolean = false
    private var _binding: SwipeListBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    /**
     * These three counters are reset by both load tasks: page 1 of 1, and the loaded item count (0
     * for a null result).
     */
    private var mScrCurrentPage: Int = 0
    private var mScrTotalPage: Int = 0
    private var mScrTotalItems: Int = 0
    /**
     * -1 means no saved position; the restore in onViewCreated runs only when both values are zero
     * or more.
     */
    private var mScrollBarPosition = -1
    private var mScrollBarScrollY = -1

    /**
     * Created in onViewCreated and read by getListScrollInfo, so onSaveInstanceState depends on
     * the view having been created first.
     */
    private lateinit var recyclerViewPositionHelper: VisibleItemFinder
    /**
     * Replaced by changeEbookChapterList with an empty code, so the click lambdas read it at click
     * time to reach the current instance.
     */
    private lateinit var adapterBookEbookList: AdapterBookEbookList

    /** A click on row [index] of the offline book list, as the list's own row click does. */
    fun onOfflineItemClick(index: Int, view: View) = adapterBookEbookList.performItemClick(index, view)
    /**
     * Created only when changeEbookChapterList receives a non-empty code, which is the same call
     * that makes chapterListBookCode non-empty; every use below checks that code first, so the
     * lateinit is set whenever it is read.
     */
    private lateinit var adapterBookEbookChapterList: AdapterBookEbookChapterList
    /**
     * Passed as the sort order to the Room book query and the chapter query; getOrderbyFromRoom
     * stores a new value so later refreshes reuse it.
     */
    var optionOrderby: String = ""
    private var memberNum: String = ""

    // Book whose chapter list is shown; empty shows the book list
    var chapterListBookCode: String=""
        /**
         * Set only by changeEbookChapterList, before any chapter load starts, because the chapter
         * task reads it.
         */
        private set
    /**
     * Passed into each new chapter adapter when it is created.
     */
    var bookTitle: String = ""

    /**
     * View created
     *
     * @param view      The view
     * @param savedInstanceState     The saved instance state
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // View the list
        val listView = binding.recyclerView

        // Layout manager
        listView.layoutManager = LinearLayoutManagerWithSmoothScroller(activity)
        // Visible position helper
        recyclerViewPositionHelper = VisibleItemFinder.create(listView)

        // Adapter
        val context = requireContext()
        // Starts empty; CheckBookDataTask fills the adapter once the background query finishes.
        val list =   ArrayList<ItemBookDetailInfo>()
        adapterBookEbookList = AdapterBookEbookList(context, list, PrefsHelper.getString(requireContext(), "str_user_member_no"))

        // Book row click here only tells the host activity to switch; ActivityEbookOffline also
        // receives the title in bookTitle, while the search activity gets just the title text and
        // the code.
        adapterBookEbookList.setItemClick { position, view ->
            val info = adapterBookEbookList.getItem(position)

            if(info != null){
                val book_code = info.book_code

                if (activity is ActivityEbookOffline) {
                    (activity as ActivityEbookOffline).setTitleText(info.subject)
                    (activity as ActivityEbookOffline).bookTitle = info.subject
                    (activity as ActivityEbookOffline).changeEbookChapterList(book_code)
                }else if(activity is ActivityEbookOfflineSearch){
                    (activity as ActivityEbookOfflineSearch).setTitleText(info.subject)
                    (activity as ActivityEbookOfflineSearch).changeEbookChapterList(book_code)
                }
            }
        }
        listView.adapter = adapterBookEbookList

        // Restores the values saved by onSaveInstanceState under the same keys.
        if (savedInstanceState != null) {
            mScrollBarPosition = savedInstanceState.getInt("mScrollBarPosition")
            mScrollBarScrollY = savedInstanceState.getInt("mScrollBarScrollY")
        }

        // Scroll set
        if (mScrollBarPosition >= 0 && mScrollBarScrollY >= 0) {
            // A first row scrolled partly off the top has a negative top (e.g. -40), so such a
            // saved state fails the check above and the list opens at the top.
            val lm = listView.layoutManager as LinearLayoutManager?

            lm?.scrollToPositionWithOffset(mScrollBarPosition, mScrollBarScrollY)
        }

        // Refresh
        val swipeRefresh = binding.swipeRefresh
        // Pull-to-refresh goes through setListRefresh, which reloads whichever list
        // chapterListBookCode selects.
        swipeRefresh.isEnabled = true
        swipeRefresh.setOnRefreshListener{ setListRefresh() }

        // Load the list
        runCreateDataList()

    }

    /**
     * Load the book list in the given order, without sample-only books
     * @param value the order by
     */
    fun getOrderbyFromRoom(value : String) {
        // Stored before loading so the next refresh or background task uses the same order.
        optionOrderby = value
        val acceptList: ArrayList<ItemBookDetailInfo> = ArrayList()

        // Runs the Room queries on the calling thread; checkSampleExist fills acceptList and
        // returns the same list.
        val roundedNumbers :ArrayList<ItemBookDetailInfo> = checkSampleExist(requireContext(),optionOrderby,acceptList)
        // An empty result keeps the adapter's previous data, but the adapter is still notified.
        if (roundedNumbers.size != 0) {
            adapterBookEbookList.setData(roundedNumbers)
        }
        adapterBookEbookList.notifyDataSetChanged()
    }

    /**
    * Load the book list sorted by downloaded size, largest first
    */
    fun getOrderbyFromComparer() {
        val acceptList: ArrayList<ItemBookDetailInfo> = ArrayList()
        val removeList: ArrayList<ItemBookDetailInfo> = ArrayList()
        // Starts from the current order, then replaces it with a size sort below.
        val roundedNumbers :ArrayList<ItemBookDetailInfo> = checkSampleExist(requireContext(),optionOrderby,removeList)

        for(each in roundedNumbers){
            // Total bytes of the book's downloaded chapter files, 0 when Room returns null.
            val originSize : Long = RoomHelper.getAllFileSizeFromChapter(each.book_code,RoomHelper.getMemberNum(PrefsHelper.getString(context, "str_user_member_no")))?:0
            // Integer division to kilobytes: 5,000 bytes becomes 4 and anything under 1,024
            // becomes 0.
            each.ebookSize = originSize/1024
        }
        // Descending by size; sortWith is stable, so books with equal sizes keep their query
        // order.
        roundedNumbers.sortWith { obj1, obj2 -> obj2.ebookSize.compareTo(obj1.ebookSize) }
        for(each in roundedNumbers){
            acceptList.add(each)
        }

        // As in getOrderbyFromRoom, an empty result leaves the old rows in place.
        if (acceptList.size != 0) adapterBookEbookList.setData(acceptList)

        adapterBookEbookList.notifyDataSetChanged()
    }

    /**
     * Check data from sample chapter
     * @param context the context
     * @param orderby the order by
     * @param acceptList the list to add to
     * @return the books that have chapters other than samples
     */
    private fun checkSampleExist(context: Context,orderby:String,acceptList: ArrayList<ItemBookDetailInfo>): ArrayList<ItemBookDetailInfo> {

        // Downloaded books for the member, in the given order.
        val list = RoomHelper.selectEbookDownloadList(orderby,RoomHelper.getMemberNum(PrefsHelper.getString(context, "str_user_member_no")))
        for (info in list) {
            // Empty order string here; only whether any non-sample chapter exists matters.
            val chapterInfoList = RoomHelper.selectEbookChapterDownloadListWithoutSample(
                    info.book_code,
                    "", PrefsHelper.getString(context, "str_user_member_no"))

            // No non-sample chapters means every downloaded chapter of this book is a sample, so
            // the book is dropped.
            if (chapterInfoList.isEmpty()) {
                // It's all sample download
            } else {
                acceptList.add(info)
            }
        }
        // Returns the caller's list, so the caller's argument holds the result as well.
        return acceptList
    }


    /**
    * Book chapter data task
    */
    class CheckBookDataChapterTask(context: FragmentEbookOffline) : AsyncTask<Boolean, Void, List<ItemBookChapterInfo>?>() {

        private var mLoadingProgress: Boolean = false
        /**
         * Weak reference, so a task still running does not keep a closed fragment alive; each step
         * below checks it for null.
         */
        private val mWeakReference: WeakReference<FragmentEbookOffline>

        init {
            mWeakReference = WeakReference(context)
        }

        override fun doInBackground(vararg params: Boolean?): List<ItemBookChapterInfo>? {
            // A null first argument compares unequal to TRUE, giving false.
            mLoadingProgress = java.lang.Boolean.TRUE == params[0]

            try {
                val fragment = mWeakReference.get()

                // Load data from room
                if (fragment != null) {
                    // requireContext throws if the fragment has detached; that exception is caught
                    // below and the task returns null.
                    return RoomHelper.selectEbookChapterDownloadListWithoutSample(
                        fragment.chapterListBookCode,
                        fragment.optionOrderby
                        ,PrefsHelper.getString(fragment.requireContext(),"str_user_member_no"))
                }
            } catch (e: Exception) {
                // Logs the caller frame from the stack trace and falls through to return null.
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            }

            return null
        }

        /**
         * On post execute list cancel & list refresh
         *
         * @param items The items
         */
        @SuppressLint("NotifyDataSetChanged")
        override fun onPostExecute(items: List<ItemBookChapterInfo>?) {
            // A cancelled task leaves the list untouched.
            if (isCancelled) return

            val fragment = mWeakReference.get()
            if (fragment != null) {
                // Scroll

                fragment.mScrCurrentPage = 1
                fragment.mScrTotalPage = 1
                fragment.mScrTotalItems = items?.size ?: 0

                // Chapter list
                val chapterList = items as? ArrayList<ItemBookChapterInfo> ?: ArrayList()
                fragment.adapterBookEbookChapterList.setData(chapterList)

                // Host activity shows the chapter count; other hosts get nothing.
                if( fragment.activity is ActivityEbookOffline){
                    (fragment.activity as ActivityEbookOffline).setListSize(chapterList.size)
                }else if(fragment.activity is ActivityEbookOfflineSearch){
                    (fragment.activity as ActivityEbookOfflineSearch).setListSize(chapterList.size)
                }


                fragment.binding.recyclerView.invalidate()
                // Notifies whichever adapter the RecyclerView currently holds.
                fragment.binding.recyclerView.adapter?.notifyDataSetChanged()

                // Finish progress
                fragment.finallyProcess()
            }
        }
    }

    /**
    * Book data task
    */
    class CheckBookDataTask(context: FragmentEbookOffline) : AsyncTask<Boolean, Void, List<ItemBookDetailInfo>?>() {

        private var mLoadingProgress: Boolean = false
        private val mWeakReference: WeakReference<FragmentEbookOffline>

        init {
            mWeakReference = WeakReference(context)
        }

        /**
         * Never returns null: a detached fragment or a failed query yields an empty list.
         */
        override fun doInBackground(vararg params: Boolean?): List<ItemBookDetailInfo> {
            mLoadingProgress = java.lang.Boolean.TRUE == params[0]
            val acceptList: ArrayList<ItemBookDetailInfo> = ArrayList()

            try {
                val fragment = mWeakReference.get()
                // Load data from room

                if (fragment != null) {

                    // Same sample-only filter as checkSampleExist, done here off the main thread
                    // using the stored optionOrderby.
                    val list = RoomHelper.selectEbookDownloadList(fragment.optionOrderby,RoomHelper.getMemberNum(PrefsHelper.getString(fragment.requireContext(), "str_user_member_no")))
                    for (info in list) {
                        val chapterInfoList = RoomHelper.selectEbookChapterDownloadListWithoutSample(
                            info.book_code,
                            "",PrefsHelper.getString(fragment.requireContext(),"str_user_member_no")
                        )

                        // Books with only sample chapters are skipped.
                        if (chapterInfoList.isEmpty()) {
                            // It's all sample download
                        } else {
                            acceptList.add(info)
                        }
                    }
                }

            } catch (e: Exception) {
                AppUtils.logError(Thread.currentThread().stackTrace[2].toString(), e)
            }

            return acceptList
        }


        /**
         * On post execute list cancel & list refresh
         *
         * @param items The items
         */
        @SuppressLint("NotifyDataSetChanged")
        override fun onPostExecute(items: List<ItemBookDetailInfo>?) {
            // A cancelled task leaves the list untouched.
            if (isCancelled) return

            val fragment = mWeakReference.get()
            if (fragment != null) {
                // Scroll

                fragment.mScrCurrentPage = 1
                fragment.mScrTotalPage = 1
                fragment.mScrTotalItems = items?.size ?: 0

                // Book list
                if(items?.size?:0 > 0){
                    fragment.handleBlank(true,"구매하신 작품이 없습니다.")
                    // The background step always returns an ArrayList, so this cast holds.
                    fragment.adapterBookEbookList.setData(items as MutableList<ItemBookDetailInfo>)

                    if( fragment.activity is ActivityEbookOffline){
                        (fragment.activity as ActivityEbookOffline).setListSize(items.size)
                    }else if(fragment.activity is ActivityEbookOfflineSearch){
                        (fragment.activity as ActivityEbookOfflineSearch).setListSize(items.size)
                    }

                    // Records the loaded count on the adapter, e.g. 12 books gives 12.
                    fragment.adapterBookEbookList.itemDefaultNum = items.size
                }else{
                    // No books: setData is not called, so the adapter keeps whatever rows it
                    // already had.
                    fragment.handleBlank(false,"검색 결과가 없습니다.")
                }



                fragment.binding.recyclerView.invalidate()
                if (fragment.binding.recyclerView.adapter != null) {
                    // Redraws the current adapter, book or chapter, whichever is attached.
                    fragment.binding.recyclerView.adapter?.notifyDataSetChanged()
                }

                // Finish progress
                fragment.finallyProcess()
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            // Same saved keys as in onViewCreated; this callback runs after onViewCreated.
            mScrollBarPosition = savedInstanceState.getInt("mScrollBarPosition")
            mScrollBarScrollY = savedInstanceState.getInt("mScrollBarScrollY")
        }
        // Prepares RoomHelper's download user from the context.
        RoomHelper.initializeDownloadUser(requireContext())
    }

    /**
     * Saved instance state
     *
     * @param outState The out state
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Refreshed from prefs on every save.
        memberNum = PrefsHelper.getString(requireContext(), "str_user_member_no")


        // Scroll value
        getListScrollInfo()

        outState.putInt("mScrollBarPosition", mScrollBarPosition)
        outState.putInt("mScrollBarScrollY", mScrollBarScrollY)
    }

    /**
     * Create view
     * Bind the layout views
     *
     * @param savedInstanceState The saved instance state
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Root must be a SwipeRefreshLayout, since it is cast to one below.
        val view = inflater.inflate(R.layout.ddd_setting_category_offline_booklist, container, false)

        // Id of the first view that is missing from the layout
        var missingId = R.id.ddd_ico_book_no
        val emptyIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.ddd_ico_book_no)
        if (emptyIcon != null) {
            missingId = R.id.llayoutNotice
            val contentLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutNotice)
            if (contentLayout != null) {
                missingId = R.id.llayoutRview
                val emptyLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llayoutRview)
                if (emptyLayout != null) {
                    missingId = R.id.rview
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rview)
                    if (recyclerView != null) {
                        // ClassCastException if the layout root is not a SwipeRefreshLayout.
                        val swipeRefresh = view as SwipeRefreshLayout
                        missingId = R.id.tviewNotice
                        val emptyText = ViewBindings.findChildViewById<TextView>(view, R.id.tviewNotice)
                        if (emptyText != null) {
                            // The root is passed twice, as the binding's root and as its
                            // swipeRefresh view.
                            _binding = SwipeListBinding(swipeRefresh, emptyIcon, contentLayout, emptyLayout, recyclerView, swipeRefresh, emptyText)

                            return binding.root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Reached only when one of the five child views is absent from the inflated layout.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Destroy view
     * Release the recycler view
     */
    override fun onDestroyView() {
        // Detaches the layout manager and adapter from the RecyclerView before the view goes away.
        binding.recyclerView.layoutManager = null
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }


    /**
     * Load the list
     */
     fun runCreateDataList() {
        // Passes userVisibleHint as the task flag; AsyncTask.execute uses the serial default
        // executor, so repeated loads queue one after another.
        CheckBookDataTask(this).execute(userVisibleHint)
    }

    /**
     * Refresh the list
     */
    fun setListRefresh() {
        // Both branches call runListRefresh, so every host gets the same refresh.
        if(activity is ActivityEbookOffline || activity is ActivityEbookOfflineSearch){
            runListRefresh()
        }else{
            runListRefresh()
        }
    }


    /**
     * Refresh the book list or the chapter list
     */
    private fun runListRefresh() {
        // Empty book code means book list mode.
        if(!AppUtils.hasText(chapterListBookCode)){
            runCreateDataList()
        }else{
            runCreateDataChapterList()
        }

    }


    /**
     * Show the chapter list of the book, or the book list when the code is empty
     */
    @SuppressLint("NotifyDataSetChanged")
    fun changeEbookChapterList(bookCode : String) {
        // Set first, since the chapter task and every later mode check read it.
        chapterListBookCode = bookCode
        if (AppUtils.hasText(bookCode)) {
            // Detail info of the chosen book for this member.
            itemBookDetailInfo = RoomHelper.selectEbookDetailInfo(chapterListBookCode,PrefsHelper.getString(requireContext(),"str_user_member_no"))

            // New adapter per book, starting empty until the chapter task finishes.
            adapterBookEbookChapterList =  AdapterBookEbookChapterList(requireContext(),this,bookTitle, ArrayList())

            adapterBookEbookChapterList.setItemClick { position, view ->
                val info: ItemBookChapterInfo? = adapterBookEbookChapterList.getItem(position)
            if(!isClicked){
                isClicked = true
                if (info != null) {
                    // Member-specific path for the chapter file, tried first.
                    val filePath = RoomHelper.selectEbookDownloadFilepath(info.cid,PrefsHelper.getString(requireContext(),"str_user_member_no"))
                    // Second path kept for the chapter, used only when the first file does not
                    // exist.
                    val downloadFilePath: String? = RoomHelper.selectEbookDownloadFilepathOnly(info.cid)?.downloadFilePath
                    // Opening the reader also records the book as recently read; if neither file
                    // exists, no reader opens.
                    if (File(filePath).exists()) {
                        openReaderFromFile(filePath,PrefsHelper.getString(requireContext(),"str_user_member_no"),info.cid,chapterListBookCode,info.sortno,false,true)
                        RoomHelper.updateRecentRead(chapterListBookCode,PrefsHelper.getString(requireContext(),"str_user_member_no"))
                        Toast.makeText(activity, "작품을 엽니다.", Toast.LENGTH_SHORT).show()
                    }else if (AppUtils.hasText(downloadFilePath) && File(downloadFilePath).exists()) {
                        RoomHelper.selectEbookDownloadFilepathFileOnly(info.cid,PrefsHelper.getString(requireContext(),"str_user_member_no"))
                        Toast.makeText(activity, "작품을 엽니다.", Toast.LENGTH_SHORT).show()

                        openReaderFromFile(downloadFilePath ?: "",PrefsHelper.getString(requireContext(),"str_user_member_no"),info.cid,chapterListBookCode,info.sortno,false,true)
                        RoomHelper.updateRecentRead(chapterListBookCode,PrefsHelper.getString(requireContext(),"str_user_member_no"))
                    }
                }
            }
            }


            // Swaps the RecyclerView to the chapter adapter before loading, so the task's notify
            // reaches it.
            binding.recyclerView.adapter = adapterBookEbookChapterList

            runCreateDataChapterList()

        } else {
            // Empty code returns to book list mode with a fresh adapter that the book task fills.
            adapterBookEbookList =  AdapterBookEbookList(requireContext(),ArrayList(),PrefsHelper.getString(requireContext(),"str_user_member_no"))

            // Unlike the click set in onViewCreated, this one both tells the host activity and
            // switches this fragment itself through the call below.
            adapterBookEbookList.setItemClick { position, v ->

                val info = adapterBookEbookList.getItem(position)

                if (info != null) {
                    val bookCode = info.book_code

                    if (activity is ActivityEbookOffline) {
                        (activity as ActivityEbookOffline).changeEbookChapterList(bookCode)
                        (activity as ActivityEbookOffline).setTitleText(info.subject)
                    }else if(activity is ActivityEbookOfflineSearch){
                        (activity as ActivityEbookOfflineSearch?)?.changeEbookChapterList(bookCode)
                        (activity as ActivityEbookOfflineSearch).setTitleText(info.subject)
                    }

                    changeEbookChapterList(bookCode)
                }
            }
            binding.recyclerView.adapter = adapterBookEbookList
            // Reloads books with the stored optionOrderby.
            runCreateDataList()

        }
    }

    private fun runCreateDataChapterList(){
        // Same queued AsyncTask pattern as runCreateDataList, for the current book code.
        CheckBookDataChapterTask(this).execute(userVisibleHint)
    }

    /**
     * Get list scroll info
     */
    private fun getListScrollInfo() {
        // Adapter position of the first visible row.
        mScrollBarPosition = recyclerViewPositionHelper.findFirstVisiblePosition()

        val view = binding.recyclerView.getChildAt(0)
        // Pixel top of the first attached child, which is the first visible row: a row scrolled 30
        // px off the top gives -30; no children gives 0.
        mScrollBarScrollY = view?.top ?: 0

    }


    override fun onResume() {
        super.onResume()
        // Only the fragment the user can see redraws on resume.
        if(userVisibleHint){
            checkChangeData()
        }
    }

    /**
     * Redraws the current adapter without querying Room again.
     */
    fun checkChangeData(){
        if(AppUtils.hasText(chapterListBookCode)){
            adapterBookEbookChapterList.notifyDataSetChanged()
        }else{
            adapterBookEbookList.notifyDataSetChanged()
        }
    }


    /**
     * Use to check progress of loading.
     */
    fun finallyProcess() {
        // Only the visible fragment stops the indicator and the popup.
        if (userVisibleHint) {
            // Stop the refresh indicator
            if (binding.swipeRefresh.isRefreshing) {
                binding.swipeRefresh.isRefreshing = false
            }

            // Popup - finish the progress dialog
            if (PopupQueue.INSTANCE.isDialogShowing()) {
                // Loader popup id kept in prefs; a value above 0 means one was registered.
                val loaderId = PrefsHelper.getInt(activity,"int_set_tab_list_type_progress_loader_id")
                if (loaderId > 0) {
                    PopupQueue.INSTANCE.removeId(loaderId)
                    // Resets the stored id to 0 after removing that popup.
                    PrefsHelper.putInt(activity,0,"int_set_tab_list_type_progress_loader_id")
                }
            }
        }
    }

    fun getChapterInfo(position: Int): ItemBookChapterInfo? {
        if(AppUtils.hasText(chapterListBookCode)){
            return adapterBookEbookChapterList.getItem(position)
        }
        // Book list mode returns a new empty ItemBookChapterInfo, not null.
        return ItemBookChapterInfo()
    }
    
    fun setChapterInfo(pos:Int,info: ItemBookChapterInfo?) {
        // Ignored in book list mode or when info is null.
        if(AppUtils.hasText(chapterListBookCode)){
            if(info != null) adapterBookEbookChapterList.replaceDataRow(pos,info)
        }
    }
    
    // Filter the book list by keyword
    fun search(keyword: String){

        // The adapter applies the filter itself; the loop below only counts matches for the notice
        // and the host's list size.
        adapterBookEbookList.search(keyword)
        var len = 0
        for (itemBookDetailInfo in adapterBookEbookList.getmItemBookInfoList())
            // Case-sensitive substring match; an empty keyword matches every entry, so len is the
            // full count.
            if(itemBookDetailInfo.subject.contains(keyword,false))len ++
        if(len == 0){


            // No matches calls handleBlank with false, which shows the content layout and hides
            // the empty layout.
            handleBlank(false,"검색결과가 없습니다.")
        }else{
            handleBlank(true,"검색결과가 없습니다.")

        }

        // Host found through context here, where other methods use activity.
        if( context is ActivityEbookOffline){
            (context as ActivityEbookOffline).setListSize(len)
        }else if(context is ActivityEbookOfflineSearch){
            (context as ActivityEbookOfflineSearch).setListSize(len)
        }

        adapterBookEbookList.notifyDataSetChanged()

    }

    override fun onScrollChanged() {


    }

    /**
     * true hides contentLayout and shows emptyLayout with the message; false does the reverse,
     * ignores the message, and sets the icon for the current theme.
     */
    fun handleBlank(value:Boolean,message:String){
        if(value) {
            binding.contentLayout.visibility = View.GONE
            binding.emptyLayout.visibility = View.VISIBLE
            binding.emptyText.setText(message)
        }
        else {
            binding.contentLayout.visibility = View.VISIBLE
            binding.emptyLayout.visibility = View.GONE

            // Dark mode gets the night icon; a null activity falls to the day icon.
            if (activity?.isDarkMode() == true) {
                binding.emptyIcon.setImageResource(R.drawable.ddd_ico_book_no_night)
            } else {
                binding.emptyIcon.setImageResource(R.drawable.ddd_ico_book_no)
            }
        }
    }



}
