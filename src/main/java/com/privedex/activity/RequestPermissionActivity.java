/*
 * Requests one runtime permission named by the "permission_extra" intent extra. When
 * WRITE_EXTERNAL_STORAGE is granted, it starts ScreenShotActivity. A denial or cancelled request
 * shows a toast instead. Every path through the result handler calls finish, which here also opens
 * ShowIconActivity.
 */
package com.privedex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import util.ToastHelper;

public class RequestPermissionActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent receivedIntent = getIntent();

        if (receivedIntent != null) {
            // extract permission name
            String permission = receivedIntent.getStringExtra("permission_extra");
            // request permission if exists
            if (permission != null && permission != "") {
                // Request code 15 must match the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{permission}, 15);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 15: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // if WRITE_EXTERNAL_STORAGE is granted, start ScreenShotActivity
                        Intent startSSActivityIntent = new Intent(RequestPermissionActivity.this, ScreenShotActivity.class);
                        // NEW_TASK starts the screenshot screen in a new task, because this
                        // activity is about to finish.
                        startSSActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startSSActivityIntent);
                    }
                } else {
                    // permission denied
                    ToastHelper.show(RequestPermissionActivity.this, "Permission request was denied", Toast.LENGTH_SHORT);
                }
                // finish activity
                finish();

                break;
            }

            // Results for any other request code just close the screen, which still opens
            // ShowIconActivity through finish.
            default: {
                finish();
            }
        }
    }

    /**
     * Each call closes this activity and then starts ShowIconActivity. After a storage grant, both
     * ScreenShotActivity and ShowIconActivity are started, in that order.
     */
    @Override
    public void finish() {
        super.finish();
        // launch ShowIconActivity
        Intent startShowIconActivityIntent = new Intent(this, ShowIconActivity.class);
        startActivity(startShowIconActivityIntent);
    }
}
