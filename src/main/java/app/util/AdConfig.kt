package app.util

/**
 * 광고 설정 데이터 클래스
 */
data class AdConfig(
    val host: String,
    val hostMatchType: String,
    val path: String,
    val pathMatchType: String,
    val queryClickParam: String
)
