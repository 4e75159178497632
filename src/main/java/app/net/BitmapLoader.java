/*
 * Loads a single bitmap from a path/URL pair on a background thread and caches the delivered
 * result, following the same start, deliver and reset cycle as the array loader. A start
 * redelivers the cached bitmap unless the content changed, and otherwise forces a load. A reset
 * cancels any running load and recycles the cached bitmap.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.loader.content.AsyncTaskLoader;

public final class BitmapLoader extends AsyncTaskLoader<Bitmap> {

    public Context context;
    public String path;
    public String url;
    public int quality = 0;
    public Bitmap.CompressFormat format = null;
    public boolean withThumb = false;

    public Bitmap bitmap = null;

    public BitmapLoader(final Context context, final String path, final String url,
                        final int quality, final Bitmap.CompressFormat format,
                        final boolean withThumb) {

        super(context);

        this.context = context;
        this.path = path;
        this.url = url;
        this.quality = quality;
        this.format = format;
        this.withThumb = withThumb;

    }

    /**
     * Recycles the cached bitmap, so any view still showing it must have let go of it before the
     * loader is reset.
     */
    public void releaseResources() {
        if (this.context != null) this.context = null;
        if (this.path != null) this.path = null;
        if (this.url != null) this.url = null;
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    @Override
    public Bitmap loadInBackground() {
        return ItemShopDialogHelper.loadBitmap(this.context,
                this.path,
                this.url,
                this.quality,
                this.format,
                this.withThumb);
    }

    @Override
    public void deliverResult(Bitmap someBitmap) {

        // After a reset, the new bitmap is neither delivered nor cached.
        if (isReset()) {
            releaseResources();
            return;
        }

        if (isStarted()) super.deliverResult(someBitmap);

        if (this.bitmap != someBitmap)
            this.bitmap = someBitmap;
    }

    @Override
    public void onReset() {
        this.cancelLoad();
        this.releaseResources();
    }

    @Override
    public void onStartLoading() {

        // takeContentChanged also clears the flag, so it is read once and the result is reused for
        // both checks below.
        final boolean changed = this.takeContentChanged();
        if (this.bitmap != null && !changed) deliverResult(this.bitmap);
        if (this.bitmap == null || changed) forceLoad();

    }

    @Override
    public void onStopLoading() {
        this.cancelLoad();
    }

    @Override
    public void onCanceled(Bitmap someBitmap) {
        super.onCanceled(someBitmap);
    }

}
