/*
 * Shows a grid of ViewerTheme entries passed in the fragment arguments and applies a tapped theme
 * through themeListFragment. onCreate gets imageLoader and reads the list and grid sizes.
 * onViewCreated marks each theme's downloadState from the cache, then wires ThemeAdapter and
 * ThemeTouchListener. A tap on a state-1 theme applies it at once; any other theme is applied only
 * when all its image URLs are cached, and otherwise a download starts and ThemeDownloadCallback
 * applies it or resets it. themeListFragment is not assigned in this class, and several paths
 * dereference it with !!, so it must be set before taps arrive.
 */
package app.booklist2

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ThemeAdapter
import app.model.ViewerTheme
import app.net.BooleanCallback
import app.net.ImageLoader
import app.util.AppUtils
import com.belnovex.mobile.R
import app.util.StringHelpers

class ThemeSettingFragment : Fragment() {

    companion object {
        const val INITIAL_INDEX: Int = 0
    }

    lateinit var imageLoader: ImageLoader

    var themeList: ArrayList<ViewerTheme> = ArrayList<ViewerTheme>()
    /**
     * lineCount is only passed on to ThemeAdapter; lineItemCount is also the grid's span count;
     * both default to 1 when the arguments lack them.
     */
    var lineCount: Int = 1
    var lineItemCount: Int = 1
    lateinit var recyclerView: RecyclerView
    var adapter: ThemeAdapter? = null
    var themeListFragment: ViewerSettingFragment? = null

    /**
     * The detector lets only a completed single tap through: onSingleTapUp returning true makes
     * onTouchEvent report true on the finger-up of a tap.
     */
    val tapDetector: GestureDetector =
        GestureDetector(activity, SingleTapListener())

    class SingleTapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    }

    class ThemeTouchListener(private val fragment: ThemeSettingFragment) : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val childView: View?
            var item: ViewerTheme

            childView = rv.findChildViewUnder(e.x, e.y)
            // Handling needs both a child under the touch point and a confirmed tap; other touches
            // only reach the detector.
            if (childView != null && fragment.tapDetector.onTouchEvent(e)) {
                val position = rv.getChildAdapterPosition(childView)

                if (fragment.adapter != null) {
                    item = (fragment.adapter!!.getItem(position)) as ViewerTheme

                    // State 1 applies the theme without checking the cache; for other states the
                    // full URL array from AppUtils decides.
                    when (item.state) {
                        1 -> {
                            fragment.adapter!!.selectItem(position)
                            fragment.themeListFragment!!.loadThemeById(item.id)
                            fragment.themeListFragment!!.themeAdapter?.notifyDataSetChanged()
                        }
                        else -> {
                            val urls = AppUtils.getImageUrlArray(item)
                            if (fragment.imageLoader.allCached(urls)) {
                                // With all images cached but no themeListFragment, a failure toast
                                // replaces applying the theme.
                                if (fragment.themeListFragment != null) {
                                    fragment.adapter!!.selectItem(position)
                                    fragment.themeListFragment!!.loadThemeById(item.id)
                                    fragment.themeListFragment!!.themeAdapter?.notifyDataSetChanged()
                                } else {
                                    Toast.makeText(fragment.activity, "테마 적용 실패.", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                // The download result arrives later through ThemeDownloadCallback,
                                // which keeps the position and item from this tap.
                                AppUtils.loadImagesWithLoader(fragment.imageLoader, item, ThemeDownloadCallback(this, urls, position, item))
                            }
                        }
                    }
                }
            }
            // Returning false means this listener never intercepts, so the RecyclerView still
            // scrolls and handles the touch normally.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            // not used
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            // not used
        }
        /**
         * A true result applies the theme only if every URL is now cached; any other outcome
         * resets the row's downloadState to "none", redraws that row and shows a failure toast.
         */
        class ThemeDownloadCallback(private val touchListener: ThemeTouchListener, private val urls: Array<String?>?, private val position : Int, private val item : ViewerTheme) : BooleanCallback {
            override fun onResult(result: Boolean) {
                val fragment = touchListener.fragment
                if (result) {
                    val allCached = fragment.imageLoader.allCached(urls)
                    if (allCached) {
                        fragment.adapter!!.selectItem(position)
                        fragment.themeListFragment!!.loadThemeById(item.id)
                        fragment.themeListFragment!!.themeAdapter?.notifyDataSetChanged()
                    } else {
                        val adapter = fragment.adapter!!
                        val theme = adapter.getItem(position) as ViewerTheme
                        theme.downloadState = "none"
                        // Writing the item back and notifying only this position redraws that
                        // single row.
                        adapter.items[position] = theme
                        adapter.notifyItemChanged(position)
                        Toast.makeText(fragment.activity, "테마 다운로드 실패.", Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    val adapter = fragment.adapter!!
                    val theme = adapter.getItem(position) as ViewerTheme
                    theme.downloadState = "none"
                    adapter.items[position] = theme
                    adapter.notifyItemChanged(position)
                    Toast.makeText(fragment.activity, "테마 다운로드 실패.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // imageLoader uses this fragment's LoaderManager, while the adapter below is given the
        // activity's.
        this.imageLoader =
            ImageLoader.obtain(activity, LoaderManager.getInstance(this))

        // Starting from an empty list means missing arguments or a missing "theme_list" key leave
        // the grid empty.
        themeList = ArrayList()

        val arguments = arguments
        arguments?.let {
            if (it.containsKey("theme_list")) {
                // !! throws if the key is present but holds a null list.
                themeList = it.getParcelableArrayList<ViewerTheme>("theme_list")!!
            }
            if (it.containsKey("theme_list_line_count")) {
                lineCount = it.getInt("theme_list_line_count")
            }
            if (it.containsKey("theme_list_line_item_count")) {
                lineItemCount = it.getInt("theme_list_line_item_count")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_viewer_menu_setting_theme,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recyclerView)

        recyclerView.apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            addOnItemTouchListener(ThemeTouchListener(this@ThemeSettingFragment))
        }

        val lm: RecyclerView.LayoutManager =
            GridLayoutManager(activity, lineItemCount).apply {
                reverseLayout = false
            }
        recyclerView.layoutManager = lm

        val a = ThemeAdapter(activity, LoaderManager.getInstance(requireActivity()), lineCount, lineItemCount)
        adapter = a

        // With an empty list the adapter's items are left untouched and notifyDataSetChanged is
        // not called.
        if (themeList.size > 0) {
            // mark each theme as downloaded or not, depending on whether its images are cached
            for (i in themeList.indices) {
                // The downloaded mark comes from the file name of imageUrl alone; a tap checks the
                // full URL array separately.
                if (imageLoader.isCached(StringHelpers.fileNameOfUrl(themeList[i].imageUrl))) {
                    themeList[i].downloadState = "downloaded"
                } else {
                    themeList[i].downloadState = "none"
                }
            }
            a.items = themeList
            a.notifyDataSetChanged()
        }
        recyclerView.adapter = a
    }
}
