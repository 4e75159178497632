/*
 * Posted after a failure to count one more retry on the owner and rerun the same loader, which
 * sends the same request again.
 */
package app.net;

import androidx.loader.content.Loader;

public final class RetryLoadRunnable implements Runnable {
    public final NetworkLoaderCallbacks owner;
    public final Loader loader;
    public RetryLoadRunnable(NetworkLoaderCallbacks owner, Loader loader) {
        this.owner = owner;
        this.loader = loader;
    }
    @Override public void run() {
        owner.retryCount++;
        loader.forceLoad();
    }
}
