/*
 * Builds and shows an alert dialog at once, titled by the caller or by an error or warning string.
 * It has an OK button and, for OkeyCancel, a Cancel button that only dismisses. A handler set
 * after show runs when OK is pressed and receives the OK button view.
 */
package com.scenus.ui.gadget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ixnolin.mobilebank.R;

/**
 * A message in a dialog, with OK (and Cancel, for OkeyCancel).
 */
public class MessageBox {

    public enum DialogType {
        Default,
        OkeyCancel
    }

    public enum DialogKind {
        Error,
        Warning
    }

    private final AlertDialog dialog;
    /**
     * Read at click time rather than when the dialog is built, so setting it after show still
     * takes effect; while it is null, OK only closes the dialog.
     */
    private View.OnClickListener positiveClickHandler;

    private MessageBox(Context context, String message, String title, DialogType type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (positiveClickHandler != null) {
                            // dialog is assigned by now, since clicks come only after show
                            // returns; which identifies the positive button.
                            positiveClickHandler.onClick(dialog.getButton(which));
                        }
                    }
                });
        if (type == DialogType.OkeyCancel) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        // show both creates and displays the dialog, so every factory call puts it on screen
        // immediately.
        dialog = builder.show();
    }

    public static MessageBox show(Context context, String message, DialogType type, DialogKind kind) {
        return new MessageBox(context, message,
                context.getString(kind == DialogKind.Error ? R.string.dlg_error : R.string.dlg_warning), type);
    }

    public static MessageBox show(Context context, String message, String title) {
        return new MessageBox(context, message, title, DialogType.Default);
    }

    public void setPositiveClickHandler(View.OnClickListener handler) {
        positiveClickHandler = handler;
    }
}
