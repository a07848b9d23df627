package com.mivorio.dev332857.app315250;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.stream.StreamUriLoader;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the galleries' photos from the app's assets through Glide (so GlideConfiguration applies),
 * reading each as a stream, and keeps the drawables it made, softly, by asset path.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final Context context;
    private final StreamUriLoader assetLoader;
    /**
     * Soft references let the runtime reclaim drawables under memory pressure; a cleared entry
     * simply leads to a fresh load.
     */
    private final Map<String, SoftReference<BitmapDrawable>> drawables = new HashMap<>();

    private ImageLoader(Context context) {
        this.context = context;
        this.assetLoader = new StreamUriLoader(context);
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // Holds the application context rather than the caller's, so the singleton never keeps
            // an activity alive.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset at path at once. Otherwise starts loading it and
     * returns null; the callback gets the drawable later, on the main thread.
     */
    public BitmapDrawable loadDrawable(final String path, final ImageCallback callback) {
        SoftReference<BitmapDrawable> cached = drawables.get(path);
        // An entry whose referent was collected counts as a miss; two calls for an uncached path
        // each start a load, and the later put replaces the earlier one.
        if (cached != null && cached.get() != null) {
            return cached.get();
        }
        Glide.with(context).using(assetLoader).load(Uri.parse("file:///android_asset/" + path)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                // Caches before calling back, so a caller that asks again from inside imageLoaded
                // gets the drawable directly.
                drawables.put(path, new SoftReference<>(drawable));
                callback.imageLoaded(drawable);
            }
        });
        return null;
    }
}
