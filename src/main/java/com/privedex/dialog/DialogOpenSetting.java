/*
 * Permission dialog whose two buttons call an OpenSettingListener. Open settings calls
 * onOpenSetting and leaves the dialog showing; Exit dismisses it and then calls onExit.
 */
package com.privedex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Asks the user to let the app draw over other apps. It stays open while the user visits the
 * settings screens, until close() is called or the user exits.
 */
public class DialogOpenSetting extends AlertDialog {
    public interface OpenSettingListener {
        void onOpenSetting();

        void onExit();
    }

    private OpenSettingListener listener;

    public DialogOpenSetting(Context context) {
        super(context);
        setTitle("Permission needed");
        setMessage("The control center draws its floating bar over other apps and changes system "
                + "settings such as brightness. Please allow both in the settings screens.");
        // Null listeners here only create the buttons; their real click handlers are attached once
        // the dialog is shown.
        setButton(BUTTON_POSITIVE, "Open settings", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, "Exit", (DialogInterface.OnClickListener) null);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Setting the button view's own click listener replaces the AlertDialog handler
                // that would dismiss the dialog after a click, so the dialog stays open.
                getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setListener must have been called before a button is tapped; otherwise
                        // this dereferences null.
                        listener.onOpenSetting();
                    }
                });
                getButton(BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        listener.onExit();
                    }
                });
            }
        });
    }

    public void setListener(OpenSettingListener listener) {
        this.listener = listener;
    }

    public void close() {
        dismiss();
    }
}
