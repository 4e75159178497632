/*
 * Holds the single HTTP stack for the app's API: one OkHttpClient, a Retrofit built on it, and one
 * proxy per API interface. Every request passes through an interceptor that sets a fixed
 * User-Agent and applies per-request timeouts taken from the request's own headers. The base URL
 * is read from ServerConfig when the object is first used. After the configured host changes,
 * syncBaseUrl must be called so that new calls go to it. Responses are parsed by Gson with
 * ItemEbookDataTypeAdapter handling every BookDetail.
 */
package com.belnovex.mobile.retrofit

import app.model.BookDetail
import app.prefs.ServerConfig
import com.google.gson.GsonBuilder
import com.belnovex.mobile.model.ItemEbookDataTypeAdapter
import com.belnovex.mobile.retrofit.api.BannerApi
import com.belnovex.mobile.retrofit.api.BestApi
import com.belnovex.mobile.retrofit.api.BoardApi
import com.belnovex.mobile.retrofit.api.BookApi
import com.belnovex.mobile.retrofit.api.ItemApi
import com.belnovex.mobile.retrofit.api.PayApi
import com.belnovex.mobile.retrofit.api.SearchApi
import com.belnovex.mobile.retrofit.api.SnsAuthApi
import com.belnovex.mobile.retrofit.api.UserApi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object BelnovexRetrofit {
    /**
     * Built once and shared by every Retrofit instance, so the interceptor, connection pool and
     * defaults survive base URL changes.
     */
    private val client: OkHttpClient

    /**
     * Header names that an API method can set to override a timeout for that call only, with the
     * value given in whole seconds.
     */
    const val READ_TIMEOUT = "read_timeout"
    const val CONNECT_TIMEOUT = "connect_timeout"
    const val WRITE_TIMEOUT = "write_timeout"

    /**
     * Replaced by syncBaseUrl; the API proxies are created from whichever instance is current.
     */
    private var retrofit: Retrofit

    // Retrofit needs a base URL; while no host is configured (no environment applied) requests go
    // to loopback and fail like any unreachable host.
    private const val NO_HOST = "http://localhost/"

    /**
     * These fields are reassigned by syncBaseUrl, so a caller that stored an earlier proxy keeps
     * using the old base URL.
     */
    var bannerApi: BannerApi
    var bestApi: BestApi
    var bookApi: BookApi
    var boardApi: BoardApi
    var itemApi: ItemApi
    var payApi: PayApi
    var searchApi: SearchApi
    var snsAuthApi: SnsAuthApi
    var userApi: UserApi

    // Timeout headers are given in seconds; the chain's own defaults are in milliseconds.
    private fun setTimeoutOfChain(chain: Interceptor.Chain, request: Request): Interceptor.Chain {
        // A missing header becomes an empty string, which selects the chain's default below.
        var rt = request.headers[BelnovexRetrofit.READ_TIMEOUT] ?: ""
        var ct = request.headers[BelnovexRetrofit.CONNECT_TIMEOUT] ?: ""
        var wt = request.headers[BelnovexRetrofit.WRITE_TIMEOUT] ?: ""
        
        // For example, a header value of "30" gives 30000 ms. A value that is not an integer makes
        // toInt throw, and the call fails.
        val readTimeout = if (rt.isNotEmpty()) rt.toInt() * 1000 else chain.readTimeoutMillis()
        val connectTimeout = if (ct.isNotEmpty()) ct.toInt() * 1000 else chain.connectTimeoutMillis()
        val writeTimeout = if (wt.isNotEmpty()) wt.toInt() * 1000 else chain.writeTimeoutMillis()

        return chain
                .withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
    }

    init {
        val builder = OkHttpClient.Builder().apply {
            addInterceptor(Interceptor { chain: Interceptor.Chain ->
                val request: Request = chain.request()

                // The existing User-Agent is removed first so that exactly one fixed value is
                // sent.
                val newRequest = request.newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader(
                                "User-Agent",
                                "Google-HTTP-Java-Client/1.23.0 (gzip) novelreader/3.4.3"
                        )
                        .build()

                // Timeouts are read from newRequest, which still carries the caller's timeout
                // headers.
                val timedChain = setTimeoutOfChain(chain, newRequest)

                // Proceeding on the adjusted chain applies the timeouts to this call only; the
                // client's defaults are unchanged.
                timedChain.proceed(newRequest)
            })
        }

        client = builder.build()

        // If api_host is empty, NO_HOST is used as the base URL. Retrofit rejects a base URL whose
        // path does not end in "/".
        retrofit = Retrofit.Builder()
                .baseUrl(ServerConfig.getString("api_host").ifEmpty { NO_HOST })
                .client(client)
                .addConverterFactory(
                        GsonConverterFactory.create(
                                GsonBuilder()
                                        .registerTypeAdapter(
                                                BookDetail::class.java,
                                                ItemEbookDataTypeAdapter()
                                        )
                                        .create()
                        )
                )
                .build()

        // Each create call returns a proxy bound to this Retrofit, and so to its base URL and
        // converter.
        boardApi = retrofit.create(BoardApi::class.java)
        payApi = retrofit.create(PayApi::class.java)
        searchApi = retrofit.create(SearchApi::class.java)
        itemApi = retrofit.create(ItemApi::class.java)
        userApi = retrofit.create(UserApi::class.java)
        bestApi = retrofit.create(BestApi::class.java)
        bookApi = retrofit.create(BookApi::class.java)
        bannerApi = retrofit.create(BannerApi::class.java)
        snsAuthApi = retrofit.create(SnsAuthApi::class.java)
    }

    /**
     * Rebuilds Retrofit with the current api_host and reuses the shared client, then recreates
     * every API proxy. Call it after the host setting changes.
     */
    fun syncBaseUrl() {
        retrofit = Retrofit.Builder()
                .baseUrl(ServerConfig.getString("api_host").ifEmpty { NO_HOST })
                .client(client)
                .addConverterFactory(
                        GsonConverterFactory.create(
                                GsonBuilder()
                                        .registerTypeAdapter(
                                                BookDetail::class.java,
                                                ItemEbookDataTypeAdapter()
                                        )
                                        .create()
                        )
                )
                .build()

        boardApi = retrofit.create(BoardApi::class.java)
        payApi = retrofit.create(PayApi::class.java)
        searchApi = retrofit.create(SearchApi::class.java)
        itemApi = retrofit.create(ItemApi::class.java)
        userApi = retrofit.create(UserApi::class.java)
        bestApi = retrofit.create(BestApi::class.java)
        bookApi = retrofit.create(BookApi::class.java)
        bannerApi = retrofit.create(BannerApi::class.java)
        snsAuthApi = retrofit.create(SnsAuthApi::class.java)
    }
}
