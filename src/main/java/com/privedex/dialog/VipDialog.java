package com.privedex.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The VIP offer. This app holds no billing, so the offer can only be read and closed.
 */
public class VipDialog extends AlertDialog {
    public VipDialog(Context context, int theme) {
        super(context, theme);
        setTitle("VIP");
        setMessage("VIP removes the ads and unlocks every action of the control center.");
        // Close is the only button and has no listener, so it just dismisses.
        setButton(BUTTON_NEGATIVE, "Close", (OnClickListener) null);
    }
}
