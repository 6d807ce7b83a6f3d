/*
 * Shows images in ImageViews from http(s) URLs, file URLs or paths. load first checks an in-memory
 * cache keyed by shape, radius and URL. On a miss it shows the placeholder and hands the work to a
 * three-thread pool, which downloads or reads the image, downsamples it and crops or rounds it.
 * The result is posted to the main thread, cached, and set only if the view still wants that key,
 * because recycled rows may have asked for another image by then.
 */
package com.sellavia.common.utils.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.sellavia.common.net.HttpUtils;
import com.sellavia.common.utils.LogUtils;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads http(s) URLs (through HttpUtils.localUrl), "file://" URLs and local paths into ImageViews
 * off the main thread: plain, circle-cropped or with rounded corners (radius in dp).
 */
public class ImageLoaderFactory {

    private static final int PLAIN = 0, CIRCLE = 1, ROUND = 2;

    private static final OkHttpClient client = new OkHttpClient();
    /**
     * At most three images are decoded at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * sizeOf reports bytes, so the limit is an eighth of the heap in bytes. With a 256 MB heap,
     * about 32 MB of bitmaps are kept before the least recently used are evicted.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The request each view wants now (main thread only); rows are recycled. */
    private static final Map<ImageView, String> wanted = new WeakHashMap<>();

    public static void displayImage(Context ctx, String url, ImageView imageView) {
        load(ctx, url, imageView, PLAIN, 0, 0);
    }

    public static void displayImage(Context ctx, int resId, ImageView imageView) {
        // Forgets any pending request, so an earlier load that finishes later cannot replace this
        // resource.
        wanted.remove(imageView);
        imageView.setImageResource(resId);
    }

    public static void displayCircleImage(Context ctx, String url, ImageView imageView) {
        load(ctx, url, imageView, CIRCLE, 0, 0);
    }

    public static void displayCircleImage(Context ctx, String url, ImageView imageView, int placeholder) {
        load(ctx, url, imageView, CIRCLE, 0, placeholder);
    }

    public static void displayRoundImage(Context ctx, String url, ImageView imageView) {
        load(ctx, url, imageView, ROUND, 10, 0);
    }

    public static void displayRoundImage(Context ctx, String url, ImageView imageView, int radius, int placeholder) {
        load(ctx, url, imageView, ROUND, radius, placeholder);
    }

    static void clearMemoryCache() {
        cache.evictAll();
    }

    private static void load(Context ctx, final String url, final ImageView imageView, final int type, int radiusDp, int placeholder) {
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            wanted.remove(imageView);
            showPlaceholder(imageView, placeholder);
            return;
        }
        // The same URL as a circle and as a plain image gets separate entries, e.g. "1:0:" + url
        // versus "0:0:" + url.
        final String key = type + ":" + radiusDp + ":" + url;
        Bitmap cached = cache.get(key);
        // Recorded before the cache check, so a slower load started earlier for this view is
        // ignored when it completes.
        wanted.put(imageView, key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Also clears a recycled view's previous image while the new one loads.
        showPlaceholder(imageView, placeholder);
        int screen = ctx.getResources().getDisplayMetrics().widthPixels;
        int viewWidth = imageView.getWidth();
        if (viewWidth <= 0 && imageView.getLayoutParams() != null) viewWidth = imageView.getLayoutParams().width;
        int side = Math.max(viewWidth, imageView.getHeight());
        // The target is the view's larger side. The screen width is used instead when that side is
        // non-positive or not smaller than the screen (layout-param widths such as MATCH_PARENT
        // are negative). Example: an unlaid view with width 200 in its params, on a 1080-pixel
        // screen, decodes for 200.
        final int size = side > 0 && side < screen ? side : screen;
        final int width = viewWidth;
        final float radiusPx = radiusDp * ctx.getResources().getDisplayMetrics().density;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(url, size);
                    if (bitmap != null && type == CIRCLE) {
                        bitmap = circle(bitmap);
                    } else if (bitmap != null && type == ROUND) {
                        // The radius is in view pixels, but the bitmap may be larger. A 400-pixel
                        // bitmap in a 200-pixel view with a 20-pixel radius uses 40, so the
                        // corners look 20 pixels once scaled.
                        bitmap = round(bitmap, width > 0 ? radiusPx * bitmap.getWidth() / width : radiusPx);
                    }
                } catch (Exception e) {
                    // Failures are only logged; bitmap stays null and the placeholder remains.
                    LogUtils.d("ImageLoaderFactory", url + " " + e);
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) return;
                        // Cached even if the view has moved on, so a later request for this key is
                        // immediate.
                        cache.put(key, result);
                        // Only the view's latest request may set its image.
                        if (key.equals(wanted.get(imageView))) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static void showPlaceholder(ImageView imageView, int placeholder) {
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /** Decodes downsampled so the larger side stays near reqSize. */
    private static Bitmap decode(String url, int reqSize) throws Exception {
        byte[] data = null;
        String path = null;
        // Remote images also go through HttpUtils.localUrl and are read fully into memory; a
        // non-success status yields null.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Request request = new Request.Builder().url(HttpUtils.localUrl(url)).build();
            Response response = client.newCall(request).execute();
            try {
                if (!response.isSuccessful()) return null;
                data = response.body().bytes();
            } finally {
                response.close();
            }
        } else {
            path = url.startsWith("file://") ? url.substring(7) : url;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        if (data != null) BitmapFactory.decodeByteArray(data, 0, data.length, options);
        else BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again would still leave the larger side at or above
        // reqSize. A 4000-pixel image with reqSize 1080 gets sample 2 and decodes at 2000, because
        // the next step, 1000, would fall below.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= reqSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options) : BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap circle(Bitmap src) {
        // Crops the centred square of the shorter side: a 300x200 bitmap is shifted 50 pixels left
        // and drawn as a 200-pixel circle.
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    private static Bitmap round(Bitmap src, float radius) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return out;
    }
}
