/*
 * Lets the user pick an image, preview it with an optional blur overlay, and store it as the
 * wallpaper. The current image lives in wallpaperPath as Base64-encoded JPEG text, not a file
 * path; an empty string means nothing has been chosen. onCreate restores the stored text, or opens
 * the picker when there is none. A pick result runs LoadImageTask, which decodes, orients,
 * downsizes and re-encodes the image into wallpaperPath. Saving writes that text with flag false,
 * then 200 ms later SaveWallpaperTask encodes whatever bitmap the view is showing and writes it
 * with flag true.
 */
package com.privedex.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sttm.notificationcenterios12.R;
import com.privedex.dialog.ConfirmExitDialog;

import prefs.PrefsHelper;
import prefs.WallpaperStorage;
import util.ConfigNotifier;
import util.ToastHelper;
import jp.wasabeef.blurry.Blurry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.util.Objects;

public class BackgroundActivity extends Activity {

    ImageView wallpaperView;
    /**
     * Holds the decoded bitmap only from the startup restore; later picks show their bitmap
     * without updating this field.
     */
    private Bitmap wallpaperBitmap;
    /**
     * blurApplied tracks whether the Blurry overlay is currently on the container; blurEnabled is
     * the saved "is_blur" value, read only during onCreate.
     */
    private boolean blurApplied, blurEnabled;
    private RelativeLayout loadingContainer;
    private String wallpaperPath;
    /**
     * Passed to startActivityForResult and matched in onActivityResult so that only this picker's
     * results are handled.
     */
    private int pickRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backgound);

        blurEnabled = PrefsHelper.getInstance(this).getBoolean("is_blur", false);

        loadingContainer = findViewById(R.id.loading_container);
        ProgressBar progressBar = findViewById(R.id.avi_loading);
        // Tints the indeterminate spinner white so it stays visible over a dark wallpaper.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        wallpaperView = findViewById(R.id.iv_wallpaper);
        
        wallpaperPath = WallpaperStorage.load(this, false);

        if (!wallpaperPath.isEmpty()) {
            wallpaperBitmap = decodeBitmap(wallpaperPath);
            wallpaperView.setImageBitmap(wallpaperBitmap);

            if (blurEnabled) {
                // Posting defers the blur until the view has been laid out, so the container has a
                // size for Blurry to capture.
                wallpaperView.post(new Runnable() {
                    @Override
                    public void run() {
                        Blurry.with(BackgroundActivity.this)
                                .radius(20)
                                .sampling(7)
                                .async()
                                .animate(200)
                                .onto(findViewById(R.id.iv_wallpaper_container));
                        blurApplied = true;
                    }
                });
            }
        } else {
            wallpaperView.setImageResource(R.drawable.wallpaper);
            // With no stored image the bundled drawable is shown and the picker opens at once; a
            // cancelled pick then closes the activity through onActivityResult.
            openImagePicker();
        }

        findViewById(R.id.bt_select_container).setOnClickListener(clickListener);
        findViewById(R.id.bt_blur_container).setOnClickListener(clickListener);
        findViewById(R.id.bt_save_container).setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.bt_select_container:
                    openImagePicker();
                    break;

                case R.id.bt_blur_container:
                    // Each tap flips between removing and adding the overlay, and the new state is
                    // written to "is_blur" right away.
                    if (blurApplied) {
                        Blurry.delete(findViewById(R.id.iv_wallpaper_container));
                        blurApplied = false;
                    } else {
                        Blurry.with(BackgroundActivity.this)
                                .radius(20)
                                .sampling(7)
                                .async()
                                .animate(200)
                                .onto(findViewById(R.id.iv_wallpaper_container));
                        blurApplied = true;
                    }

                    PrefsHelper.getInstance(BackgroundActivity.this).putBoolean("is_blur", blurApplied);
                    break;

                case R.id.bt_save_container:
                    // saveWallpaper only schedules the encoded write through a delayed task, so
                    // finish runs before that write happens.
                    saveWallpaper();
                    finish();
                    break;
            }
        }
    };

    public void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to URIs that openInputStream can read, which
        // LoadImageTask depends on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, pickRequestCode);
    }

    /**
     * Loads the picked image off the UI thread. On success it stores the encoded result in
     * wallpaperPath, and onPostExecute shows the bitmap.
     */
    class LoadImageTask extends AsyncTask<Intent, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(Intent... params) {

            Bitmap new_image = null;

            try {
                InputStream stream = getContentResolver()
                        .openInputStream(Objects.requireNonNull(params[0].getData()));
                // decodeStream returns null for data it cannot decode; the next getHeight call
                // then throws, the inner catch returns null, and wallpaperPath is left unchanged.
                new_image = BitmapFactory.decodeStream(stream);
                stream.close();

                try {
                    new_image = applyExifRotation(new_image, params[0].getData());
                    int h = new_image.getHeight();
                    int heightLimit = 1920;

                    // scale down to at most 1920 px height, keeping the aspect ratio
                    if (h > heightLimit) {
                        // Width is multiplied before dividing so integer truncation costs at most
                        // one pixel: a 3000x4000 image becomes 3000*1920/4000 = 1440 by 1920.
                        new_image = Bitmap.createScaledBitmap(new_image, new_image.getWidth() * heightLimit / h, heightLimit, true);
                    }
                } catch (IOException | NullPointerException e) {
                    // If orientation or scaling fails, whatever bitmap was decoded is still
                    // encoded, possibly unrotated or full size, so the pick is not lost.
                    if (new_image != null) {
                        wallpaperPath = encodeBitmap(new_image);
                    }
                    return new_image;
                }

                if (new_image == null) {
                    return new_image;
                }

                wallpaperPath = encodeBitmap(new_image);
            } catch (IOException | NullPointerException e) {
                if (new_image != null) {
                    wallpaperPath = encodeBitmap(new_image);
                }
            }

            return new_image;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingContainer.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            loadingContainer.setVisibility(View.GONE);
            if (bitmap != null) {
                wallpaperView.setImageBitmap(bitmap);
                wallpaperView.refreshDrawableState();
            }
            // The overlay was removed before loading began, so the saved blur flag is reset to
            // match the unblurred new image.
            PrefsHelper.getInstance(BackgroundActivity.this).putBoolean("is_blur", false);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == pickRequestCode) {
            // Any old overlay is removed before loading so the new image is not shown under a blur
            // of the previous one.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                Blurry.delete(findViewById(R.id.iv_wallpaper_container));
                blurApplied = false;

                new LoadImageTask().execute(data);
            } else {
                // A cancelled pick with nothing stored leaves no image to edit, so the activity
                // closes.
                if (wallpaperPath.isEmpty()) {
                    finish();
                }
            }
        }
    }

    /**
     * Quality 100 JPEG, then Base64; decodeBitmap reverses this. JPEG drops any transparency.
     */
    public static String encodeBitmap(Bitmap selectedImage) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        selectedImage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed text, and decodeByteArray returns
     * null if the bytes are not an image.
     */
    public static Bitmap decodeBitmap(String encodedImage) {
        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to a confirmation dialog rather than closing directly.
        new ConfirmExitDialog(this).show();
    }

    public void saveWallpaper() {
        loadingContainer.setVisibility(View.VISIBLE);
        PrefsHelper.getInstance(this).putInt("wallpaper_type", 2);

        // The unblurred encoded image is written with flag false before any blur is baked in.
        WallpaperStorage.save(BackgroundActivity.this, wallpaperPath, false);

        if (!wallpaperPath.equals("")) {
            Bitmap wallpaper = decodeBitmap(wallpaperPath);

            // Without async, Blurry blurs the decoded copy and sets it on wallpaperView directly,
            // so the delayed task encodes the blurred version.
            if (blurApplied) {
                Blurry.with(BackgroundActivity.this)
                        .radius(20)
                        .sampling(7)
                        .from(wallpaper)
                        .into(wallpaperView);
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The task runs 200 ms later and encodes whatever drawable wallpaperView holds
                    // at that moment.
                    new SaveWallpaperTask().execute();
                }
            }, 200);
        }

        // The spinner is hidden immediately, before the delayed task has run.
        loadingContainer.setVisibility(View.GONE);
    }

    class SaveWallpaperTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... arrBitmaps){

            // The cast needs a BitmapDrawable; the save path runs only when wallpaperPath is
            // non-empty, and in that case the view was filled from a Bitmap.
            WallpaperStorage.save(BackgroundActivity.this,
                    encodeBitmap(((BitmapDrawable) wallpaperView.getDrawable()).getBitmap()),
                    true);

            // Listeners are notified only after the flag-true copy has been written.
            ConfigNotifier.notifyChanged(BackgroundActivity.this);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid){
            super.onPostExecute(aVoid);
            ToastHelper.show(BackgroundActivity.this, getString(R.string.str_saved), Toast.LENGTH_SHORT);
        }

    }

    /**
     * Returns the bitmap unchanged when no file path can be resolved or read, or the orientation is
     * normal or unhandled. Transposed orientations are not handled either.
     */
    public Bitmap applyExifRotation(Bitmap bitmap, Uri uri) throws IOException {
        ExifInterface ei;

        // The document-ID lookup is tried first; an empty result falls back to querying the URI
        // itself.
        String path = getDocumentPath(uri);

        if (path.equals("")) {
            path = getMediaPath(uri);
        }

        if (!path.equals("")) {
            Log.d("BACKGROUND", "URI PATH " + uri.getPath() + " " + path);

            try {
                ei = new ExifInterface(new File(path).getAbsolutePath());
            } catch (IOException e) {
                ei = null;
                e.printStackTrace();
                return bitmap;
            }

            assert ei != null;
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Rotations use the EXIF degrees directly and flips mirror one axis; every other value
            // leaves the bitmap untouched.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateBitmap(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateBitmap(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateBitmap(bitmap, 270);
                    break;

                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    bitmap = flipBitmap(bitmap, true, false);
                    break;

                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    bitmap = flipBitmap(bitmap, false, true);
                    break;
            }
        }

        return bitmap;
    }

    /**
     * Splits a document ID such as "image:42" on ':' and queries MediaStore's DATA column for _ID
     * 42. Non-document URIs, an ID without a colon, a null cursor or no matching row give "".
     */
    private String getDocumentPath(Uri uri) {
        String res = "";

        try {
            String wholeID = DocumentsContract.getDocumentId(uri);
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);

            int columnIndex = cursor.getColumnIndex(column[0]);

            if (cursor.moveToFirst()) {
                res = cursor.getString(columnIndex);
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }

        return res;
    }

    /**
     * Reads the DATA column of the first row returned for the URI itself. A null cursor falls back
     * to uri.getPath(), and any exception, such as a missing column (index -1), yields "".
     */
    private String getMediaPath(Uri uri) {
        String res = "";

        try {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);

            if (cursor == null) {
                res = uri.getPath();
            } else {
                try {
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    res = cursor.getString(idx);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }

        return res;
    }

    /**
     * Returns a new bitmap; for 90 and 270 degrees the width and height swap. Filtering smooths
     * the resampled pixels.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap flipBitmap(Bitmap source, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors that axis; createBitmap places the transformed bounds back at the
        // origin, so the size is unchanged.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

}
