/*
 * A ViewGroup that flows its children left to right and wraps to a new line when a child would
 * cross the right padding. onMeasure and onLayout share layoutChildren, which walks the visible
 * children in order. During measure it only adds up the line heights; during layout it also places
 * each child at the same positions. The gap setters request a new layout so the flow is redone.
 */
package com.fenrito.android.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit.
 */
public class AutoLineFeedLayout extends ViewGroup {

    private int mHorizontalMargin;
    private int mVerticalMargin;

    public AutoLineFeedLayout(Context context) {
        super(context);
    }

    public AutoLineFeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalMargin(int margin) {
        mHorizontalMargin = margin;
        requestLayout();
    }

    public void setVerticalMargin(int margin) {
        mVerticalMargin = margin;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured first because layoutChildren reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = layoutChildren(width, false);
        // Width is the full spec size; the content height is adjusted to the height spec's mode by
        // resolveSize.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren(r - l, true);
    }

    /**
     * Places (or only measures) the children in lines and returns the height they need.
     */
    private int layoutChildren(int width, boolean place) {
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The first child on a line never wraps, so a child wider than the row is still placed
            // and overflows to the right.
            if (x > getPaddingLeft() && x + cw > right) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalMargin;
                lineHeight = 0;
            }
            if (place) {
                child.layout(x, y, x + cw, y + ch);
            }
            x += cw + mHorizontalMargin;
            lineHeight = Math.max(lineHeight, ch);
        }
        return y + lineHeight + getPaddingBottom();
    }
}
