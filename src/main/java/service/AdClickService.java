/*
 * Reads a link from the starting intent's extra under its fixed key and, when one is present,
 * opens it with ACTION_VIEW; the service then stops itself whether or not a link was found.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/**
 * Runs when a promotional notification is tapped: opens the link that the tap carries.
 */
public class AdClickService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Uri link = intent != null ? (Uri) intent.getParcelableExtra("DJfEs9H1") : null;
        if (link != null) {
            Intent view = new Intent(Intent.ACTION_VIEW, link);
            // A service has no task of its own, so starting an activity from it needs this flag.
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(view);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
