/*
 * Holds ad-click state in companion fields shared across the process, and opens URLs in an
 * external activity.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import java.util.Timer

class AdManager {

    /**
     * 광고 관련 유틸리티 함수
     */
    companion object {
        var clickUrl: String? = null
        var clicked = false
        var timer: Timer? = null
        var adConfigs: List<AdConfig> = emptyList()

        fun openExternalUrl(context: Context, url: String) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    // NEW_TASK lets a non-activity Context start the activity; a failed launch is
                    // logged, not thrown.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                Log.d("Ads", "외부 브라우저에서 URL 열기: $url")
            } catch (e: Exception) {
                Log.e("Ads", "외부 브라우저 실행 실패: $url", e)
            }
        }

        /**
         * Cancels any pending timer before dropping it; adConfigs is left unchanged.
         */
        fun reset() {
            clickUrl = null
            clicked = false
            timer?.cancel()
            timer = null
            Log.d("Ads", "광고 클릭 상태 초기화 완료")
        }
    }
}
