/*
 * Confirmation dialog for leaving a screen: Leave finishes the given activity, and Stay only
 * closes the dialog.
 */
package com.privedex.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks before leaving the background screen without saving.
 */
public class ConfirmExitDialog extends AlertDialog {
    public ConfirmExitDialog(final Activity activity) {
        super(activity);
        setMessage("Leave without saving the background?");
        setButton(BUTTON_POSITIVE, "Leave", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        // With a null listener the button still dismisses the dialog, as every AlertDialog button
        // does by default.
        setButton(BUTTON_NEGATIVE, "Stay", (OnClickListener) null);
    }
}
