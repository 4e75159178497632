/*
 * Fetches a book's detail record from the API and then starts a download for the first chapter of
 * a download request sent from the web layer. run parses the bridge input, takes the book code
 * from it and passes both to getBookDetailJoa. It returns Done at once, while the network call
 * finishes later in Retrofit's callback. There the response's "book" object is parsed and used to
 * fill in missing source_data, and the chapter is then sent either to the sample downloader or to
 * the regular chapter download.
 */
package com.belnovex.mobile.hybrid.bridges

import app.prefs.ServerConfig
import app.util.AppUtils
import app.util.downloadSample
import app.util.fetchChapterAndDownload
import com.google.gson.Gson
import com.belnovex.mobile.hybrid.bridge.Bridge
import com.belnovex.mobile.hybrid.bridge.BridgeManager
import com.belnovex.mobile.hybrid.bridge.model.input.MInEbookInfoToDownload
import com.belnovex.mobile.retrofit.RetrofitRequester
import com.belnovex.mobile.retrofit.api.getBookDetailInfoRetrofit
import com.belnovex.mobile.retrofit.model.ItemBookDetailInfo
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

class BelnovexEbookInfoToDownload(manager: BridgeManager) : Bridge() {

    override var manager = manager

    /**
     * Sends category "0" and the book code on top of the shared base parameters. The scalars
     * converter keeps the body as a raw String so it can be parsed with JSONObject below.
     */
    private fun getBookDetailJoa(bookCode: String, info: ItemBookDetailInfo) {

        val baseParam = RetrofitRequester.getBaseParameter(manager.activity)
        baseParam["category"] = "0"
        baseParam["book_code"] = bookCode

        var retrofit =  Retrofit.Builder()
                .baseUrl(ServerConfig.getString("api_host"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(getBookDetailInfoRetrofit::class.java)

        retrofit.getRetrofit(baseParam).enqueue(object: Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                AppUtils.postApiErrorDialog(manager.activity)
            }
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    val r = response.body()
                    if (r != null) {
                        try {
                            val jsonObject = JSONObject(r)
                            val bookInfo = AppUtils.getJSONObjJSONObjValue("book", jsonObject)
                            val bookDetailInfo = ItemBookDetailInfo.getParseData(bookInfo)
                            // Only the first chapter entry is used, so the request must carry at
                            // least one.
                            val chpInfo = info.chapter.get(0)
                            val gson = Gson()
                            // Existing source_data is kept and only blank values are filled: the
                            // book's with the parsed detail, and the chapter's with the chapter
                            // serialized as it stands at this point.
                            if (info.source_data.isNullOrBlank()) {
                                info.source_data = gson.toJson(bookDetailInfo)
                            }
                            if (chpInfo.source_data.isNullOrBlank()) {
                                chpInfo.source_data = gson.toJson(chpInfo)
                            }
                            // A chapter id equal to the book code plus "_sample" selects the
                            // sample download; for book "B100" that is "B100_sample".
                            if (chpInfo.cid == bookCode + "_sample") {
                                downloadSample(manager.activity, chpInfo, bookDetailInfo, false)
                            }
                            else {
                                fetchChapterAndDownload(manager.activity, chpInfo, bookDetailInfo, false)
                            }
                        } catch (e: JSONException) {
                            AppUtils.postApiErrorDialog(manager.activity)
                        }

                    }
                }
            }

        })
    }

    override fun run(c: Class<*>?): ResultType {
        super.run(MInEbookInfoToDownload::class.java)
        val input = inputObject
        if (input !is MInEbookInfoToDownload) {
            return ResultType.Done
        }
        val downloadInfo = input.downloadInfo
        val bookCode = downloadInfo.book_code
        getBookDetailJoa(bookCode, downloadInfo)
        return ResultType.Done
    }
}
