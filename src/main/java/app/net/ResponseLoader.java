/*
 * Runs one HttpRequest through HttpClient on a background thread and hands the resulting
 * HttpResponse2 to the loader callbacks. Nothing is cached: each start forces a fresh load, and a
 * result that arrives after a reset is dropped.
 */
package app.net;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public final class ResponseLoader extends AsyncTaskLoader<HttpResponse2> {

    public final Context context;
    public HttpRequest request;

    public ResponseLoader(final Context context, final HttpRequest request) {
        super(context);
        this.context = context;
        this.request = request;
    }

    @Override
    public HttpResponse2 loadInBackground() {
        return HttpClient.execute(this.context, this.request);
    }

    @Override
    public void deliverResult(HttpResponse2 someApiCallResponse) {

        if (isReset()) {
            if (this.request != null) this.request = null;
            return;
        }

        // While the loader is stopped, the result is discarded rather than kept, because there is
        // no cache to redeliver it from.
        if (isStarted()) super.deliverResult(someApiCallResponse);
    }

    @Override
    public void onReset() {
        this.cancelLoad();
        if (this.request != null) this.request = null;
    }

    @Override
    public void onStartLoading() {
        forceLoad();
    }

    @Override
    public void onStopLoading() {
        this.cancelLoad();
    }

    @Override
    public void onCanceled(HttpResponse2 someApiCallResponse) {
        super.onCanceled(someApiCallResponse);
    }
}
