/*
 * Builds and holds the app's Retrofit API proxies on one shared OkHttpClient, and supplies the
 * common parameters sent with requests. Every request passes through the client's interceptor,
 * which replaces the User-Agent and applies per-request timeouts read from headers named by the
 * three timeout constants. The main and webtoon Retrofit instances take their base URLs from
 * ServerConfig when the object starts and again on each syncBaseUrl call, which rebuilds them and
 * their proxies. etcApi uses a separate instance that only customRetrofit builds.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import android.content.Context
import android.util.Log
import com.belnovex.mobile.ddd.infrastructure.network.api.AuthenticationApi
import com.belnovex.mobile.ddd.infrastructure.network.api.CommentApi
import com.belnovex.mobile.ddd.infrastructure.network.api.EtcApi
import com.belnovex.mobile.ddd.infrastructure.network.api.ReaderApi
import com.belnovex.mobile.ddd.infrastructure.network.api.WebtoonReaderApi
import app.util.AppUtils
import app.auth2.UserManager
import app.prefs.PrefsHelper
import app.prefs.ServerConfig
import retrofit2.Retrofit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

object BelnovexNetwork {
    /**
     * These are header names read by setTimeoutOfChain; a request that sets one, with a value in
     * whole seconds, overrides that timeout for that call only.
     */
    const val CONNECT_TIMEOUT = "connect_timeout"
    const val READ_TIMEOUT = "read_timeout"
    const val WRITE_TIMEOUT = "write_timeout"

    private var customBaseUrl = ""

    // Retrofit needs a base URL; while no host is configured (no environment applied) requests go
    // to loopback and fail like any unreachable host.
    private const val NO_HOST = "http://localhost/"

    private val client: OkHttpClient = OkHttpClient.Builder().apply {
        addInterceptor(Interceptor { chain ->
            val builder = chain.request().newBuilder()
            // Removing the header first leaves exactly one User-Agent, since addHeader alone would
            // append a second value.
            builder.removeHeader("User-Agent")
            builder.addHeader("User-Agent", "Google-HTTP-Java-Client/1.23.0 (gzip) sampleapp/3.4.3")
            val request = builder.build()
            val timeoutChain = setTimeoutOfChain(chain, request)

            timeoutChain.proceed(request)
        })
    }.build()

    private var retrofit: Retrofit = Retrofit.Builder()
        .apply {
            baseUrl(ServerConfig.getString("api_host").ifEmpty { NO_HOST })
            client(client)
        }
        .build()

    private var webtoonRetrofit: Retrofit = Retrofit.Builder()
        .apply {
            baseUrl(ServerConfig.getString("api_url_for_webtoon").ifEmpty { NO_HOST })
            client(client)
        }
        .build()

    /**
     * syncBaseUrl replaces these proxies, so a caller that keeps a reference to an older proxy
     * keeps its old base URL.
     */
    var readerApi: ReaderApi = retrofit.create(ReaderApi::class.java)
    var commentApi: CommentApi = retrofit.create(CommentApi::class.java)
    var authenticationApi: AuthenticationApi = retrofit.create(AuthenticationApi::class.java)
    var webtoonReaderApi: WebtoonReaderApi = webtoonRetrofit.create(WebtoonReaderApi::class.java)
    private lateinit var customRetrofit: Retrofit
    private fun setTimeoutOfChain(chain: Interceptor.Chain, request: Request): Interceptor.Chain {
        var connectTimeout = request.headers[BelnovexNetwork.CONNECT_TIMEOUT] ?: ""
        var readTimeout = request.headers[BelnovexNetwork.READ_TIMEOUT] ?: ""
        var writeTimeout = request.headers[BelnovexNetwork.WRITE_TIMEOUT] ?: ""

        // For example, a read_timeout header of 15 gives 15000 ms; a missing header keeps the
        // chain's current value, and a non-numeric value makes toLong throw NumberFormatException.
        val newConnectTimeoutMillis = if (connectTimeout.isNotEmpty()) TimeUnit.SECONDS.toMillis(connectTimeout.toLong()).toInt() else chain.connectTimeoutMillis()
        val newReadTimeoutMillis = if (readTimeout.isNotEmpty()) TimeUnit.SECONDS.toMillis(readTimeout.toLong()).toInt() else chain.readTimeoutMillis()
        val newWriteTimeoutMillis = if (writeTimeout.isNotEmpty()) TimeUnit.SECONDS.toMillis(writeTimeout.toLong()).toInt() else chain.writeTimeoutMillis()

        return chain.withConnectTimeout(newConnectTimeoutMillis, TimeUnit.MILLISECONDS)
            .withReadTimeout(newReadTimeoutMillis, TimeUnit.MILLISECONDS)
            .withWriteTimeout(newWriteTimeoutMillis, TimeUnit.MILLISECONDS)
    }

    /**
     * Created on first access from customRetrofit, so customRetrofit(baseUrl) must run before that
     * or the lateinit read throws UninitializedPropertyAccessException; later customRetrofit calls
     * do not replace this cached proxy.
     */
    val etcApi: EtcApi by lazy { customRetrofit.create(EtcApi::class.java) }

    @Suppress("UNCHECKED_CAST")
    fun baseParameters(context: Context): MutableMap<String, String> {
        return (mapOf(
            "api_key" to ServerConfig.getString("api_key"),
            "ver" to AppUtils.getAppVersionName(context),
            "device" to "android",
            "deviceuid" to run {
                Log.d("DEVICEUID--DO", "GET")

                // Uses the value stored under str_fcm_regid; if that is empty, it reads DEVICE_UID
                // from its own preferences file, and uses the literal string NULL when that is
                // absent too.
                PrefsHelper.getString(context, "str_fcm_regid").ifEmpty {
                    context.getSharedPreferences(
                        "DEVICE_UID", Context.MODE_PRIVATE
                    ).getString(
                        "DEVICE_UID",
                        "NULL"
                    ) ?: "NULL"
                }
            },
            "devicetoken" to AppUtils.getDeviceUniqueId(context),

            ) + if (UserManager.hasValidToken(context)) {
            mapOf("token" to PrefsHelper.getString(context, "str_user_token"))
        } else {
            emptyMap()
        }) as MutableMap<String, String>
    }

    /**
     * Has the same shape as baseParameters, but uses the webtoon API key and returns a read-only
     * Map.
     */
    fun baseParametersForWebtoon(context: Context): Map<String, Any> = mapOf(
        "api_key" to ServerConfig.getString("api_key_for_webtoon"),
        "ver" to AppUtils.getAppVersionName(context),
        "device" to "android",
        "deviceuid" to run {
            Log.d("DEVICEUID--DO", "GET")

            PrefsHelper.getString(context, "str_fcm_regid").ifEmpty {
                context.getSharedPreferences(
                    "DEVICE_UID", Context.MODE_PRIVATE
                ).getString(
                    "DEVICE_UID",
                    "NULL"
                ) ?: "NULL"
            }
        },
        "devicetoken" to AppUtils.getDeviceUniqueId(context),
    ) + if (UserManager.hasValidToken(context)) {
        mapOf("token" to PrefsHelper.getString(context, "str_user_token"))
    } else {
        emptyMap()
    }

    fun customRetrofit(baseUrl: String) {
        // Retrofit rejects a base URL without a trailing slash, so one is added: a base ending in
        // /v1 becomes /v1/, and one already ending in / is kept.
        customBaseUrl = if (!baseUrl.endsWith("/")) "$baseUrl/" else baseUrl
        customRetrofit = Retrofit.Builder().run {
            baseUrl(customBaseUrl)
            client(client)
            build()
        }
    }

    /**
     * Call this after api_host or api_url_for_webtoon changes in ServerConfig; it rebuilds both
     * instances and all four proxies, while the client, its interceptor and customRetrofit stay as
     * they are.
     */
    fun syncBaseUrl() {
        retrofit = Retrofit.Builder()
            .apply {
                baseUrl(ServerConfig.getString("api_host").ifEmpty { NO_HOST })
                client(client)
            }
            .build()

        webtoonRetrofit = Retrofit.Builder()
            .apply {
                baseUrl(ServerConfig.getString("api_url_for_webtoon").ifEmpty { NO_HOST })
                client(client)
            }
            .build()

        readerApi = retrofit.create(ReaderApi::class.java)
        commentApi = retrofit.create(CommentApi::class.java)
        authenticationApi = retrofit.create(AuthenticationApi::class.java)
        webtoonReaderApi = webtoonRetrofit.create(WebtoonReaderApi::class.java)
    }
}
