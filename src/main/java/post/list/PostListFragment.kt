/*
 * Shows a paged list of posts for a category, with a spinner to switch categories. onCreate reads
 * the category list and sort order from the arguments. onViewCreated builds one shared GET request
 * and sends the first page. The scroll listener and CategorySpinnerListener change that same
 * request's page or category before sending it again. OnNetDataComplete decodes each response,
 * replacing the adapter's list for page 1 and appending for later pages. Every enqueue first
 * checks and sets the loading flag.
 */
package post.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.ApiRequestHelper
import app.board.PostListAdapter
import app.net.HttpResponse2
import app.net.HttpRequest
import app.net.ImageLoader
import app.net.ResponseHandler2
import app.net.ResponseListener
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import app.request.RequestParams
import app.ui.binding.RecyclerSpinnerBinding
import app.util.RequestCounter
import com.belnovex.mobile.R
import com.belnovex.mobile.view.contentboard.model.ItemPost
import com.belnovex.mobile.view.contentboard.model.ItemPostCategory
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlin.math.ceil
import org.json.JSONObject

class PostListFragment : Fragment(), ResponseListener {

    lateinit var binding: RecyclerSpinnerBinding
    /**
     * Must be set from the arguments in onCreate; onViewCreated reads it, so a missing category
     * argument throws there.
     */
    lateinit var itemPostCategory : ItemPostCategory.Item
    var requestCode = 0
    /**
     * The single request reused for every page and category; page and category_id are changed on
     * it in place.
     */
    var requestParams: HttpRequest? = null
    var loader: ImageLoader? = null
    var loading = false
    /**
     * Page count derived from the last response; it stays 0 until one arrives, which also keeps
     * scroll paging from starting.
     */
    var totalPages = 0 // 0
    /**
     * Page of the last response, or the page just requested by the scroll listener.
     */
    var currentPage = 0 // 0
    var orderBy = ""
    val adapter = PostListAdapter()
    val orderByArgKey = "argument_oredrby"
    val categoryArgKey = "argument_post_category"

    // ItemPost : 한 번의 요청에서 받아오는 정보
    override fun OnNetDataComplete(response: HttpResponse2?) {
        // Any response ends the pending load; one that fails handling is otherwise ignored.
        loading = false
        if (ResponseHandler2.handleResponse(response, true, true)) {
            val jsonObject = JSONObject(response?.body)
            // A new Json instance configured by JsonConfigAction is built for each response.
            val json = Json(builderAction = JsonConfigAction)
            val bodyStr = jsonObject.toString()
            // The body is parsed by org.json first and serialised again before being decoded into
            // ItemPost.Item.
            val item = json.decodeFromString<ItemPost.Item>(bodyStr)
            val posts = item.posts
            if (posts != null) {
                val page: Int = item.page
                currentPage = page
                // Rounds up: total_cnt 45 with offset 20 gives 2.25, so 3 pages.
                totalPages = ceil(item.total_cnt.toDouble() / item.offset).toInt()
                val countStr: String = item.total_cnt.toString()
                binding.postCountText.text = countStr
                if (page <= 1) {
                    adapter.posts = posts
                    adapter.notifyDataSetChanged()
                } else {
                    // Captured before addAll so the inserted range starts at the old end; 10
                    // existing posts plus 10 new ones notify positions 10 to 19.
                    val beforeSize = adapter.itemCount
                    adapter.posts?.addAll(posts)
                    adapter.notifyItemRangeInserted(beforeSize, posts.size)
                }
                // loading has already been cleared when the response arrived.
                if (loading) loading = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments // 카테고리 정보를 받아오자!
        if (args != null) {
            var jsonStr: String? = args.getString(categoryArgKey)
            if (jsonStr != null) {
                itemPostCategory = Json.decodeFromString<ItemPostCategory.Item>(jsonStr)
            }
            jsonStr = args.getString(orderByArgKey)
            if (jsonStr != null) {
                orderBy = jsonStr
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            RecyclerSpinnerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loader = ImageLoader(context, activity?.supportLoaderManager)
        // Taken once per view creation and offset by 1000000, unlike the 4000000 offset used in
        // BlockDialogs.
        requestCode = RequestCounter.INSTANCE.getNumber() + 1000000
        val ctx: Context? = context
        if (ctx != null) {
            val params = HttpRequest()
            params.method = "GET"
            // The token is added only when prepareRequest returns true.
            if (ApiRequestHelper.prepareRequest(
                    ServerConfig.INSTANCE, "api_post_list", ServerConfig.getString("api_host"), params, ctx, ctx!!
                )
            ) {
                val token = PrefsHelper.getString(ctx, "str_user_token")
                params.addParam("token", token)
            }
            // addPagedParam receives the sort order from the arguments and 1 as the starting value
            // for the "page" key.
            RequestParams.addPagedParam(params, "orderby", orderBy, 1, "page")
            params.addParam("ul", "ko")
            requestParams = params
        } else {
            // Without a context no request is built, and the enqueues below pass null.
            requestParams = null
        }
        adapter.context = ctx
        binding.recyclerView.setAdapter(adapter)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context)
        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.addOnScrollListener(scrollListener)
        // 카테고리 로딩영역 어댑터 적용
        // 스피너 사용은 기본적으로 이렇게 !
        val curCategory: ItemPostCategory.Item = itemPostCategory
        val spinnerView: Spinner = binding.spinnerCategory
        val categoryAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item_gravity_center, curCategory.data)
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerView.setAdapter(categoryAdapter)
        val listener = CategorySpinnerListener(this)
        binding.spinnerCategory.onItemSelectedListener = listener
        // Sends the first page; the flag stops the spinner and scroll listener from sending
        // another until a response clears it.
        if (!loading) {
            loading = true
            loader?.enqueue(requestCode, requestParams, this, true)
        }
    }

    // 목록 끝까지 스크롤되면 다음 페이지를 요청한다
    val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(rv, dx, dy)
            // 스크롤이 제일 내려가면 이어서 요청!
            val layoutManager = rv.layoutManager as LinearLayoutManager?
            checkNotNull(layoutManager)
            // With an empty adapter this is -1, the same as itemCount below, so an empty list also
            // counts as scrolled to the end.
            val lastItem = layoutManager.findLastCompletelyVisibleItemPosition()
            val itemCount = rv.adapter!!.itemCount - 1
            if (!binding.recyclerView.canScrollVertically(1)) {
                if (lastItem == itemCount) {
                    // Paging continues while pages remain: after page 2 of 3 it requests page 3,
                    // and after page 3 of 3 the check 3 >= 4 fails.
                    if (!loading && totalPages >= currentPage + 1) {
                        val params = requestParams
                        if (params != null) {
                            // currentPage takes the new page number now, before the response
                            // arrives, which then overwrites it with the page it reports.
                            currentPage = params.addToPage(1)
                            if (currentPage > 0) {
                                if (!loading) {
                                    loading = true
                                    loader?.enqueue(requestCode, requestParams, this@PostListFragment, true)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Json(builderAction) applies this to configure the decoder used for each post list response.
     */
    object JsonConfigAction : (JsonBuilder) -> Unit {
        override fun invoke(builder: JsonBuilder) {
            // Unknown keys are skipped, lenient input is accepted, and a null for a non-null
            // property or an unknown enum value falls back to the property's default.
            builder.ignoreUnknownKeys = true
            builder.isLenient = true
            builder.coerceInputValues = true
        }
    }

    companion object {
    }
}
