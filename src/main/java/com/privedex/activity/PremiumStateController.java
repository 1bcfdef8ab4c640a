package com.privedex.activity;

import android.app.Activity;

/**
 * Holds the premium state that MainActivity pushes into it; a user counts as premium only once
 * pushed so.
 */
public class PremiumStateController {
    private boolean premium;

    public PremiumStateController(Activity activity) {
    }

    public void init() {
        // Starts as not premium until setPremium says otherwise.
        premium = false;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
