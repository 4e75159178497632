/*
 * Wraps an HttpURLConnection so that connecting, reading the response code or message, and
 * fetching content or streams all feed one shared MetricBuilder and Timer. The first call to
 * connect or recordRequestMethod starts the timer and stores the connect time, and the first
 * getResponseCode or getResponseMessage stamps the response start. Streams handed back are wrapped
 * in MetricsInputStream with the builder and timer, while non-stream content finishes the builder
 * at once. IOExceptions from the connection are passed through ApiRequestHelper.recordFailure and
 * rethrown, so callers see the same exceptions as with the bare connection.
 */
package perf.network;

import app.auth.ApiRequestHelper;
import app.perf.log.PerformanceLogger;
import metrics.MetricBuilder;
import timing.Timer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class MetricsHttpURLConnection {

    public static final PerformanceLogger logger = PerformanceLogger.getInstance();

    public final HttpURLConnection connection;
    public final MetricBuilder metricBuilder;
    public final Timer timer;
    /**
     * -1 means not yet recorded; each of these is set once, and later calls leave it unchanged.
     */
    public long connectTime = -1;
    public long responseTime = -1;

    public MetricsHttpURLConnection(final HttpURLConnection conn, final Timer timer, final MetricBuilder metricBuilder) {
        this.connection = conn;
        this.metricBuilder = metricBuilder;
        this.timer = timer;

        // The URL is captured at construction, so it is present even if the first network call
        // fails.
        metricBuilder.setUrl(conn.getURL().toString());
    }

    /**
     * See {@link java.net.URLConnection#getContent()}
     */
    public Object getContent() throws IOException {
        final Timer timer = this.timer;
        recordRequestMethod();

        final HttpURLConnection conn = this.connection;
        // This calls the connection's own getResponseCode, not this class's, so it does not stamp
        // the response start.
        int responseCode = conn.getResponseCode();
        final MetricBuilder metricBuilder = this.metricBuilder;
        metricBuilder.setResponseCode(responseCode);

        Object content;
        try {
            content = conn.getContent();
        } catch (IOException e) {
            ApiRequestHelper.recordFailure(timer, metricBuilder, metricBuilder);
            throw e;
        }

        if (content instanceof InputStream) {
            metricBuilder.setContentType(conn.getContentType());
            // The builder is not finished here; the stream wrapper receives the builder and timer
            // instead.
            content = new MetricsInputStream((InputStream) content, metricBuilder, timer);
        } else {
            metricBuilder.setContentType(conn.getContentType());
            // Non-stream content is already fully obtained, so length, response time and finish
            // are recorded right away.
            metricBuilder.setContentLength(conn.getContentLength());
            metricBuilder.setResponseTime(timer.now());

            metricBuilder.finish();
        }

        return content;
    }

    /**
     * See {@link java.net.HttpURLConnection#getContent(java.lang.Class[])}
     */
    public Object getContent(final Class[] types) throws IOException {
        final Timer timer = this.timer;
        recordRequestMethod();

        final HttpURLConnection conn = this.connection;
        int responseCode = conn.getResponseCode();
        final MetricBuilder metricBuilder = this.metricBuilder;
        metricBuilder.setResponseCode(responseCode);

        Object content;
        try {
            // Same sequence as getContent(), with the caller's preferred types passed through to
            // the connection.
            content = conn.getContent(types);
        } catch (IOException e) {
            ApiRequestHelper.recordFailure(timer, metricBuilder, metricBuilder);
            throw e;
        }

        if (content instanceof InputStream) {
            metricBuilder.setContentType(conn.getContentType());
            content = new MetricsInputStream((InputStream) content, metricBuilder, timer);
        } else {
            metricBuilder.setContentType(conn.getContentType());
            metricBuilder.setContentLength(conn.getContentLength());
            metricBuilder.setResponseTime(timer.now());

            metricBuilder.finish();
        }

        return content;
    }

    /**
     * See {@link java.net.HttpURLConnection#getErrorStream()}
     */
    public InputStream getErrorStream() {
        final HttpURLConnection conn = this.connection;
        final MetricBuilder metricBuilder = this.metricBuilder;

        recordRequestMethod();

        // A failure to read the response code is logged at debug level and swallowed, so the error
        // stream is still returned.
        try {
            int responseCode = conn.getResponseCode();
            metricBuilder.setResponseCode(responseCode);
        } catch (IOException e) {
            logger.logDebug("IOException thrown trying to obtain the response code", new Object[0]);
        }

        InputStream errorStream = conn.getErrorStream();

        // HttpURLConnection returns null when there is no error body; that null is returned
        // unwrapped.
        if (errorStream != null) {
            errorStream = new MetricsInputStream(errorStream, metricBuilder, timer);
        }

        return errorStream;
    }

    /**
     * See {@link java.net.HttpURLConnection#getInputStream()}
     */
    public MetricsInputStream getInputStream() throws IOException {
        final Timer timer = this.timer;
        recordRequestMethod();

        final HttpURLConnection conn = this.connection;
        int responseCode = conn.getResponseCode();
        final MetricBuilder metricBuilder = this.metricBuilder;
        metricBuilder.setResponseCode(responseCode);
        // The content type is recorded before the stream is opened, so it is present even if
        // opening fails.
        metricBuilder.setContentType(conn.getContentType());

        try {
            InputStream response = conn.getInputStream();
            return new MetricsInputStream(response, metricBuilder, timer);
        } catch (IOException e) {
            ApiRequestHelper.recordFailure(timer, metricBuilder, metricBuilder);
            throw e;
        }
    }

    /**
     * See {@link java.net.HttpURLConnection#getResponseCode()}
     */
    public int getResponseCode() throws IOException {
        recordRequestMethod();

        // Only the first of getResponseCode or getResponseMessage stamps the response start;
        // calling getResponseCode twice keeps the first call's time.
        if (responseTime == -1) {
            metricBuilder.responseMetrics.setResponseStart(responseTime = timer.now());
        }

        try {
            int responseCode = connection.getResponseCode();
            metricBuilder.setResponseCode(responseCode);
            return responseCode;
        } catch (IOException e) {
            ApiRequestHelper.recordFailure(timer, metricBuilder, metricBuilder);
            throw e;
        }
    }

    /**
     * See {@link java.net.HttpURLConnection#getResponseMessage()}
     */
    public String getResponseMessage() throws IOException {
        final HttpURLConnection conn = this.connection;

        recordRequestMethod();

        if (responseTime == -1) {
            metricBuilder.responseMetrics.setResponseStart(responseTime = timer.now());
        }

        try {
            String responseMessage = conn.getResponseMessage();
            // The code is read again after the message so the builder holds the status as well.
            metricBuilder.setResponseCode(conn.getResponseCode());
            return responseMessage;
        } catch (IOException e) {
            ApiRequestHelper.recordFailure(timer, metricBuilder, metricBuilder);
            throw e;
        }
    }

    /**
     * Called at the start of every measured operation, so the first call also stamps the connect
     * time when connect() was never called. A null request method is recorded as POST when
     * doOutput is set, and as GET otherwise.
     */
    public void recordRequestMethod() {
        if (connectTime == -1) {
            final Timer timer = this.timer;
            timer.start();

            // startTime is read after start(), so it is the instant just taken.
            metricBuilder.setConnectTime(connectTime = timer.startTime);
        }

        final HttpURLConnection conn = this.connection;
        final String method = conn.getRequestMethod();
        if (method != null) {
            metricBuilder.setRequestMethod(method);
        } else if (conn.getDoOutput()) {
            metricBuilder.setRequestMethod("POST");
        } else {
            metricBuilder.setRequestMethod("GET");
        }
    }

    /**
     * See {@link java.net.URLConnection#connect()}
     */
    public void connect() throws IOException {
        // Shares the -1 guard with recordRequestMethod, so whichever of the two runs first sets
        // the connect time.
        if (connectTime == -1) {
            final Timer timer = this.timer;
            timer.start();

            metricBuilder.setConnectTime(connectTime = timer.startTime);
        }

        try {
            this.connection.connect();
        } catch (IOException e) {
            ApiRequestHelper.recordFailure(this.timer, this.metricBuilder, this.metricBuilder);
            throw e;
        }
    }

    /**
     * See {@link java.lang.Object#equals(java.lang.Object)}
     */
    @Override
    public boolean equals(Object obj) {
        // Equality, hash and string form all come from the wrapped connection.
        return connection.equals(obj);
    }

    /**
     * See {@link java.lang.Object#hashCode()}
     */
    @Override
    public int hashCode() {
        return connection.hashCode();
    }

    /**
     * See {@link java.lang.Object#toString()}
     */
    @Override
    public String toString() {
        return connection.toString();
    }
}
