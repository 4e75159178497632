package com.belnovex.mobile.hybrid.bridge.model.output

import androidx.annotation.Keep
import w7.b_2

@Keep
data class MOutEnvironment(
    @b_2("environment_id") val environmentId: String = "",
    @b_2("title") val title: String = "",
    @b_2("description") val description: String = "",
    @b_2("belnovex_web_url") val belnovexWebUrl: String = "",
    @b_2("belnovex_api_url") val belnovexApiUrl: String = "",
    @b_2("belnovex_auth_api_url") val belnovexAuthApiUrl: String = "",
    @b_2("belnovex_writer_api_url") val belnovexWriterApiUrl: String = "",
    @b_2("belnovex_auth_web_url") val belnovexAuthWebUrl: String = "",
    @b_2("belnovex_write_web_url") val belnovexWriteWebUrl: String = "",
    @b_2("webtoon_api_url") val webtoonApiUrl: String = "",
    @b_2("webtoon_web_url") val webtoonWebUrl: String = "",
    @b_2("env") val env: String = "",
    @b_2("target_provide_type") val targetProvideType: String = "",
    @b_2("start_datetime") val startDateTime: String = "",
    @b_2("end_datetime") val endDateTime: String = "",
    @b_2("ip_description") val ipDescription: String = "",
)
