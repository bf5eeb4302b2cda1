package com.cyvora.mnjt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A verification-code input: the digits stand in a row of boxes, each over a bottom line; the box
 * to type into next is marked. It reports every change and, once all boxes are filled, the whole
 * code.
 */
public class VerCodeEditText extends EditText implements VerificationAction {

    private static final int DEFAULT_FIGURES = 4;

    private int figures = DEFAULT_FIGURES;
    private int verCodeMargin;
    private int selectedBackgroundColor = Color.TRANSPARENT;
    private int bottomSelectedColor;
    private int bottomNormalColor = Color.LTGRAY;
    private int bottomLineHeight;
    private OnVerificationCodeChangedListener onVerificationCodeChangedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerCodeEditText(Context context) {
        this(context, null);
    }

    public VerCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public VerCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bottomSelectedColor = getCurrentTextColor();
        bottomLineHeight = dp2px(1);
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        addTextChangedListener(new CodeWatcher());
    }

    @Override
    public void setFigures(int verCodeCount) {
        figures = verCodeCount;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(figures)});
        invalidate();
    }

    @Override
    public void setVerCodeMargin(int vercodeMargin) {
        verCodeMargin = vercodeMargin;
        invalidate();
    }

    @Override
    public void setSelectedBackgroundColor(int selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
        invalidate();
    }

    @Override
    public void setBottomSelectedColor(int bottomSelectedColor) {
        this.bottomSelectedColor = bottomSelectedColor;
        invalidate();
    }

    @Override
    public void setBottomNormalColor(int bottomNomalColor) {
        bottomNormalColor = bottomNomalColor;
        invalidate();
    }

    @Override
    public void setBottomLineHeight(int lineHeight) {
        bottomLineHeight = dp2px(lineHeight);
        invalidate();
    }

    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener onVerificationCodeChangedListener) {
        this.onVerificationCodeChangedListener = onVerificationCodeChangedListener;
    }

    /**
     * The caret always stays after the last digit, so digits fill the boxes in order.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        CharSequence text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float boxWidth = (getWidth() - left - getPaddingRight() - verCodeMargin * (figures - 1f)) / figures;
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < figures; i++) {
            float boxLeft = left + i * (boxWidth + verCodeMargin);
            boolean selected = i == length;
            if (selected) {
                paint.setColor(selectedBackgroundColor);
                canvas.drawRect(boxLeft, top, boxLeft + boxWidth, bottom, paint);
            }
            paint.setColor(selected ? bottomSelectedColor : bottomNormalColor);
            canvas.drawRect(boxLeft, bottom - bottomLineHeight, boxLeft + boxWidth, bottom, paint);
            if (i < length) {
                paint.setColor(getCurrentTextColor());
                float baseline = (top + bottom - metrics.ascent - metrics.descent) / 2f;
                canvas.drawText(text, i, i + 1, boxLeft + boxWidth / 2f, baseline, paint);
            }
        }
    }

    private class CodeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            invalidate();
            if (onVerificationCodeChangedListener != null) {
                onVerificationCodeChangedListener.onVerCodeChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == figures && onVerificationCodeChangedListener != null) {
                onVerificationCodeChangedListener.onInputCompleted(s);
            }
        }
    }

    private int dp2px(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
