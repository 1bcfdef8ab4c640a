// Stand-in for the ad loader of an ad service that cannot be had here: it loads no ad.
package ads;

import android.app.Activity;

public class AdLoader {
    public static void load(Activity activity) {
    }
}
