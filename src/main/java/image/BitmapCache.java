package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Images by URL: loaded once, then kept.
 */
public class BitmapCache {
    private static final BitmapCache instance = new BitmapCache();

    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static BitmapCache getInstance() {
        return instance;
    }

    /** The cached image, else the one loaded from the URL; null when it cannot be had. */
    public synchronized Bitmap getBitmap(String url) {
        Bitmap bitmap = bitmaps.get(url);
        if (bitmap == null) {
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
            // A failed decode is not stored, so the next call tries the URL again.
            if (bitmap != null) {
                bitmaps.put(url, bitmap);
            }
        }
        return bitmap;
    }
}
