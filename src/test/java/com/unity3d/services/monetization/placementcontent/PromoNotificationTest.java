/*
 * Tests PromoNotificationService end to end. An ad JSON uses a local PNG for both icon and cover,
 * and `handle` passes it straight to `onHandleWork`. Posted notifications are read from the
 * NotificationManager shadow and their RemoteViews are inflated to check the text and image. `tap`
 * sends a notification's content intent through AdClickService to get the page it opens.
 * AdHistory, a singleton, records when each ad id was shown, and that record decides whether an ad
 * is skipped. Native graphics mode makes the PNG decode at its real size.
 */
package com.unity3d.services.monetization.placementcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privedex.TestApps;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import ads.AdHistory;
import service.AdClickService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoNotificationTest {
    private Application app;
    private String icon;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the framework's clock in Robolectric starts at the epoch, which would make a never-shown ad
        // (time 0) look shown today: set it to the time the app's code reads
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The 12-pixel width is checked later to show that the notification really loaded this
        // file.
        Bitmap bitmap = Bitmap.createBitmap(12, 10, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI serves as both the icon and the cover in `ad`.
        icon = file.toURI().toString();
    }

    /** Hands the service its work, as JobIntentService does on its worker. */
    private void handle(int adId, String notifyPackage, String link, JSONObject ad) {
        // Packs the ad JSON, its id, a fixed int, the link and the package to check, under the
        // extra keys the service reads.
        Intent work = new Intent()
                .putExtra("e2qFWpfo", ad.toString())
                .putExtra("8M1Cpklp", adId)
                .putExtra("qWZ5wjw2", 7)
                .putExtra("DJfEs9H1", link)
                .putExtra("NLGB7pFD", notifyPackage);
        // The work runs synchronously on the test thread, with no worker queue involved.
        Robolectric.buildService(PromoNotificationService.class).create().get().onHandleWork(work);
    }

    private JSONObject ad(int type) throws Exception {
        return new JSONObject().put("type", type).put("title", "New game").put("message", "Play now")
                .put("icon", icon).put("cover", icon);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private View shown(Notification notification) {
        // `apply` inflates the RemoteViews into real views so their contents can be read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, String id) {
        // View ids are looked up by name at run time.
        return ((TextView) view.findViewById(view.getResources().getIdentifier(id, "id",
                view.getContext().getPackageName()))).getText().toString();
    }

    /** Taps the notification: its intent reaches AdClickService, which opens the link. */
    private Intent tap(Notification notification) throws Exception {
        // Sending the PendingIntent records a service start on the application rather than running
        // it.
        notification.contentIntent.send();
        Intent click = shadowOf(app).getNextStartedService();
        assertEquals(AdClickService.class.getName(), click.getComponent().getClassName());
        // Running AdClickService with that intent makes it start the activity for the link, which
        // is returned next.
        Robolectric.buildService(AdClickService.class, click).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void standardAdIsNotifiedAndItsTapOpensTheLink() throws Exception {
        handle(101, null, "https://example.com/promo", ad(1));

        assertEquals(1, notifications().size());
        View view = shown(notifications().get(0));
        assertEquals("New game", text(view, "title"));
        assertEquals("Play now", text(view, "message"));
        ImageView iconView = view.findViewById(app.getResources().getIdentifier("icon", "id", app.getPackageName()));
        assertEquals(12, ((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth());
        // A time greater than zero works here only because the clock was moved off the epoch in
        // `setUp`.
        assertTrue(AdHistory.getInstance().getLastShownTime(101) > 0);

        Intent opened = tap(notifications().get(0));
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/promo", opened.getDataString());
    }

    @Test
    public void adIsSkippedWhenItsAppIsInstalledOrItWasShownToday() throws Exception {
        // Ad 102 names a package that is installed, so it is skipped.
        TestApps.installLauncherApp("com.example.game", "com.example.game.Main", "Game");
        handle(102, "com.example.game", null, ad(1));
        // Marking 103 as shown now makes its ad count as already shown today.
        AdHistory.getInstance().recordShown(103, 1);
        handle(103, null, "https://example.com/promo", ad(1));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void coverAndNativeLayoutsAndStoreLink() throws Exception {
        // Type 2 uses the cover layout. Type 3, given a package and no link, uses the native
        // layout and opens the store page for that package with a referrer.
        handle(104, null, "https://example.com/cover", ad(2));
        handle(105, "com.example.other", null, ad(3));
        assertEquals(2, notifications().size());
        int cover = 0;
        int nativeAd = 0;
        // The order of the notifications is not relied on; each one is classified by its layout's
        // resource name.
        for (Notification notification : notifications()) {
            String layout = app.getResources().getResourceEntryName(notification.contentView.getLayoutId());
            if (layout.equals("mltech_notification_ads_cover")) {
                cover++;
            } else {
                assertEquals("mltech_notification_ads_native", layout);
                assertEquals("New game", text(shown(notification), "title"));
                assertTrue(tap(notification).getDataString().startsWith(
                        "https://play.google.com/store/apps/details?id=com.example.other&referrer="));
                nativeAd++;
            }
        }
        assertEquals(1, cover);
        assertEquals(1, nativeAd);
        assertTrue(AdHistory.getInstance().getLastShownTime(105) > 0);
    }
}
