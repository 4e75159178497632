/*
 * Loads a batch of bitmaps on a background thread, one per path/URL pair, and keeps the last
 * delivered array so a restarted loader can hand it back without loading again. onStartLoading
 * either redelivers that cached array or calls forceLoad. loadInBackground fills a new array, and
 * deliverResult passes it on while started and caches it. A reset cancels any running load and
 * recycles every cached bitmap, so callers must stop using the array once the loader is reset.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.loader.content.AsyncTaskLoader;

public final class BitmapArrayLoader extends AsyncTaskLoader<Bitmap[]> {

    public Context context;
    public String[] paths;
    public String[] urls;
    public int quality = 0;
    public Bitmap.CompressFormat format = null;
    public boolean withThumb = false;

    public Bitmap[] bitmaps = null;

    public BitmapArrayLoader(final Context context, final String[] paths, final String[] urls,
                             final int quality, final Bitmap.CompressFormat format,
                             final boolean withThumb) {

        super(context);

        this.context = context;
        this.paths = paths;
        this.urls = urls;
        this.quality = quality;
        this.format = format;
        this.withThumb = withThumb;

    }

    /**
     * Drops the inputs and calls recycle on each non-null cached bitmap before clearing the array;
     * null slots are skipped rather than recycled.
     */
    public void releaseResources() {
        if (this.context != null) this.context = null;
        if (this.paths != null) this.paths = null;
        if (this.urls != null) this.urls = null;
        if (this.bitmaps != null) {
            if (bitmaps.length > 0) {
                for (int x = 0; x < bitmaps.length; x++) {
                    if (bitmaps[x] != null) bitmaps[x].recycle();
                }
            }
            this.bitmaps = null;
        }
    }

    @Override
    public Bitmap[] loadInBackground() {

        // The array length follows paths, so urls must hold at least as many entries as paths; an
        // empty paths array yields an empty result.
        Bitmap[] bitmaps = new Bitmap[paths.length];

        if (bitmaps.length > 0) {
            for (int x = 0; x < paths.length; x++) {
                bitmaps[x] = ItemShopDialogHelper.loadBitmap(this.context,
                        this.paths[x],
                        this.urls[x],
                        this.quality,
                        this.format,
                        this.withThumb);
            }
        }

        return bitmaps;

    }

    @Override
    public void deliverResult(Bitmap[] someBitmaps) {

        if (isReset()) {
            releaseResources();
            return;
        }

        // The array is cached even when the loader is not started, so the next onStartLoading
        // redelivers it instead of loading again.
        if (isStarted()) super.deliverResult(someBitmaps);

        if (this.bitmaps != someBitmaps)
            this.bitmaps = someBitmaps;
    }

    @Override
    public void onReset() {
        this.cancelLoad();
        this.releaseResources();
    }

    @Override
    public void onStartLoading() {

        final boolean changed = this.takeContentChanged();
        if (this.bitmaps != null && !changed) deliverResult(this.bitmaps);
        if (this.bitmaps == null || changed) forceLoad();

    }

    @Override
    public void onStopLoading() {
        this.cancelLoad();
    }

    @Override
    public void onCanceled(Bitmap[] someBitmaps) {
        super.onCanceled(someBitmaps);
    }

}
