package com.elviro.annetconsultation.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

/**
 * 在后台线程解码本地图片，结果（缓存于内存）在主线程回调
 */
public class BitmapLoader {

    private static final BitmapLoader instance = new BitmapLoader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap, String imageUrl);
    }

    public static BitmapLoader getInstance() {
        return instance;
    }

    public void loadBitmap(final String path, final ImageCallback callback) {
        Bitmap cached = cache.get(path);
        if (cached != null) {
            callback.onImageLoaded(cached, path);
            return;
        }
        new Thread(() -> {
            final Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
            mainHandler.post(() -> callback.onImageLoaded(bitmap, path));
        }).start();
    }
}
