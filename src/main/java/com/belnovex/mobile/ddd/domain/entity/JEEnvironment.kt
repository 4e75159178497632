package com.belnovex.mobile.ddd.domain.entity

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.belnovex.mobile.ddd.domain.model.BelnovexData
import com.belnovex.mobile.hybrid.bridge.model.output.MOutEnvironment
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * 서버 환경 정보에 대한 데이터 클래스
 * @property environmentId 서버 환경 ID
 * @property title String 환경 타이틀
 * @property description String 환경 설명
 * @property belnovexWebUrl String 조아라 웹 URL
 * @property belnovexApiUrl String 조아라 API URL
 * @property belnovexAuthApiUrl String 조아라 인증 API URL
 * @property webtoonApiUrl String 웹툰 API URL
 * @property endDateTime String 종료 날짜
 */
data class JEEnvironment(
    @SerializedName("environment_id")
    var environmentId: String = ""
    ,
    @SerializedName("title")
    var title: String = ""
    ,
    @SerializedName("description")
    var description: String = ""
    ,
    @SerializedName("belnovex_web_url")
    var belnovexWebUrl: String = ""
    ,
    @SerializedName("belnovex_api_url")
    var belnovexApiUrl: String = ""
    ,
    @SerializedName("belnovex_auth_api_url")
    var belnovexAuthApiUrl: String = ""
    ,
    @SerializedName("belnovex_writer_api_url")
    var belnovexWriterApiUrl: String = ""
    ,
    @SerializedName("belnovex_auth_web_url")
    var belnovexAuthWebUrl: String = ""
    ,
    @SerializedName("belnovex_write_web_url")
    var belnovexWriteWebUrl: String = ""
    ,
    @SerializedName("webtoon_api_url")
    var webtoonApiUrl: String = ""
    ,
    @SerializedName("webtoon_web_url")
    var webtoonWebUrl: String = ""
    ,
    @SerializedName("env")
    var env: String = ""
    ,
    @SerializedName("target_provide_type")
    var targetProvideType: String = ""
    ,
    @SerializedName("start_datetime")
    var startDateTime: String = ""
    ,
    @SerializedName("end_datetime")
    var endDateTime: String = ""
    ,
    @SerializedName("ip_description")
    var ipDescription: String = ""
) : BelnovexData {
    /**
     * 환경 도메인 문자열을 가져온다.
     * @return String 환경 도메인 문자열
     */
    fun getEnvString() : String{
        // An empty API URL is treated as production, so the environment label is always "prd" in
        // that case.
        if (belnovexApiUrl.isEmpty()) return "prd"
        try {
            val url = URL(belnovexApiUrl)
            val host = url.host!!
            // The bare dev and stg hosts count as "prd" here; only numbered hosts such as
            // "api-dev2.belnovex.com" map to "dev".
            if (host.isEmpty() || host == "api.belnovex.com" || host == "api-stg.belnovex.com" || host == "api-dev.belnovex.com") return "prd"
            val p = Pattern.compile("""api-dev[0-9]+\.joara\.com""")
            var m = p.matcher(host)
            if(m.matches()) return "dev"
            val p1 = Pattern.compile("""api-test[0-9]+\.belnovex\.com""")
            m = p1.matcher(host)
            if(m.matches()) return "test"
            // Any host that matches none of the patterns is returned as-is as the label.
            return host
        } catch (e : Exception) {
            // A malformed URL, or any other failure while reading it, yields "unknown".
            return "unknown"
        }
    }

    /**
     * 유효한 시간인지 체크한다.
     * @return Boolean 유효한 시간 여부
     */
    fun isValidDate() : Boolean {
        // An empty or malformed start or end string throws ParseException out of this method.
        // Times are read in the device's default time zone.
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREAN)
        val startDate = dateFormat.parse(startDateTime)
        val endDate = dateFormat.parse(endDateTime)
        val currentTime = Date()
        if (startDate == null) return false
        if (endDate == null) return false
        // Both bounds are exclusive, so the exact start or end second returns false.
        return currentTime.after(startDate) && currentTime.before(endDate)
    }

    /**
     * 파싱 후 NPE 처리
     */
    override fun parseData() {
        // Gson can leave these properties null despite their non-null types and defaults, so each
        // is reset to "".
        if(null == environmentId) environmentId = ""
        if(null == title) title = ""
        if(null == description) description = ""
        if(null == belnovexWebUrl) belnovexWebUrl = ""
        if(null == belnovexApiUrl) belnovexApiUrl = ""
        if(null == belnovexAuthApiUrl) belnovexAuthApiUrl = ""
        if(null == belnovexWriterApiUrl) belnovexWriterApiUrl = ""
        if(null == belnovexAuthWebUrl) belnovexAuthWebUrl = ""
        if(null == belnovexWriteWebUrl) belnovexWriteWebUrl = ""
        if(null == webtoonApiUrl) webtoonApiUrl = ""
        if(null == webtoonWebUrl) webtoonWebUrl = ""
        if(null == env) env = ""
        if(null == targetProvideType) targetProvideType = ""
        if(null == startDateTime) startDateTime = ""
        if(null == endDateTime) endDateTime = ""
        if(null == ipDescription) ipDescription = ""
    }

    /**
     * MOutEnvironment 변환
     *
     * @return 변환된 MOutEnvironment
     */
    fun toMOutEnvironment() :MOutEnvironment {
        // The copy goes through JSON, so properties are matched by serialized name, not by Kotlin
        // property name.
        return Gson().let { gson ->
            gson.fromJson(gson.toJson(this), MOutEnvironment::class.java)
        }
    }

}
