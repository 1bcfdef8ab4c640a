package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import jp.wasabeef.blurry.Blurry;

/**
 * Blurs a view group (a blurred copy laid over it) or a bitmap into an image view; the work is
 * handed on to Blurry.
 */
public class BlurHelper {
    private final Blurry.Composer composer;

    private BlurHelper(Context context) {
        composer = Blurry.with(context);
    }

    public static BlurHelper with(Context context) {
        return new BlurHelper(context);
    }

    public BlurHelper radius(int radius) {
        composer.radius(radius);
        return this;
    }

    public BlurHelper sampling(int sampling) {
        composer.sampling(sampling);
        return this;
    }

    public BlurHelper async() {
        composer.async();
        return this;
    }

    public BlurHelper animate(int duration) {
        composer.animate(duration);
        return this;
    }

    public void applyTo(ViewGroup group) {
        composer.onto(group);
    }

    public Blurry.BitmapComposer from(Bitmap bitmap) {
        return composer.from(bitmap);
    }

    public static void clear(ViewGroup group) {
        Blurry.delete(group);
    }
}
