/*
 * Shows a post screen with two pages, one per sort key, and requests the post-category endpoint
 * configured in ServerConfig when it is created. The pager adapter builds one list fragment per
 * page from that page's key and the current category, and the two tab layouts get click listeners.
 */
package com.belnovex.mobile.view.contentboard

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.auth2.UserManager
import app.base.BaseActivity
import app.ui.binding.PostActivityBinding
import com.belnovex.mobile.R
import com.belnovex.mobile.view.contentboard.model.ItemPostCategory
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.reader.listeners.MultiTargetClickListener
import app.reader.listeners.NavigationClickListener
import app.net.HttpRequest
import post.list.PostListFragment
import app.prefs.ApiRequests
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.util.ReportResultCallback
import app.util.RequestCounter

class PostActivity: BaseActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val title = "예시앱 포스트"
    internal lateinit var binding: PostActivityBinding
    /**
     * Page order: index 0 sorts by "redate" and index 1 by "cnt_recom"; getItemCount follows the
     * size of this list.
     */
    private val categoryKeys = arrayListOf("redate", "cnt_recom")
    val backgroundColor = "#4DFDFDFD"
    val textColor = "#FDFDFD"
    val subTabPositionKey = "subtabposition"


    inner class PostPagerAdapter(activity: PostActivity) : FragmentStateAdapter(activity) {
        override fun createFragment(position: Int): Fragment {
            val key = categoryKeys[position]
            // itemPostCategory must be assigned before the pager creates a page, or this access
            // throws UninitializedPropertyAccessException.
            val item = itemPostCategory
            val fragment = PostListFragment()
            val bundle = Bundle()
            bundle.putString(fragment.orderByArgKey, key)
            // The category travels as a JSON string, so the fragment has to decode it with the
            // same serializer.
            bundle.putString(fragment.categoryArgKey, Json.encodeToString(item))
            fragment.arguments = bundle
            return fragment
        }

        override fun getItemCount(): Int {
            return categoryKeys.size
        }
    }

    lateinit var itemPostCategory: ItemPostCategory.Item

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_post)
        setTitle(title)

        // Swiping is off, so only the two tab click listeners change pages.
        binding.viewPager.isUserInputEnabled = false
        binding.llayoutRedate.setOnClickListener(NavigationClickListener(this, 14))
        binding.llayoutCntRecom.setOnClickListener(MultiTargetClickListener(this, 16))


        // The request id is the shared counter's current value shifted by a fixed offset.
        val reqId = RequestCounter.INSTANCE.number + 4000000
        val request = HttpRequest().apply {
            method = "GET"
            url = ServerConfig.getString("api_host") + ServerConfig.getString("api_post_category")
            addAllParams(ApiRequests.buildCommonPairs(this@PostActivity))
            // The user token is sent only when a valid one is stored; otherwise the request
            // carries just the common parameters.
            if (UserManager.hasValidToken(this@PostActivity)) {
                addParam("token", PrefsHelper.getString(this@PostActivity,"str_user_token"))
            }
        }
        netManager.enqueue(reqId, request, ReportResultCallback(this, 1), true)
    }
}
