package com.zenbeno.libs.widget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Base PopupWindow of the app's popups.
 */
public class Fix7BasePop extends PopupWindow {

    public Fix7BasePop(Context context) {
        // Passes the context straight to PopupWindow and adds nothing.
        super(context);
    }
}
