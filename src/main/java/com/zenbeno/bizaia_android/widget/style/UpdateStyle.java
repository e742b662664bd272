package com.zenbeno.bizaia_android.widget.style;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenbeno.libs.widget.dialog.HDialog;

/**
 * HDialog content offering an update: a title line. The listener runs when the user presses OK
 * (the caller starts the download there); cancel only closes the dialog.
 */
public class UpdateStyle implements HDialog.Style {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private String title;
    private OnConfirmListener onConfirmListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnConfirmListenr(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public View createContentView(Context context) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        TextView textView = new TextView(context);
        textView.setPadding(padding, padding, padding, padding / 2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setText(title);
        return textView;
    }

    @Override
    public void onConfirm() {
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm();
        }
    }
}
