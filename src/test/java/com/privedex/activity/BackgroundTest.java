/*
 * Exercises BackgroundActivity, where the user picks an image, may blur it, and saves it, through
 * Robolectric with native graphics so that bitmaps hold real pixels. The tests answer the
 * ACTION_GET_CONTENT request that the activity starts, either with a red PNG written to the cache
 * folder or with a cancel. They then advance the main looper one second at a time and read the
 * shown ImageView, the settings flags and the two WallpaperStorage files.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privedex.dialog.ConfirmExitDialog;
import com.sttm.notificationcenterios12.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import prefs.PrefsHelper;
import prefs.WallpaperStorage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

    @Before
    public void setUp() {
        // Runs AsyncTask work inline, so decoding and saving finish during the calls that start
        // them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** An image file as a gallery app would hand it back. */
    private static Uri picture(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Answers the picker that the activity opened with the image, or with a cancel. */
    private static void pick(BackgroundActivity activity, Uri image) {
        // Takes the activity's pending start-for-result and checks that it asks for content before
        // replying.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // A null image replies RESULT_CANCELED with no data; any other replies RESULT_OK with the
        // file's URI as data.
        shadowOf(activity).receiveResult(request, image == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                image == null ? null : new Intent().setData(image));
        // Lets main-thread work posted after the result run, with a one-second clock advance so
        // that delayed posts also fire.
        idle();
    }

    private static Bitmap shown(BackgroundActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_wallpaper)).getDrawable()).getBitmap();
    }

    @Test
    public void pickBlurSaveAndReopen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cc_bg_setting_container).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 2 in MainActivity's background dialog starts BackgroundActivity, and 2 is
        // the wallpaper_type that the save stores below.
        shadowOf(dialog).clickOnItem(2);
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // A 40 by 30 image is shown at its own width.
        pick(activity, picture(40, 30));
        assertEquals(40, shown(activity).getWidth());
        activity.findViewById(R.id.bt_blur_container).performClick();
        idle();
        assertTrue(PrefsHelper.getInstance(activity).getBoolean("is_blur", false));
        activity.findViewById(R.id.bt_save_container).performClick();
        idle();

        // Saving closes the screen, records type 2, and writes both the plain copy and the shown
        // copy.
        assertTrue(activity.isFinishing());
        assertEquals(2, PrefsHelper.getInstance(activity).getInt("wallpaper_type", 0));
        String saved = WallpaperStorage.load(activity, false);
        assertFalse(saved.isEmpty());
        assertFalse(WallpaperStorage.load(activity, true).isEmpty());

        // Reopened with no pick, the screen shows the stored plain copy, and encoding that bitmap
        // again gives exactly the saved text.
        BackgroundActivity reopened = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        idle();
        assertEquals(BackgroundActivity.encodeBitmap(shown(reopened)), saved);
        // the blur is made on Blurry's own thread, then laid over the image
        ViewGroup container = reopened.findViewById(R.id.iv_wallpaper_container);
        // Polls up to 50 times, 100 ms apart, about five seconds in all, and stops as soon as a
        // second child appears.
        for (int i = 0; i < 50 && container.getChildCount() < 2; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void cancelledPickClosesOnlyWithoutStoredImage() throws Exception {
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        // With nothing stored, cancelling the first pick closes the screen.
        pick(activity, null);
        assertTrue(activity.isFinishing());

        // Once a plain copy is stored, a cancelled pick leaves the screen open.
        WallpaperStorage.save(activity, BackgroundActivity.encodeBitmap(Bitmap.createBitmap(8, 8,
                Bitmap.Config.ARGB_8888)), false);
        activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        activity.findViewById(R.id.bt_select_container).performClick();
        pick(activity, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tallImageIsScaledTo1920High() throws Exception {
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        pick(activity, picture(100, 4000));
        // The 4000-pixel height is scaled down to 1920 and the width keeps the ratio: 100 × 1920 /
        // 4000 = 48.
        assertEquals(1920, shown(activity).getHeight());
        assertEquals(48, shown(activity).getWidth());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // A stored image lets the screen open on that image, as in the reopen case above.
        WallpaperStorage.save(RuntimeEnvironment.getApplication(), BackgroundActivity.encodeBitmap(
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), false);
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        activity.onBackPressed();
        ConfirmExitDialog dialog = (ConfirmExitDialog) ShadowDialog.getLatestDialog();
        // The negative button only dismisses the dialog, and the activity stays.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((ConfirmExitDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
