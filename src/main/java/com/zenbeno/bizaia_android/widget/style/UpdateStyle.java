package com.zenbeno.bizaia_android.widget.style;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * HDialog content offering an update: a title line, otherwise a {@link ConfirmStyle}. The listener
 * runs when the user presses OK (the caller starts the download there); cancel only closes the dialog.
 */
public class UpdateStyle extends ConfirmStyle {

    /**
     * Title and content share one field, so setTitle and setContent overwrite each other.
     */
    public void setTitle(String title) {
        setContent(title);
    }

    @Override
    public View createContentView(Context context) {
        // The cast holds only while ConfirmStyle builds a TextView.
        TextView textView = (TextView) super.createContentView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        return textView;
    }
}
