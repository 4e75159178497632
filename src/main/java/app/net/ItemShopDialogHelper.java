package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.AppUtils;

/**
 * Image work for the bitmap loaders. The same name holds other helpers elsewhere (router.), which
 * are not this class.
 */
public final class ItemShopDialogHelper {

    private ItemShopDialogHelper() {
    }

    /**
     * Returns the image saved under saveName in the app's image storage when it is there,
     * otherwise downloads url. inSampleSize above 0 shrinks the decoded image. With preservation
     * the downloaded image is kept under saveName in the given format, which isCached and
     * loadFromDisk of ImageLoader then find. Returns null when the image cannot be had.
     */
    public static Bitmap loadBitmap(Context context, String url, String saveName, int inSampleSize,
                                    Bitmap.CompressFormat format, boolean preservation) {
        File cachedFile = null;
        try {
            String storagePath = AppUtils.getAvailableStoragePath(context);
            if (AppUtils.hasText(storagePath) && AppUtils.hasText(saveName)) {
                File dir = new File(storagePath);
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                }
                cachedFile = new File(dir, saveName);
                if (cachedFile.exists() && cachedFile.length() > 0) {
                    return decode(new FileInputStream(cachedFile), inSampleSize);
                }
            }
            if (!AppUtils.hasText(url)) {
                return null;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            Bitmap bitmap;
            try {
                bitmap = decode(connection.getInputStream(), inSampleSize);
            } finally {
                connection.disconnect();
            }
            if (bitmap != null && preservation && cachedFile != null) {
                FileOutputStream out = new FileOutputStream(cachedFile);
                bitmap.compress(format != null ? format : Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            return bitmap;
        } catch (IOException e) {
            AppUtils.logError(Thread.currentThread().getStackTrace()[2].toString(), e);
            return null;
        }
    }

    private static Bitmap decode(InputStream stream, int inSampleSize) throws IOException {
        try {
            return AppUtils.decodeBitmap(inSampleSize, stream);
        } finally {
            stream.close();
        }
    }
}
