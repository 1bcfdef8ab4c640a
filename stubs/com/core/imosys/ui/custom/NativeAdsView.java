// Stand-in for the native ad view of an ad library that no registry serves: an empty view that
// shows no ad.
package com.core.imosys.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdsView extends FrameLayout {
    public NativeAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
