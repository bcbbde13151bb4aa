/*
 * One shared instance downloads each uncached thumbnail URL on a new thread and decodes it. It
 * hands the bitmap to the main looper, where it is cached by URL and set on the grid holder, so
 * the cache is only written on the main thread.
 */
package com.fendetra.element.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.fendetra.element.adapter.GridItemHolder;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads card thumbnails off the main thread and keeps them in memory.
 */
public class ImageLoader {
    private static ImageLoader instance = new ImageLoader();
    /**
     * Raw map from URL string to Bitmap; nothing here removes entries.
     */
    private final Map cache = new HashMap();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return instance;
    }

    // Sets the thumbnail on the holder if it still shows that position when the image arrives.
    public void loadThumbnail(final String url, final int position, final GridItemHolder holder) {
        if (url == null) {
            return;
        }
        // A hit sets the image at once, with no thread.
        Bitmap cached = (Bitmap) cache.get(url);
        if (cached != null) {
            holder.iconView.setImageBitmap(cached);
            return;
        }
        // Two calls for the same uncached URL before the first finishes each download it; the
        // later put replaces the earlier.
        new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream is = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // Undecodable data leaves both the cache and the view untouched.
                    if (bitmap == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            cache.put(url, bitmap);
                            // If the holder now shows another position, the late image is only
                            // cached, not shown on the wrong card.
                            if (holder.position == position) {
                                holder.iconView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
