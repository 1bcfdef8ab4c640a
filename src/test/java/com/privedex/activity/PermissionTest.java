/*
 * Tests the storage permission flow and the two activities it leads to. `request` launches
 * RequestPermissionActivity with the permission in an extra and checks that it asked for it. Each
 * test then calls `onRequestPermissionsResult` directly with request code 15 and reads the started
 * activities back from the application. A separate test opens ScreenShotActivity, refuses the
 * screen capture, then calls `saveScreenshot` directly and checks where the file lands.
 */
package com.privedex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.privedex.service.ControlCenterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * The same array serves as the permission to grant and as the permissions passed to the result
     * callback.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static RequestPermissionActivity request() {
        // The activity reads the permission to request from this extra.
        Intent intent = new Intent().putExtra("permission_extra", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, intent)
                .setup().get();
        // This proves the request was made during `setup`, before any result is fed in.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        return activity;
    }

    /** The latest activity started and not yet looked at; the permission request has none. */
    private String nextStarted() {
        // Intents are taken newest first and removed as they are read.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void grantedStorageStartsScreenshotThenShowIcon() {
        RequestPermissionActivity activity = request();
        shadowOf(app).grantPermissions(STORAGE);
        // Permission is granted first, so any check the callback makes agrees with the result
        // array passed in.
        activity.onRequestPermissionsResult(15, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(activity.isFinishing());
        // Read newest first, so ShowIconActivity was started after ScreenShotActivity: the order
        // is permission request, then screenshot, then icon.
        assertEquals(ShowIconActivity.class.getName(), nextStarted());
        assertEquals(ScreenShotActivity.class.getName(), nextStarted());
    }

    @Test
    public void deniedStorageOnlyShowsIcon() {
        RequestPermissionActivity activity = request();
        activity.onRequestPermissionsResult(15, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Permission request was denied", ShadowToast.getTextOfLatestToast());
        assertEquals(ShowIconActivity.class.getName(), nextStarted());
        // The next entry is the permission request's own intent, which has no component and so
        // reads as null. This shows no screenshot was started.
        assertNull(nextStarted());
    }

    @Test
    public void showIconRestartsTheBarAndCloses() {
        // With overlay drawing allowed, the activity starts the service with ACTION_START and
        // finishes in the same launch.
        ShadowSettings.setCanDrawOverlays(true);
        ShowIconActivity activity = Robolectric.buildActivity(ShowIconActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(ControlCenterService.ACTION_START, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void screenshotAsksForCaptureClosesWhenRefusedAndSavesToPictures() {
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        // During `setup` the activity started screen capture for a result. Feeding RESULT_CANCELED
        // back makes it finish.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());

        // Saving is tested on its own, with a 4x4 bitmap. A non-empty file in the public Pictures
        // directory shows the bytes were written.
        File saved = activity.saveScreenshot(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                saved.getParentFile());
        assertTrue(saved.length() > 0);
    }
}
