/*
 * Supplies HDialog with a single TextView that shows the content text, and forwards OK presses to
 * an optional listener. HDialog reads the text only when show() calls createContentView, so
 * setContent and the listener setter must run before show(). UpdateStyle reuses this view and only
 * makes it larger and bold.
 */
package com.zenbeno.bizaia_android.widget.style;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenbeno.libs.widget.dialog.HDialog;

/**
 * HDialog content asking to confirm an action: one line of text. The listener runs when the user
 * presses OK; cancel only closes the dialog.
 */
public class ConfirmStyle implements HDialog.Style {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private String content;
    private OnConfirmListener onConfirmListener;

    public void setContent(String content) {
        this.content = content;
    }

    public void setOnConfirmListenr(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public View createContentView(Context context) {
        // 24dp converted to pixels and truncated: at density 2.0 this is 48px, so the bottom
        // padding is 24px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        TextView textView = new TextView(context);
        textView.setPadding(padding, padding, padding, padding / 2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(content);
        return textView;
    }

    @Override
    public void onConfirm() {
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm();
        }
    }
}
