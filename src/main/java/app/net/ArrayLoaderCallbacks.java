/*
 * Builds a loader that fetches several images from the URL and save-name arrays in its Bundle, and
 * tells a BooleanCallback only whether a non-null bitmap array came back. onCreateLoader marks the
 * id in LoaderTracker and shows a PopupQueue entry for it. onLoadFinished reports the result,
 * removes that entry, destroys the loader in the owner's LoaderManager and clears the id in
 * LoaderTracker.
 */
package app.net;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.popup.PopupQueue;

public final class ArrayLoaderCallbacks implements LoaderManager.LoaderCallbacks<Bitmap[]> {
    public final ImageLoader owner;
    public final boolean tracking;

    public final BooleanCallback callback;

    /**
     * Filled from the Bundle in onCreateLoader; when args is null, the values left by an earlier
     * call, or null, 0 and false, go to the loader.
     */
    public String[] urls;
    public String[] saveNames;
    public int sampleSize;
    public Bitmap.CompressFormat format;
    public boolean preservation;

    public ArrayLoaderCallbacks(final ImageLoader owner, BooleanCallback cb) {
        this.owner = owner;
        // This constructor always sets tracking, so every popup branch below runs.
        this.tracking = true;
        this.callback = cb;
    }

    @NonNull
    @Override
    public Loader<Bitmap[]> onCreateLoader(int id, Bundle args) {
        LoaderTracker.INSTANCE.markLoading(id);

        if (tracking) PopupQueue.INSTANCE.showFor(owner.context, id);

        if (args != null) {
            urls = args.getStringArray("url");
            saveNames = args.getStringArray("savename");
            sampleSize = args.getInt("inSampleSize");
            format = (Bitmap.CompressFormat) args.getSerializable("imgFormat");
            preservation = args.getBoolean("preservation");
        }

        BitmapArrayLoader loader = new BitmapArrayLoader(owner.context, urls, saveNames, sampleSize, format, preservation);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Bitmap[]> loader, Bitmap[] data) {
        // Success means only that the array is non-null; the callback runs before the loader is
        // destroyed.
        if (null != data) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }

        if (tracking) PopupQueue.INSTANCE.removeId(loader.getId());

        owner.loaderManager.destroyLoader(loader.getId());
        LoaderTracker.INSTANCE.markFinished(loader.getId());
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Bitmap[]> loader) {
        if (tracking) PopupQueue.INSTANCE.removeId(loader.getId());
    }
}
