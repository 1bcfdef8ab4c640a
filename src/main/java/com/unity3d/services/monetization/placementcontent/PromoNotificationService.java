package com.unity3d.services.monetization.placementcontent;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdHistory;
import image.BitmapCache;
import service.AdClickService;
import util.ConfigNotifier;

/**
 * Builds a promotional notification from a JSON payload, at most once a day per ad id. It is
 * skipped when the promoted package is already installed.
 */
public class PromoNotificationService extends JobIntentService
{
    private static final CharSequence channelName = "General";

    /**
     * Resources are looked up by name at run time, so they must exist in this package under
     * exactly these names; a missing name gives 0.
     */
    private int getLayoutId(String res) {
        return this.getResources().getIdentifier(res, "layout", this.getPackageName());
    }

    private int getViewId(String res) {
        return this.getResources().getIdentifier(res, "id", this.getPackageName());
    }

    private int getSmallIconId() {
        return this.getResources().getIdentifier("ic_small_notification", "drawable", this.getPackageName());
    }

    /**
     * getString throws JSONException for a missing key, which ends onHandleWork without a
     * notification.
     */
    private RemoteViews createStandardView(JSONObject pendingAd) throws JSONException {
        String title = pendingAd.getString("title");
        String icon = pendingAd.getString("icon");
        String description = pendingAd.getString("message");
        RemoteViews remote = new RemoteViews(getPackageName(), getLayoutId("mltech_notification_ads_standard"));
        remote.setTextViewText(getViewId("title"), title);
        remote.setTextViewText(getViewId("message"), description);
        Bitmap iconBitmap = BitmapCache.getInstance().getBitmap(icon);
        // Without a cached bitmap the layout's own image stays.
        if(iconBitmap != null) {
            remote.setBitmap(getViewId("icon"), "setImageBitmap", iconBitmap);
        }

        return remote;
    }

    private RemoteViews createNativeView(JSONObject pendingAd) throws JSONException {
        String title = pendingAd.getString("title");
        String icon = pendingAd.getString("icon");
        String cover = pendingAd.getString("cover");
        RemoteViews remote = new RemoteViews(getPackageName(), getLayoutId("mltech_notification_ads_native"));
        remote.setTextViewText(getViewId("title"), title);
        Bitmap iconBitmap = BitmapCache.getInstance().getBitmap(icon);
        if(iconBitmap != null) {
            remote.setBitmap(getViewId("icon"), "setImageBitmap", iconBitmap);
        }
        Bitmap coverBitmap = BitmapCache.getInstance().getBitmap(cover);
        if(coverBitmap != null) {
            remote.setBitmap(getViewId("cover"), "setImageBitmap", coverBitmap);
        }
        return remote;
    }

    private RemoteViews createCoverView(JSONObject pendingAd) throws JSONException {
        String cover = pendingAd.getString("cover");
        RemoteViews remote = new RemoteViews(getPackageName(), getLayoutId("mltech_notification_ads_cover"));
        Bitmap coverBitmap = BitmapCache.getInstance().getBitmap(cover);
        if(coverBitmap != null) {
            remote.setBitmap(getViewId("cover"), "setImageBitmap", coverBitmap);
        }
        return remote;
    }

    /**
     * For id 7 this gives "utm_source=" plus this app's package plus "&utm_campaign=7".
     */
    private String buildUtmQuery(int id) {
        return "utm_source=" + getPackageName() + "&utm_campaign=" + id;
    }

    private String buildStoreLink(int id, final String packageName) {
        String url;
        // The store app's scheme is used when the store is installed, and the web page otherwise.
        if (ConfigNotifier.isAppInstalled(this, "com.android.vending")) {
            url = "market://details?id=" + packageName;
        }
        else {
            url = "https://play.google.com/store/apps/details?id=" + packageName;
        }
        try {
            // The whole query is encoded as one referrer value, so its "=" and "&" become %3D and
            // %26.
            url = url + "&referrer=" + URLEncoder.encode(this.buildUtmQuery(id), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not reached in practice; the link would then
            // carry no referrer.
            e.printStackTrace();
        }
        return url;
    }

    private void notifyReceivers(final int id) {
        final Intent intent = new Intent("fester.illicit.sputum");
        intent.putExtra("8M1Cpklp", id);
        intent.putExtra("XSLtGoD7", this.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // implicit broadcasts are not delivered on API 26+, so address each receiver explicitly
            final List<ResolveInfo> broadcastReceivers = this.getPackageManager().queryBroadcastReceivers(intent, 0);
            for (final ResolveInfo info : broadcastReceivers) {
                // One copy per receiver, so each target gets the same action and extras.
                final Intent specificPackageIntent = new Intent(intent);
                final String packageName = info.activityInfo.applicationInfo.packageName;
                specificPackageIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                this.sendBroadcast(specificPackageIntent);
            }
        }
        else {
            this.sendBroadcast(intent);
        }
    }

    @Override
    protected void onHandleWork(final Intent intent) {
        final String data = intent.getStringExtra("e2qFWpfo");
        try {
            final String notifyPackage = intent.getStringExtra("NLGB7pFD");
            final int adId = intent.getIntExtra("8M1Cpklp", -1);
            final long lastTime = AdHistory.getInstance().getLastShownTime(adId);
            // A never-shown ad has time 0, which is not today. A shown one waits until the next
            // calendar day in the device's time zone.
            if ((notifyPackage != null && ConfigNotifier.isAppInstalled(this, notifyPackage)) || DateUtils.isToday(lastTime)) {
                return;
            }
            final JSONObject json = new JSONObject(data);
            final int adType = json.getInt("type");
            // Types other than 1, 2 and 3 leave this null, and the check below then shows nothing.
            RemoteViews remoteView = null;
            if (adType == 1) {
                remoteView = this.createStandardView(json);
            }
            else if (adType == 2) {
                remoteView = this.createCoverView(json);
            }
            else if (adType == 3) {
                remoteView = this.createNativeView(json);
            }
            String link;
            int notifyId;
            if (notifyPackage != null) {
                link = this.buildStoreLink(adId, notifyPackage);
                // The hash of the package or link is the notification id, so a repeat for the same
                // target replaces the earlier notification.
                notifyId = notifyPackage.hashCode();
            }
            else {
                link = intent.getStringExtra("DJfEs9H1");
                if (link != null) {
                    notifyId = link.hashCode();
                }
                else {
                    // -1 never reaches notify, because a null link returns below.
                    notifyId = -1;
                }
            }
            if (remoteView == null || link == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A channel's importance cannot be raised once it exists, so later calls keep the
                // user's settings for "general".
                final NotificationChannel channel = new NotificationChannel("general", channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                final NotificationManager manager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                }
            }
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "general");
            final Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            final int smallIconId = this.getSmallIconId();
            // Auto cancel removes the notification when it is tapped.
            builder.setSmallIcon(smallIconId).setContent(remoteView).setSound(uri).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true);
            final Intent clickIntent = new Intent(this, AdClickService.class);
            final int campaignId = intent.getIntExtra("qWZ5wjw2", -1);
            clickIntent.putExtra("8M1Cpklp", adId);
            clickIntent.putExtra("qWZ5wjw2", campaignId);
            clickIntent.putExtra("DJfEs9H1", Uri.parse(link));
            // notifyId is also the request code. FLAG_UPDATE_CURRENT replaces the extras of an
            // earlier intent with the same code.
            final PendingIntent pendingIntent = PendingIntent.getService(this, notifyId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            final NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(notifyId, builder.build());
                // The history is written only after notify, so a run without a NotificationManager
                // leaves the ad eligible again.
                AdHistory.getInstance().recordShown(adId, campaignId);
                this.notifyReceivers(adId);
            }
        }
        catch (JSONException ex) {
            // A malformed payload or a missing key shows nothing and records nothing.
            ex.printStackTrace();
        }
    }
}
