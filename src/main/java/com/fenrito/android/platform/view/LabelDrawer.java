/*
 * Draws a text label in the left part of a host view that delegates to it. measureLabel takes the
 * host's measured size, works out the label column, turns it into the host's left padding and
 * stores the height. drawLabel reuses those stored values, so it gives a correct result only after
 * measureLabel has run.
 */
package com.fenrito.android.platform.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

/**
 * Draws a label at the left of its host view. The label takes labelWeight percent of the host's
 * width, which measureLabel reserves as the host's left padding.
 */
public class LabelDrawer {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mLabel;
    /**
     * Percent of the host width, 30 by default.
     */
    private int mLabelWeight = 30;
    private boolean mAlignRight;
    private int mPaddingLeft;
    private int mLabelWidth;
    private int mHeight;

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setLabelWeight(int labelWeight) {
        mLabelWeight = labelWeight;
    }

    public void setHorizontalAlignRight(boolean alignRight) {
        mAlignRight = alignRight;
    }

    public void setLabelSize(float size) {
        mPaint.setTextSize(size);
    }

    public void setLabelPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
    }

    public void setLableTextColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Returns the height the host needs to show the label.
     */
    public int measureLabel(View host, int measuredWidth, int measuredHeight) {
        // Example: a width of 400 at weight 30 gives a 120 px column; an empty label reserves
        // nothing.
        mLabelWidth = TextUtils.isEmpty(mLabel) ? 0 : measuredWidth * mLabelWeight / 100;
        // This sum replaces whatever left padding the host had, so the host's content starts right
        // of the label.
        int paddingLeft = mPaddingLeft + mLabelWidth;
        if (host.getPaddingLeft() != paddingLeft) {
            host.setPadding(paddingLeft, host.getPaddingTop(), host.getPaddingRight(), host.getPaddingBottom());
        }
        // One line of label text plus the host's vertical padding.
        int labelHeight = (int) mPaint.getFontSpacing() + host.getPaddingTop() + host.getPaddingBottom();
        mHeight = Math.max(measuredHeight, labelHeight);
        return mHeight;
    }

    public void drawLabel(Canvas canvas) {
        if (TextUtils.isEmpty(mLabel)) {
            return;
        }
        // Right alignment ends the text at the column's right edge: start = padding + column width
        // − text width.
        float x = mAlignRight ? mPaddingLeft + mLabelWidth - mPaint.measureText(mLabel) : mPaddingLeft;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so a baseline at (height − ascent − descent) / 2 puts the middle of
        // the glyphs at height / 2.
        canvas.drawText(mLabel, x, (mHeight - fm.ascent - fm.descent) / 2, mPaint);
    }
}
