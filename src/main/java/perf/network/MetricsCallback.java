/*
 * Wraps an HTTP callback so that each response or failure is recorded in a MetricBuilder, built
 * from the given config, before the wrapped callback runs. On success it passes the response, the
 * builder, the start time and the current timer reading to FirebasePerfOkHttpClient.a. On failure
 * it fills the builder's URL, method and connect time from the call's request and passes the
 * builder to ApiRequestHelper.recordFailure. In both callbacks the delegate runs after these
 * recording steps.
 */
package perf.network;

import app.auth.ApiRequestHelper;
import calls.Call;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import config.MetricConfig;
import http.Callback;
import http.HttpUrl;
import http.Request;
import http.Response;
import metrics.MetricBuilder;
import timing.Timer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * {@link Callback} wrapper used for collecting metrics on requests.
 */
public final class MetricsCallback implements Callback {

    public final Callback delegate;
    public final MetricBuilder metricBuilder;
    public final long startTime;
    public final Timer timer;


    public MetricsCallback(final Callback delegate, final MetricConfig config, final Timer timer, final long startTime) {
        this.delegate = delegate;
        this.metricBuilder = new MetricBuilder(config);
        this.startTime = startTime;
        this.timer = timer;
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        // The timer is read as the response arrives, so the recorded end does not include the
        // delegate's own handling.
        long now = timer.now();
        FirebasePerfOkHttpClient.a(response, metricBuilder, startTime, now);

        delegate.onResponse(call, response);
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        Request request = call.request;
        final MetricBuilder metricBuilder = this.metricBuilder;

        if (request != null) {
            HttpUrl url = request.url;

            if (url != null) {
                URL builtURL;
                try {
                    // A URL that java.net.URL cannot parse becomes a RuntimeException, which ends
                    // onFailure before the delegate hears of the failure.
                    builtURL = new URL(url.url);
                } catch (MalformedURLException exception) {
                    throw new RuntimeException(exception);
                }

                metricBuilder.setUrl(builtURL.toString());
            }

            String method = request.method;
            if (method != null) {
                metricBuilder.setRequestMethod(method);
            }
        }

        // The startTime given at construction is stored as the connect time, so a failed call
        // still has a starting point even without a request.
        metricBuilder.setConnectTime(startTime);

        ApiRequestHelper.recordFailure(this.timer, metricBuilder, metricBuilder);

        delegate.onFailure(call, e);
    }
}
