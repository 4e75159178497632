/*
 * Handles a network result in one of two modes: mode 0 confirms a book report with a toast and
 * closes the activity, and any other mode loads post categories into PostActivity and sets up its
 * pager. Both paths act only when ResponseHandler2.handleResponse accepts the response. The
 * context must be an Activity for mode 0 and a PostActivity otherwise.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.belnovex.mobile.R
import com.belnovex.mobile.view.contentboard.PostActivity
import com.belnovex.mobile.view.contentboard.model.ItemPostCategory

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import org.json.JSONObject

import app.net.HttpResponse2
import app.net.ResponseListener
import app.net.ResponseHandler2
import app.post.PostPageChangeCallback

/**
 * 보고서 결과 콜백
 */
class ReportResultCallback(
    val context: Context,
    val mode: Int
) : ResponseListener {

    override fun OnNetDataComplete(response: HttpResponse2?) {
        when (mode) {
            0 -> {
                if (ResponseHandler2.handleResponse(response, true, true)) {
                    Toast.makeText(
                        context.applicationContext,
                        context.resources.getString(R.string.book_report_result),
                        Toast.LENGTH_SHORT
                    ).show()
                    (context as Activity).finish()
                }
            }
            else -> handleCategoryResult(context, response)
        }
    }

    private fun handleCategoryResult(context: Context, response: HttpResponse2?) {
        // 게시물 카테고리 조회 결과 처리
        val activity = context as PostActivity

        if (ResponseHandler2.handleResponse(response, true, true)) {
            val jsonObject = JSONObject(response?.body)

            // ignoreUnknownKeys lets the body carry fields ItemPostCategory.Item does not declare
            // without failing the decode.
            val json = Json { ignoreUnknownKeys = true }

            // 서버로부터 받은 json을 ItemPostCategory.Item에 매핑한 후 전역변수로 설정
            activity.itemPostCategory = json.decodeFromString<ItemPostCategory.Item>(jsonObject.toString())

            // 게시물 카테고리 설정 및 뷰페이저 설정
            activity.itemPostCategory.data?.add(0, ItemPostCategory.Data())

            // 어뎁터
            val adapter = activity.PostPagerAdapter(activity)
            activity.binding.viewPager.adapter = adapter
            val pageChangeCallback = PostPageChangeCallback(activity)
            // The page callback is registered before currentItem is set, so it observes that
            // initial selection.
            activity.binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
            val bundle = activity.intent.extras
            if (bundle != null) {
                // A missing key gives getInt's default of 0, the first page; without any extras
                // the pager stays on its first page.
                val selectedIndex = bundle.getInt(activity.subTabPositionKey)
                val viewPager = activity.binding.viewPager
                viewPager.currentItem = selectedIndex
            }
        }
    }
}
