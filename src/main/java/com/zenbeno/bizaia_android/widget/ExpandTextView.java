/*
 * Builds a vertical, centred layout with two text views: a body clamped to a line limit, and a
 * toggle label below it that grows or shrinks the body. After the text is set, a posted check
 * compares the laid-out line count with the limit and shows the toggle only when the text is
 * longer. A tap on the label or on the whole layout flips the expanded state and animates the
 * body's height between limit times line height and full line count times line height. setText
 * rebuilds both child views and repeats the check.
 */
package com.zenbeno.bizaia_android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbeno.bizaia_android.R;

public class ExpandTextView extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "ExpandTextView";
    //文字颜色
    public static final int DEFAULT_TEXT_COLOR = 0xFF173A5E;
    //文字大小
    public static final int DEFAULT_TEXT_SIZE = 12;
    //默认行数
    public static final int DEFAULT_LINE_NUM = 3;
    //全文上边距
    public static final int DEFAULT_MARGIN_TOP = 10;
    //最大显示行数
    private int maxLine;
    //文字颜色
    private int textColor;
    //文字大小
    private float textSize;
    //文字内容
    private String text;
    //实际行数
    private int contentLine = 0;
    //是否展开标志
    private boolean isExpand = false;
    //文本
    private TextView mClickText;

    /**
     * Body text view; always child 0, with the toggle label mClickText as child 1.
     */
    private TextView mTextView;

    public ExpandTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr);
    }

    /**
     * Reads styled attributes, falling back to the DEFAULT_ constants, then builds the children;
     * the TypedArray is recycled before initViewAttribute runs.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ExpandTextView, defStyleAttr, 0);
        textColor = a.getColor(R.styleable.ExpandTextView_textColor, DEFAULT_TEXT_COLOR);
        // The text size is stored in pixels: dp2px turns the 12 default into device pixels.
        textSize = a.getDimensionPixelOffset(R.styleable.ExpandTextView_textSize, dp2px(DEFAULT_TEXT_SIZE));
        maxLine = a.getInt(R.styleable.ExpandTextView_maxLine, DEFAULT_LINE_NUM);
        text = a.getString(R.styleable.ExpandTextView_text);
        a.recycle();
        initViewAttribute();
    }

    /**
     * Creates and adds both child views and schedules the line-count check; setText calls it again
     * after removing the old children, so each call yields fresh views.
     */
    private void initViewAttribute() {
        // Replaces whatever size was read from attributes with the sp_7 dimension, so both labels
        // use that pixel size.
        textSize = getContext().getResources().getDimension(R.dimen.sp_7);
        mTextView = new TextView(getContext());
        mTextView.setText(text);
        mTextView.setTextColor(textColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextView.setMaxLines(maxLine);
        addView(mTextView, 0);

        mClickText = new TextView(getContext());
        mClickText.setText(getContext().getString(R.string.read_more));
        mClickText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mClickText.setTextColor(Color.parseColor("#74899e"));
        LayoutParams mParams_img = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mParams_img.topMargin = dp2px(10);
        addView(mClickText, 1);
        // INVISIBLE rather than GONE keeps the label's space in the layout while hidden.
        mClickText.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams clp = mClickText.getLayoutParams();
        clp.width = LayoutParams.MATCH_PARENT;
        mClickText.setPadding(0, 10, 0, 0);
        mClickText.setGravity(Gravity.CENTER);
        mClickText.setLayoutParams(clp);
        // Both the label and the container route clicks to onClick, so tapping anywhere on the
        // widget toggles it.
        mClickText.setOnClickListener(this);
        setOnClickListener(this);

        // Deferred with post so the line count is read after the body has been laid out; before
        // layout there is no line layout to count.
        post(new Runnable() {
            @Override
            public void run() {
                contentLine = mTextView.getLineCount();
                // Text that fits within maxLine needs no toggle, so the container's click listener
                // is removed as well.
                if (contentLine <= maxLine) {
                    mClickText.setVisibility(INVISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
                    setOnClickListener(null);
                } else {
                    mTextView.setMaxLines(maxLine);
                    mClickText.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Resets to the collapsed state and rebuilds the children, because the line count must be
     * measured again for the new text.
     */
    public void setText(String text) {
        this.text = text;
        isExpand = false;
        removeView(mTextView);
        removeView(mClickText);
        initViewAttribute();
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.
     */
    private int dp2px(int dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5);
    }

    @Override
    public void onClick(View v) {
        if (v == mClickText || v == this) {
            flexibleHeight();
        }
    }

    /**
     * Flips the state, relabels the toggle and animates the body's explicit height over 500 ms.
     */
    private void flexibleHeight() {
        isExpand = !isExpand;
        mClickText.setText(isExpand ? getContext().getString(R.string.read_less)
                : getContext().getString(R.string.read_more));
        int textHeight;
        if (isExpand) {
            // Target for expanding, e.g. 8 lines at a 40 px line height gives 320 px; the line
            // limit is lifted first so the extra lines can draw as the height grows.
            textHeight = contentLine * mTextView.getLineHeight();
            mTextView.setMaxLines(contentLine);
        } else {
            // Collapsing targets maxLine lines; the line limit itself is not restored until the
            // animation ends.
            textHeight = mTextView.getLineHeight() * maxLine;
        }

        final LayoutParams mParam = (LayoutParams) mTextView.getLayoutParams();

        // Starts from the current drawn height, so a tap during a running animation continues from
        // wherever that one had got to.
        final ValueAnimator animator_textView = ValueAnimator.ofInt(mTextView.getHeight(), textHeight);
        animator_textView.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes a fixed pixel height into the layout params, and that height
                // stays in place after the animation.
                mParam.height = (int) animation.getAnimatedValue();
                mTextView.setLayoutParams(mParam);
            }
        });
        AnimatorSet mAnimatorSets = new AnimatorSet();
        mAnimatorSets.setDuration(500);
        mAnimatorSets.play(animator_textView);
        mAnimatorSets.start();
        mAnimatorSets.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reapplies the line limit only after the shrink finishes, so the hidden lines
                // stay drawn while the height closes over them.
                if (!isExpand) {
                    mTextView.setMaxLines(maxLine);
                }
            }
        });
    }
}
