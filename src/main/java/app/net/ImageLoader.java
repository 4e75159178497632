/*
 * Starts image downloads through a LoaderManager and runs a small queue of network requests.
 * loadImage and loadBackground tag the target view with the save name, then start a loader under a
 * new id. Their callbacks apply a bitmap only while the view's tag still equals that name, so an
 * older request that finishes late does not overwrite a newer one. enqueue stores a request, a
 * listener and a flag under one key and calls drainQueue, which starts NetworkLoaderCallbacks
 * loaders while fewer than four keys are pending. loadFromDisk, isCached and allCached look up
 * saved image files in the storage directory given by AppUtils.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.belnovex.mobile.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.base.BaseActivity;
import app.util.AppUtils;
import app.util.CircleBitmapDrawable;
import app.util.RequestCounter;

/**
 * @Description: 이미지 로딩시 중복방지
 */

public final class ImageLoader {
    public final LoaderManager loaderManager;
    public final Context context;

    /**
     * Keys already handed to the LoaderManager by drainQueue; a key in this list is skipped when
     * the queue is scanned.
     */
    public final ArrayList<Integer> pendingKeys;

    /**
     * enqueue fills these three arrays together under the same key, so index i in each belongs to
     * the same request as long as their key sets match.
     */
    public final SparseArray<HttpRequest> requests;
    public final SparseArray<ResponseListener> callbacks;
    public final SparseBooleanArray flags;

    /**
     * Inside a BaseActivity the activity's own instance from getNetManager is returned and lm is
     * ignored; any other context gets a new ImageLoader.
     */
    static public ImageLoader obtain(Context context, LoaderManager lm) {
        return context instanceof BaseActivity ? ((BaseActivity)context).getNetManager() : new ImageLoader(context, lm);
    }

    public ImageLoader(Context context, LoaderManager lm) {
        this.context = context;
        this.loaderManager = lm;

        pendingKeys = new ArrayList<>();

        requests = new SparseArray<>();
        callbacks = new SparseArray<>();
        flags = new SparseBooleanArray();
    }

    /**
     * param must be non-null whenever imageView is set, because it is read first; a null imageView
     * makes the call do nothing.
     */
    public final void loadImage(final ImageView imageView, Bundle param) {
        // 이미지를 읽어오기전에 일단 디폴트이미지를 넣고 시작
        if (null != imageView) {
            boolean loadingimage = param.getBoolean("loadingImg");
            // With loadingImg the view stays hidden until onLoadFinished applies a bitmap;
            // otherwise the default thumbnail shows in the meantime.
            if (loadingimage) {
                imageView.setVisibility(View.GONE);
            } else {
                // When a scale type is requested, the placeholder is drawn FIT_CENTER and the
                // requested type is applied only with the real bitmap.
                if (null != param.getSerializable("scaleType")) imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(R.drawable.thumb_default_img);
                imageView.setVisibility(View.VISIBLE);
            }

            // 이부분으로인해 이미지중복이 해결됨
            // 한개의 ImageView에서 여러번의 이미지요청이 있을때
            // setImageBitmap을 하기전 마지막 요청저장파일명과 이미지로딩이 끝난 파일명과 비교하여 파일명이 같을때만 이미지를 세팅함
            imageView.setTag(param.getString("savename"));

            // initLoader reuses an existing loader with the same id, so each request needs its own
            // key; counter number 15 gives loader id 2000015.
            int key = 2_000_000 + RequestCounter.INSTANCE.getNumber();

            // A separate callback object is made for each request. It captures imageView and reads
            // its settings from the Bundle when the loader is created.
            LoaderManager.LoaderCallbacks<Bitmap> listenerCallback = new LoaderManager.LoaderCallbacks<Bitmap>() {
                String url;
                String saveName;
                int sampleSize;
                Bitmap.CompressFormat format;
                ImageView.ScaleType scaleType;
                boolean loadingImg;
                boolean fixSize;
                boolean rounded;
                boolean preservation;

                //로딩전 핸들링 설정 하는곳
                @NonNull
                @Override
                public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
                    LoaderTracker.INSTANCE.markLoading(id);

                    if (args != null) {
                        url = args.getString("url");
                        saveName = args.getString("savename");
                        sampleSize = args.getInt("inSampleSize");
                        format = (Bitmap.CompressFormat) args.getSerializable("imgFormat");
                        scaleType = (ImageView.ScaleType) args.getSerializable("scaleType");
                        loadingImg = args.getBoolean("loadingImg");
                        fixSize = args.getBoolean("fixsize");
                        rounded = args.getBoolean("rounded");
                        preservation = args.getBoolean("preservation");
                    }

                    BitmapLoader loader = new BitmapLoader(context, url, saveName, sampleSize, format, preservation);

                    return loader;
                }

                // 데이터를 전달 받는 곳 중복방지처리한곳임
                @Override
                public void onLoadFinished(@NonNull Loader<Bitmap> loader, Bitmap data) {
                    ImageView img = imageView;

                    // 로딩될때마다 Ui 에 반영하지 않고 setTag 된 곳과 저장파일명이 같을때만 ui 에 반영
                    if (null != data && img.getTag().toString().equals(saveName)) {
                        if (fixSize) {
                            // fixSize assumes LinearLayout.LayoutParams and sizes the view to half
                            // the bitmap's pixel size, taken as dp. A 400x300 bitmap gives 200x150
                            // dp, which dpToPx turns back into pixels.
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
                            lp.width = AppUtils.dpToPx(context, data.getWidth() / 2);
                            int height = data.getHeight() / 2;
                            lp.height = AppUtils.dpToPx(context, height);
                            img.setLayoutParams(lp);
                        }

                        if (null != scaleType) img.setScaleType(scaleType);

                        if (rounded) {
                            img.setImageDrawable(new CircleBitmapDrawable(data));
                        } else {
                            img.setImageBitmap(data);
                        }

                        // Shows again the view that loadImage hid while loading.
                        if (loadingImg) img.setVisibility(View.VISIBLE);
                    }

                    // Destroying the loader lets its id be used for a fresh load.
                    loaderManager.destroyLoader(loader.getId()); // 이미지 로딩이 끝나면 loader 를 해제시킨다.
                    LoaderTracker.INSTANCE.markFinished(loader.getId());
                }

                @Override
                public void onLoaderReset(@NonNull Loader<Bitmap> loader) {
                    // On reset the view's bitmap, scale type and tag are all cleared.
                    ImageView img = imageView;
                    img.setScaleType(null);
                    img.setImageBitmap(null);
                    img.setTag(null);
                }
            };

            loaderManager.initLoader(key, param, listenerCallback);
        }
    }

    public final void loadBackground(ViewGroup target, Bundle param) {
        if (null != target) {
            String saveName = param.getString("savename");

            /**
             * 마지막에 setTag 값과 로딩이 끝난 saveName 과 같을때만 background 화면에 적용되도록 해야함.
             * 즉 다른 이미지로드와 동일하게 처리하며됨
             */
            target.setTag(saveName);

            // Same key scheme as loadImage; BackgroundLoaderCallbacks does the tag check and sets
            // the background.
            int key = 2_000_000 + RequestCounter.INSTANCE.getNumber();
            BackgroundLoaderCallbacks listenerCallback = new BackgroundLoaderCallbacks(this, target);

            loaderManager.initLoader(key, param, listenerCallback);
        }
    }

    /**
     * Starts at most one loader per call: the first queued key, in ascending key order, that is
     * not yet pending, and only while fewer than four keys are pending. With three pending and
     * five queued, one more starts, and the next call finds four pending and does nothing.
     */
    public final void drainQueue() {
        // 동시에 진행중인 요청은 4개 미만으로 제한
        if (pendingKeys.size() < 4 && requests.size() > 0) {
            for (int i = 0; i < requests.size(); i++) {
                int key = requests.keyAt(i);
                HttpRequest httpRequest = requests.valueAt(i);
                ResponseListener listener = callbacks.valueAt(i);
                boolean isBytearray = flags.valueAt(i);

                if (!pendingKeys.contains(key)) {
                    pendingKeys.add(key);

                    Bundle args = new Bundle();
                    // The request reaches the loader as a Parcelable under "request".
                    args.putParcelable("request", httpRequest);

                    loaderManager.initLoader(key, args, new NetworkLoaderCallbacks(this, isBytearray, listener));
                    return;
                }
            }
        }
    }

    /**
     * put replaces any entry already stored under the same key in each of the three arrays.
     */
    public final void enqueue(int key, HttpRequest httpRequest, ResponseListener listener, boolean isBytearray) {
        requests.put(key, httpRequest);
        callbacks.put(key, listener);
        flags.put(key, isBytearray);

        drainQueue();
    }

    /**
     * Returns null when the storage path or image name is empty, when the file is missing or
     * empty, or when an IOException occurs. The directory is created if it is absent.
     */
    public final BitmapDrawable loadFromDisk(int maxImageSize, String imageName) {
        try {
            String storagePath = AppUtils.getAvailableStoragePath(context);
            if (AppUtils.hasText(storagePath)) {
                File downloadDir = new File(storagePath);
                if (!downloadDir.isDirectory()) {
                    downloadDir.mkdirs();
                    if (downloadDir.isDirectory()) {
                        downloadDir.createNewFile();
                    }
                }

                if (AppUtils.hasText(imageName)) {
                    File cachedFile = new File(downloadDir, imageName);
                    if (cachedFile.exists() && cachedFile.length() > 0) {
                        // Decodes twice: first with inJustDecodeBounds to read only the size, then
                        // for real with a sample size.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        Bitmap src = BitmapFactory.decodeFile(cachedFile.getPath(), options);

                        // pixel estimates decoded bytes at 4 per pixel. A 1000x1000 image gives
                        // 4,000,000; with maxImageSize 1,000,000 the integer quotient 4 is
                        // doubled, so inSampleSize becomes 8.
                        int pixel = options.outWidth * options.outHeight * 4;
                        if (maxImageSize < pixel) {
                            options.inSampleSize = Math.round(pixel / maxImageSize) * 2;
                        }

                        options.inJustDecodeBounds = false;
                        src = BitmapFactory.decodeFile(cachedFile.getPath(), options);

                        return new BitmapDrawable(context.getResources(), src);
                    }
                }
            }
        } catch (IOException e) {
            // Index 2 of the stack trace is the method that called this one, so the log names the
            // caller.
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
        }

        return null;
    }

    /**
     * True only when the file exists under the storage directory with a length above zero; it also
     * creates the directory if it is absent.
     */
    public final boolean isCached(String imageName) {
        try {
            String storagePath = AppUtils.getAvailableStoragePath(context);
            if (AppUtils.hasText(storagePath)) {
                File downloadDir = new File(storagePath);
                if (!downloadDir.isDirectory()) {
                    downloadDir.mkdirs();
                    if (downloadDir.isDirectory()) {
                        downloadDir.createNewFile();
                    }
                }

                if (AppUtils.hasText(imageName)) {
                    File cachedFile = new File(downloadDir, imageName);
                    if (cachedFile.exists() && cachedFile.length() > 0) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
        }

        return false;
    }

    /**
     * Every name is checked, even after a miss; a null or empty array counts as all cached and
     * returns true.
     */
    public final boolean allCached(String[] imageNames) {
        boolean result = true;

        if (null != imageNames && imageNames.length > 0) {
            for (int i = 0; i < imageNames.length; i++) {
                if (!isCached(imageNames[i])) result = false;
            }
        }

        return result;
    }
}
