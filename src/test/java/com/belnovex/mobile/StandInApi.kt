package com.belnovex.mobile

import app.popup.PopupQueue
import com.belnovex.mobile.ddd.presentation.util.BelnovexToast
import app.prefs.ServerConfig
import com.belnovex.mobile.ddd.infrastructure.network.BelnovexNetwork
import com.belnovex.mobile.retrofit.BelnovexRetrofit
import java.nio.file.Files
import java.nio.file.Path
import stubs.server.ApiStandInServer

/**
 * Test helper: the stand-in content API with answers that the test writes, and the app pointed at
 * it the way InitialChecker's SetEnvironment step does (ServerConfig.applyEnvironment, then both
 * network clients rebuilt). One server serves every test of a sandbox, so clients that the app
 * builds once and keeps (as on a device, where the environment is applied once) stay valid; each
 * StandInApi starts with no answers and sees only its own requests.
 */
class StandInApi : AutoCloseable {
    val server: ApiStandInServer = shared
    val folder: Path = server.answersFolder
    private val before = server.requests.size

    init {
        folder.toFile().listFiles()?.forEach { it.deleteRecursively() }
        forgetPreviousTest()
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

    val requests: List<ApiStandInServer.Request> get() = server.requests.drop(before)

    /**
     * The server stays up for the next test. Answers still on their way (a list reloaded after a
     * write, say) are let in and handled now, so that they don't land in the next test.
     */
    override fun close() {
        var seen = -1
        while (seen != server.requests.size) {
            seen = server.requests.size
            repeat(3) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    companion object {
        private val shared by lazy { ApiStandInServer(Files.createTempDirectory("answers"), 0) }

        /**
         * A new test is a new app start: the app's singletons forget the windows of the previous
         * test (its loading popup and toast, and its activities that a night-mode change would
         * recreate), which Robolectric has already torn down.
         */
        fun forgetPreviousTest() {
            (androidx.appcompat.app.AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
                .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
            PopupQueue.INSTANCE.contextName = null
            for ((field, value) in listOf("currentToast" to null, "isShowingToast" to false)) {
                BelnovexToast::class.java.getDeclaredField(field).apply { isAccessible = true }.set(BelnovexToast, value)
            }
            (BelnovexToast::class.java.getDeclaredField("toastQueue").apply { isAccessible = true }.get(BelnovexToast) as MutableList<*>).clear()
        }

        /**
         * The login request is forced to https (ApiRequests.logIn); the stand-in speaks plain http on
         * loopback, so https URLs are opened as http here, as a TLS-terminating proxy would.
         */
        fun tlsEndsAtTheStandIn() {
            try {
                java.net.URL.setURLStreamHandlerFactory { protocol ->
                    if (protocol != "https") null
                    else object : java.net.URLStreamHandler() {
                        override fun openConnection(u: java.net.URL) = java.net.URL("http", u.host, u.port, u.file).openConnection()
                    }
                }
            } catch (alreadySet: Error) {
            }
        }

        /** Runs the main looper until `done` holds (network answers arrive on other threads), at most 10 s. */
        fun awaitMain(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
                if (done() || System.currentTimeMillis() > end) return
                Thread.sleep(20)
            }
        }

        /**
         * Runs the requests the app handed to NetBackgroundService, as the system would, until `done` holds. The services
         * are held meanwhile, as the system holds a started service (their request tasks hold them only weakly).
         */
        fun runServiceUntil(vararg started: android.content.Intent, done: () -> Boolean) {
            val services = started.map { org.robolectric.Robolectric.buildService(com.belnovex.mobile.net.NetBackgroundService::class.java, it).create().startCommand(0, 1).get() }
            awaitMain(done)
            java.lang.ref.Reference.reachabilityFence(services)
        }
    }
}
