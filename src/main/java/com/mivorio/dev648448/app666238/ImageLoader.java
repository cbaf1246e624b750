package com.mivorio.dev648448.app666238;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads asset images off the main thread with BitmapSampler and keeps them in a memory cache.
 */
public final class ImageLoader {

    /** Receives a loaded image on the main thread. */
    public interface BitmapCallback {
        void onBitmapLoaded(BitmapDrawable drawable);
    }

    private static ImageLoader instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new ImageLoader(application);
        }
        return instance;
    }

    /**
     * Returns the cached image of the asset, or null after starting its decode; the callback then
     * gets the image on the main thread.
     */
    public BitmapDrawable get(final String assetPath, final BitmapCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream stream = context.getAssets().open(assetPath)) {
                bitmap = BitmapSampler.decodeSampled(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                cache.put(assetPath, drawable);
                mainHandler.post(() -> callback.onBitmapLoaded(drawable));
            }
        });
        return null;
    }
}
