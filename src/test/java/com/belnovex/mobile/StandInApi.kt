package com.belnovex.mobile

import app.prefs.ServerConfig
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.retrofit.BelnovexRetrofit
import java.nio.file.Files
import java.nio.file.Path
import stubs.server.ApiStandInServer

/**
 * Test helper: the stand-in content API with answers that the test writes, and the app pointed at
 * it the way InitialChecker's SetEnvironment step does (ServerConfig.applyEnvironment, then both
 * network clients rebuilt).
 */
class StandInApi : AutoCloseable {
    val folder: Path = Files.createTempDirectory("answers")
    val server = ApiStandInServer(folder, 0)

    init {
        ServerConfig.applyEnvironment(server.baseUrl(), server.baseUrl(), server.baseUrl() + "web/", server.baseUrl(), "dev")
        BelnovexNetwork.syncBaseUrl()
        BelnovexRetrofit.syncBaseUrl()
    }

    /** Answers `method` requests to `path` ("/" for the legacy calls), optionally only when `params` match. */
    fun answer(method: String, path: String, json: String, vararg params: Pair<String, String>) {
        val name = path.trim('/').ifEmpty { "_root" } + params.joinToString("") { "@${it.first}=${it.second}" }
        val file = folder.resolve(method).resolve("$name.json")
        Files.createDirectories(file.parent)
        Files.writeString(file, json)
    }

    val requests: List<ApiStandInServer.Request> get() = server.requests

    override fun close() = server.close()

    companion object {
        /** Runs the main looper until `done` holds (network answers arrive on other threads), at most 10 s. */
        fun awaitMain(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
                if (done() || System.currentTimeMillis() > end) return
                Thread.sleep(20)
            }
        }
    }
}
