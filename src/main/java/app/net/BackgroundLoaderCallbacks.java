/*
 * Loads one image and sets it as a ViewGroup's background, either plain or as a
 * CircleBitmapDrawable. The caller sets the view's tag to the save name, and the result is applied
 * only when that tag still equals the save name from the Bundle, so only the latest request for
 * the view changes it. While a load runs, its id is marked in LoaderTracker and has a PopupQueue
 * entry. Both are cleared when the load ends, and the loader is destroyed then as well.
 */
package app.net;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.popup.PopupQueue;
import app.util.CircleBitmapDrawable;

public final class BackgroundLoaderCallbacks implements LoaderManager.LoaderCallbacks<Bitmap> {
    public final ImageLoader owner;
    public final View target;
    public final boolean tracking;

    public String url;
    public String saveName;
    public int sampleSize;
    public Bitmap.CompressFormat format;
    public boolean rounded;
    public boolean preservation;

    /**
     * The target is kept as a plain View, and tracking is always true from this constructor.
     */
    public BackgroundLoaderCallbacks(final ImageLoader owner, ViewGroup target) {
        this.owner = owner;
        this.tracking = true;
        this.target = target;
    }

    //로딩전 핸들링 설정 하는곳
    @NonNull
    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
        LoaderTracker.INSTANCE.markLoading(id);

        if (tracking) PopupQueue.INSTANCE.showFor(owner.context, id);

        // When args is null, the fields keep the values of an earlier call, or null, 0 and false.
        if (args != null) {
            url = args.getString("url");
            saveName = args.getString("savename");
            sampleSize = args.getInt("inSampleSize");
            format = (Bitmap.CompressFormat) args.getSerializable("imgFormat");
            rounded = args.getBoolean("rounded");
            preservation = args.getBoolean("preservation");
        }

        BitmapLoader loader = new BitmapLoader(owner.context, url, saveName, sampleSize, format, preservation);

        return loader;
    }

    // 데이터를 전달 받는 곳 중복방지처리한곳임
    @Override
    public void onLoadFinished(@NonNull Loader<Bitmap> loader, Bitmap data) {
        // 로딩될때마다 Ui 에 반영하지 않고 setTag 된 곳과 저장파일명이 같을때만 ui 에 반영
        if (null != data && target.getTag().toString().equals(saveName)) {
            // CircleBitmapDrawable gives the rounded form; the plain BitmapDrawable is built with
            // the context's resources so it uses the display density.
            if (rounded) {
                target.setBackground(new CircleBitmapDrawable(data));
            } else {
                target.setBackground(new BitmapDrawable(owner.context.getResources(), data));
            }
        }

        if (tracking) PopupQueue.INSTANCE.removeId(loader.getId());

        owner.loaderManager.destroyLoader(loader.getId()); // 이미지 로딩이 끝나면 loader 를 해제시킨다.
        LoaderTracker.INSTANCE.markFinished(loader.getId());
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Bitmap> loader) {
        // On reset the background is removed together with the tag.
        target.setBackground(null);

        // 리셋될때 setTag 값을 null 처리 해줘야함
        target.setTag(null);

        if (tracking) PopupQueue.INSTANCE.removeId(loader.getId());
    }

}
