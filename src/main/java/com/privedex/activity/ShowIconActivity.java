package com.privedex.activity;

import android.app.Activity;
import android.os.Bundle;

import util.ConfigNotifier;

/**
 * Shows the floating bar again, while the control center is on, and closes.
 */
public class ShowIconActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigNotifier.notifyChanged(this);
        // Has no screen of its own and closes right after passing on the change.
        finish();
    }
}
