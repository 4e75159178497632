/*
 * Apache HttpClient response handler that records the response time and status code, plus the
 * content length and type when present, into a MetricBuilder. It finishes the builder and only
 * then passes the response to the wrapped handler. The metric therefore ends when the response
 * arrives, before the delegate reads or converts the body.
 */
package perf.network;

import metrics.MetricBuilder;
import timing.Timer;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

/**
 * {@link ResponseHandler} implementation to wrap API response handling of traffic statistics.
 */
public final class MetricsResponseHandler<T> implements ResponseHandler<T> {

    public final ResponseHandler<? extends T> delegate;
    public final Timer timer;
    public final MetricBuilder metricBuilder;

    public MetricsResponseHandler(final ResponseHandler<? extends T> delegate, final Timer timer, final MetricBuilder metricBuilder) {
        this.delegate = delegate;
        this.timer = timer;
        this.metricBuilder = metricBuilder;
    }

    @Override
    public T handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {
        final MetricBuilder metricBuilder = this.metricBuilder;
        // The timer is read first, so the response time excludes the header reads below and the
        // delegate's work.
        metricBuilder.setResponseTime(timer.now());

        metricBuilder.setResponseCode(response.getStatusLine().getStatusCode());

        // A null length or type leaves that field unset in the builder.
        Long responseLength = HttpResponseUtils.getContentLength(response);
        if (responseLength != null) {
            metricBuilder.setContentLength(responseLength);
        }

        String contentType = HttpResponseUtils.getContentType(response);
        if (contentType != null) {
            metricBuilder.setContentType(contentType);
        }

        metricBuilder.finish();
        // Any exception from the delegate propagates after the metric has already been finished.
        return delegate.handleResponse(response);
    }
}
