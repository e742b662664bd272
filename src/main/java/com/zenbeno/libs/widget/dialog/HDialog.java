package com.zenbeno.libs.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A confirm / cancel dialog whose content comes from a {@link Style}. The views are built in code.
 * Both buttons close the dialog; the confirm button then runs {@link Style#onConfirm()}.
 */
public class HDialog {

    /**
     * What a dialog shows and does on confirm. Callers may fill the style (title, text, listener)
     * after {@link HDialog#setStyle(Style)}: the content view is created only in {@link HDialog#show()}.
     */
    public interface Style {
        /** Builds the content shown above the OK / Cancel buttons. Called once, by {@link HDialog#show()}. */
        View createContentView(Context context);

        /** Runs when the user presses OK, after the dialog has closed. */
        void onConfirm();
    }

    private final Context context;
    private Style style;

    public HDialog(Context context) {
        this.context = context;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void show() {
        // The context must be an Activity; an application context has no window to show a dialog
        // in.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (style != null) {
            // A null style leaves only the two buttons; each show() builds a new dialog and a new
            // content view.
            builder.setView(style.createContentView(context));
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                // The style is read at click time, so a setStyle after show() changes what OK
                // runs.
                if (style != null) {
                    style.onConfirm();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        builder.create().show();
    }
}
