package app.text

import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceServerTest {
    @Test
    fun theStylesAndScriptsRoutesServeTheLoadedResourcesByFileName() {
        val server = ResourceServer(0)
        server.loadResource("reader.css", "body{margin:0}")
        server.loadResource("reader.js", "var page=1;")
        server.start()
        try {
            fun get(path: String): Pair<String, String> {
                val connection = URL("http://127.0.0.1:${server.listeningPort}$path").openConnection() as HttpURLConnection
                return connection.contentType to connection.inputStream.bufferedReader().readText()
            }
            assertEquals("text/css" to "body{margin:0}", get("/styles/reader.css"))
            assertEquals("text/javascript" to "var page=1;", get("/scripts/lib/reader.js"))
            assertEquals("text/css" to "", get("/styles/missing.css"))
        } finally {
            server.stop()
        }
    }
}
