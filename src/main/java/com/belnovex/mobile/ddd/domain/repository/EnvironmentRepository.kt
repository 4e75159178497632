/*
 * Fetches the list of environments over the network as a flow of results, and stores or restores
 * the one selected environment in the default shared preferences. On the fetch path, the API
 * response is checked for HTTP success and read as a string. It then passes through the common
 * error filter, and each string the filter passes on is parsed into JMEnvironment and emitted as
 * Success with its data. Any exception thrown along the way is caught and emitted as a single
 * Error. The save and load methods share the same sixteen "env_setting_*" keys, so renaming a key
 * on one side alone breaks round-tripping.
 */
package com.belnovex.mobile.ddd.domain.repository

import android.app.Activity
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.belnovex.mobile.ddd.application.usecase.UseCaseExecutionInfo
import com.belnovex.mobile.ddd.domain.entity.JEEnvironment
import com.belnovex.mobile.ddd.domain.model.JMEnvironment
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexFilterFactory
import com.belnovex.mobile.ddd.infrastructure.network.api.EtcApi
import com.belnovex.mobile.ddd.infrastructure.network.model.JEResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class EnvironmentRepository(
    private val activity: Activity,
    private val etcApi: EtcApi
) {

    /**
     * Builds a cold flow, so the network call runs only when the caller collects it, and it runs
     * again on each new collection.
     */
    suspend fun fetchEnvironment(executionInfo: UseCaseExecutionInfo, parameters: Map<String, String>): Flow<JEResult<List<JEEnvironment>>> =
        flow {
            val response = etcApi.fetchEnvironment(parameters)
            // A non-2xx status emits one Error with the raw HTTP code and ends the flow; a 404,
            // for example, gives "response fail code: 404".
            if (!response.isSuccessful) {
                emit(JEResult.Error(Exception("response fail code: ${response.raw().code}")))
                return@flow
            }
            // Reading the body with string() consumes it. A null body emits an Error, and
            // return@flow leaves the builder without reaching the filter.
            val responseString = response.body()?.string() ?: run {
                emit(JEResult.Error(Exception("response body is null")))
                return@flow
            }
            // A new filter is built per call from the activity and execution info. Success is
            // emitted once for every value it passes downstream.
            BelnovexFilterFactory(activity, executionInfo).createCommonErrorFilter()
                .filter(responseString).collect {
                    val jmEvn = Gson().fromJson(it, JMEnvironment::class.java)
                    // parseData runs before data is read, so the emitted list reflects whatever
                    // parseData sets on the model.
                    jmEvn.parseData()
                    emit(JEResult.Success(jmEvn.data))
                }
        }.catch { e ->
            emit(JEResult.Error(Exception(e)))
        }

    /**
     * Keys that were never written, or that are stored as null, come back as blank strings, so
     * this never returns null fields.
     */
    fun fetchSavedEnvironment(): JEEnvironment {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
        return JEEnvironment(
                environmentId = sharedPref.getString("env_setting_id", "") ?: "",
                title = sharedPref.getString("env_setting_title", "") ?: "",
                description = sharedPref.getString("env_setting_description", "") ?: "",
                belnovexWebUrl = sharedPref.getString("env_setting_web_url", "") ?: "",
                belnovexApiUrl = sharedPref.getString("env_setting_api_url", "") ?: "",
                belnovexAuthApiUrl = sharedPref.getString("env_setting_auth_api_url", "") ?: "",
                belnovexWriterApiUrl = sharedPref.getString("env_setting_writer_api_url", "") ?: "",
                belnovexAuthWebUrl = sharedPref.getString("env_setting_auth_web_url", "") ?: "",
                belnovexWriteWebUrl = sharedPref.getString("env_setting_write_web_url", "") ?: "",
                webtoonApiUrl = sharedPref.getString("env_setting_webtoon_api_url", "") ?: "",
                webtoonWebUrl = sharedPref.getString("env_setting_webtoon_web_url", "") ?: "",
                env = sharedPref.getString("env_setting_env", "") ?: "",
                targetProvideType = sharedPref.getString("env_setting_target_provide_type", "") ?: "",
                startDateTime = sharedPref.getString("env_setting_start_datetime", "") ?: "",
                endDateTime = sharedPref.getString("env_setting_end_datetime", "") ?: "",
                ipDescription = sharedPref.getString("env_setting_ip_description", "") ?: ""
        )
    }

    fun saveEnvironment(env: JEEnvironment) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
        sharedPref.edit().run {
            putString("env_setting_id", env.environmentId)
            putString("env_setting_title", env.title)
            putString("env_setting_description", env.description)
            putString("env_setting_web_url", env.belnovexWebUrl)
            putString("env_setting_api_url", env.belnovexApiUrl)
            putString("env_setting_auth_api_url", env.belnovexAuthApiUrl)
            putString("env_setting_writer_api_url", env.belnovexWriterApiUrl)
            putString("env_setting_auth_web_url", env.belnovexAuthWebUrl)
            putString("env_setting_write_web_url", env.belnovexWriteWebUrl)
            putString("env_setting_webtoon_api_url", env.webtoonApiUrl)
            putString("env_setting_webtoon_web_url", env.webtoonWebUrl)
            putString("env_setting_env", env.env)
            putString("env_setting_target_provide_type", env.targetProvideType)
            putString("env_setting_start_datetime", env.startDateTime)
            putString("env_setting_end_datetime", env.endDateTime)
            putString("env_setting_ip_description", env.ipDescription)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate fetchSavedEnvironment already sees the new values.
            apply()
        }
    }
}
