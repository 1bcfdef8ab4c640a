// Stand-in for the MoPub ad SDK, which no registry serves: no ads are loaded; initialisation
// finishes at once.
package com.mopub.common;

import android.content.Context;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        if (listener != null) {
            // Here the listener runs at once, on the caller's thread; in MoPub, initialisation
            // finishes later.
            listener.onInitializationFinished();
        }
    }
}
