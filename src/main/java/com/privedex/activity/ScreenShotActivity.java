/*
 * Asks the user for screen capture permission, mirrors the display into an ImageReader, and saves
 * the first frame as a PNG in the public Pictures folder. onCreate opens the system consent
 * screen. onActivityResult turns a granted result into a MediaProjection and passes it to capture.
 * The reader's listener then crops the frame, releases the projection and finishes the activity,
 * while a refusal shows a toast and finishes without capturing.
 */
package com.privedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import util.ToastHelper;

/**
 * Takes one screenshot through screen capture and saves it as an image under the public Pictures
 * folder.
 */
public class ScreenShotActivity extends Activity {
    private static final int CAPTURE_REQUEST = 1;

    private MediaProjectionManager projectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), CAPTURE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled request gives a result other than RESULT_OK, and data may be null; both
        // cases count as a refusal.
        MediaProjection projection = resultCode == RESULT_OK && data != null
                ? projectionManager.getMediaProjection(resultCode, data) : null;
        if (projection == null) {
            ToastHelper.show(this, "Screen capture was refused", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        capture(projection);
    }

    private void capture(final MediaProjection projection) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // RGBA_8888 matches the ARGB_8888 bitmap the pixels are copied into, four bytes per pixel;
        // the reader holds at most two frames.
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        final VirtualDisplay display = projection.createVirtualDisplay("screenshot", width, height,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                Image image = imageReader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                // Rows may be padded past the screen width. Example: width 1080, pixel stride 4
                // and row stride 4352 bytes give rowWidth 1088, so the bitmap is 1088 wide and is
                // cropped back to 1080 below.
                int rowWidth = plane.getRowStride() / plane.getPixelStride();
                Bitmap padded = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888);
                padded.copyPixelsFromBuffer(buffer);
                // Closing returns the buffer to the reader; the bitmap already holds its own copy
                // of the pixels.
                image.close();
                // Removing the listener and releasing the display and projection stop further
                // frames, so only this first one is saved.
                imageReader.setOnImageAvailableListener(null, null);
                display.release();
                projection.stop();
                saveScreenshot(Bitmap.createBitmap(padded, 0, 0, width, height));
                finish();
            }
        }, new Handler());
    }

    /** Saves the picture under the public Pictures folder and tells the user where. */
    File saveScreenshot(Bitmap bitmap) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        // The name carries the current time in milliseconds, so each shot gets its own file.
        File file = new File(folder, "Screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastHelper.show(this, "The screenshot could not be saved", Toast.LENGTH_SHORT);
            // On a write failure the user is told, and null is returned instead of the file.
            return null;
        }
        // Scanning the saved file adds it to the media store so gallery apps list it.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
        ToastHelper.show(this, "Screenshot saved to " + file.getAbsolutePath(), Toast.LENGTH_SHORT);
        return file;
    }
}
