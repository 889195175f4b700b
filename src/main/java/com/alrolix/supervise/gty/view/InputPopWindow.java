/*
 * Serves as the base for bottom pop-up input windows: a white, full-width PopupWindow with a title
 * bar holding Clear on the left and Confirm on the right, plus a container below for a subclass's
 * input view. The constructor sizes the window and builds this frame. Each subclass then supplies
 * its view through addInflateView, usually from onCreateInflateView once its own fields are set.
 * Confirm passes getContent to the confirm listener and Clear calls clearContent; both then close
 * the window.
 */
package com.alrolix.supervise.gty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrolix.supervise.gty.R;
import com.fenrito.android.platform.util.DimensionUtils;

/**
 * 数据输入的底部弹出框
 */
public abstract class InputPopWindow<T> extends PopupWindow {

    /**
     * The listener is held raw, so onConfirmClick receives getContent's T with no check against
     * the listener's type argument.
     */
    private OnConfirmClickListener mConfirmClickListener;
    /**
     * Subclasses call this themselves when their value changes.
     */
    protected OnContentChangeListener mContentChangeListener;

    private Context mContext;

    private TextView mTxtConfirm;
    private TextView mClearContent;

    private LinearLayout mInflateViewParent;
    private View mInflateView;

    /**
     * 构造函数
     *
     * @param context
     */
    public InputPopWindow(Context context) {
        super(context);
        mContext = context;
        // Full screen width; the height comes from getScreenHeight with an argument of 40.
        int w = DimensionUtils.getScreenWidth(mContext);
        int h = DimensionUtils.getScreenHeight(mContext, 40);
        setWidth(w);
        setHeight(h);
        Drawable bg = new ColorDrawable(Color.WHITE);
        setBackgroundDrawable(bg);
        // With a background set, a touch outside the window dismisses it.
        setOutsideTouchable(true);
        createContentView();
    }

    /**
     * 动态生成界面
     */
    @SuppressLint("RtlHardcoded")
    private void createContentView() {
        RelativeLayout parent = new RelativeLayout(mContext);
        // The parent is gray with 2px top padding, which leaves a thin gray line above the white
        // title bar.
        parent.setBackgroundResource(R.color.lightgray);
        parent.setPadding(0, 2, 0, 0);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(lp);

        RelativeLayout titleBar = new RelativeLayout(mContext);
        // The title bar needs an id so the content container can use RelativeLayout's BELOW rule
        // against it.
        titleBar.setId(android.R.id.tabs);
        RelativeLayout.LayoutParams titleBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setLayoutParams(titleBarLayoutParams);

        int ptb = DimensionUtils.dip2Px(mContext, 8);
        // Horizontal padding is twice the vertical: 8dp top and bottom, 16dp left and right.
        int plr = ptb * 2;
        titleBar.setPadding(plr, ptb, plr, ptb);

        parent.addView(titleBar);

        mTxtConfirm = new TextView(mContext);
        mTxtConfirm.setText("确定");
        mTxtConfirm.setTextSize(20.0F);
        mTxtConfirm.setTypeface(Typeface.DEFAULT_BOLD);
        mTxtConfirm.setTextColor(0xFF87CEEB);
        mTxtConfirm.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        mTxtConfirm.setLayoutParams(lp1);
        mTxtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    // The listener gets the current value, and the window closes even when no
                    // listener is set.
                    mConfirmClickListener.onConfirmClick(getContent());
                }
                dismiss();
            }
        });
        titleBar.addView(mTxtConfirm);

        mClearContent = new TextView(mContext);
        mClearContent.setText("清除");
        mClearContent.setTextSize(20.0F);
        mClearContent.setTypeface(Typeface.DEFAULT_BOLD);
        mClearContent.setTextColor(0xFF87CEEB);
        mClearContent.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no rule beyond CENTER_VERTICAL, Clear sits at the left edge, opposite Confirm.
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        mClearContent.setLayoutParams(lp2);
        mClearContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    // Clearing is only reported to the confirm listener; nothing here resets the
                    // input view itself.
                    mConfirmClickListener.clearContent();
                }
                dismiss();
            }
        });
        titleBar.addView(mClearContent);

        mInflateViewParent = new LinearLayout(mContext);
        RelativeLayout.LayoutParams contentParentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This 2px margin lets the gray parent show as a separator between the title bar and the
        // content.
        contentParentLayoutParams.topMargin = 2;
        contentParentLayoutParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        mInflateViewParent.setBackgroundColor(Color.WHITE);
        mInflateViewParent.setLayoutParams(contentParentLayoutParams);
        mInflateViewParent.setGravity(Gravity.CENTER_VERTICAL);
        parent.addView(mInflateViewParent);
        setContentView(parent);
    }

    /**
     * Each subclass must call this, or the body stays empty. Another call appends a second view
     * and replaces mInflateView.
     */
    protected void addInflateView(View view) {
        mInflateView = view;
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp2.addRule(RelativeLayout.BELOW, mTxtConfirm.getId());
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.topMargin = 2;
        mInflateView.setLayoutParams(lp2);
        mInflateViewParent.addView(mInflateView);
    }

    public Context getContext() {
        return mContext;
    }

    public View getInflateView() {
        return mInflateView;
    }

    /**
     * 设置弹出框确定键的监听器
     *
     * @param listener
     */
    public void setConfirmClickListener(OnConfirmClickListener listener) {
        mConfirmClickListener = listener;
    }

    /**
     * 设置数据变化的回调
     *
     * @param listener
     */
    public void setOnContentChangeListener(OnContentChangeListener listener) {
        mContentChangeListener = listener;
    }

    /**
     * Builds the input view; the base constructor never calls it.
     */
    public abstract View onCreateInflateView();

    public OnConfirmClickListener<?> getConfirmClickListener() {
        return mConfirmClickListener;
    }

    /**
     * This value is passed to the confirm listener when Confirm is tapped.
     */
    public abstract T getContent();

    /**
     * 确认键监听器
     */
    public interface OnConfirmClickListener<T> {

        public void onConfirmClick(T value);

        public void clearContent();

    }

    public interface OnContentChangeListener {
        /**
         * Receives a String whatever T is.
         */
        public void onContentChange(String content);
    }

}
