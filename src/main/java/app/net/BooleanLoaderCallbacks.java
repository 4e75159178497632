/*
 * Works like BackgroundLoaderCallbacks but touches no view. It builds a BitmapLoader from the
 * Bundle and only tells the BooleanCallback whether a non-null bitmap came back. The loader id is
 * marked in LoaderTracker and shown in PopupQueue at creation, and both are cleared, with the
 * loader destroyed, once loading ends.
 */
package app.net;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.popup.PopupQueue;

public final class BooleanLoaderCallbacks implements LoaderManager.LoaderCallbacks<Bitmap> {
    public final ImageLoader owner;
    public final boolean tracking;

    public final BooleanCallback callback;

    public String url;
    public String saveName;
    public int sampleSize;
    public Bitmap.CompressFormat format;
    public boolean preservation;

    /**
     * tracking is always true from this constructor, so the popup is shown and removed for every
     * load.
     */
    public BooleanLoaderCallbacks(final ImageLoader owner, BooleanCallback cb) {
        this.owner = owner;
        this.tracking = true;
        this.callback = cb;
    }

    //로딩전 핸들링 설정 하는곳
    @NonNull
    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
        LoaderTracker.INSTANCE.markLoading(id);

        if (tracking) PopupQueue.INSTANCE.showFor(owner.context, id);

        // Fields keep earlier values, or defaults, when args is null; the resulting bitmap itself
        // is not kept here.
        if (args != null) {
            url = args.getString("url");
            saveName = args.getString("savename");
            sampleSize = args.getInt("inSampleSize");
            format = (Bitmap.CompressFormat) args.getSerializable("imgFormat");
            preservation = args.getBoolean("preservation");
        }

        BitmapLoader loader = new BitmapLoader(owner.context, url, saveName, sampleSize, format, preservation);
        return loader;
    }

    // 데이터를 전달 받는 곳 중복방지처리한곳임
    @Override
    public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
        if (null != data) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }

        if (tracking) PopupQueue.INSTANCE.removeId(loader.getId());

        // Destroying the loader lets a later initLoader with the same id start a new load instead
        // of handing back this finished one.
        owner.loaderManager.destroyLoader(loader.getId()); // 이미지 로딩이 끝나면 loader 를 해제시킨다.
        LoaderTracker.INSTANCE.markFinished(loader.getId());
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Bitmap> loader) {
        if (tracking) PopupQueue.INSTANCE.removeId(loader.getId());
    }

}
