/*
 * Shows a titled dialog from base_dialog_layout under the AppDialog theme, with an empty middle
 * frame for caller content, a negative and a positive button, and a divider between the buttons.
 * Construction inflates the layout, binds the views, wires the clicks and sets the width as a
 * share of the screen. Callers then fill the frame with addContent and set the texts. Clicks reach
 * onClick, where an optional OnDialogViewClickListener decides whether the dialog closes.
 */
package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrolix.supervise.gty.R;
import com.fenrito.android.platform.util.DimensionUtils;

/**
 * 明亮的对话框
 */
public class BrightDialog extends AppCompatDialog implements View.OnClickListener {

    protected TextView titleView;
    protected FrameLayout frame;
    protected TextView negativeView;
    protected TextView positiveView;
    protected View dividerView;

    protected OnDialogViewClickListener onDialogViewClickListener;

    @Override
    public void dismiss() {
        try {
            // A RuntimeException from the framework dismiss is dropped, so it never reaches the
            // caller.
            super.dismiss();
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public void show() {
        try {
            // A show that throws a RuntimeException fails silently.
            super.show();
        } catch (RuntimeException ignored) {
        }
    }

    public BrightDialog(Context context) {
        this(context, R.style.AppDialog);
    }

    public BrightDialog(Context context, int themeId) {
        super(context, themeId);

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.base_dialog_layout);

        // initViews must run first, because initListeners uses the bound button fields.
        initViews();
        initListeners();

        // The width is 50 percent of the screen on large tablets and 90 percent otherwise.
        if (DimensionUtils.isLargeTablet(context)) {
            setDialogWidth(50);
        } else {
            setDialogWidth(90);
        }
    }

    /**
     * 设置对话框的宽度，传入参数为占屏幕宽度的百分比
     *
     * @param percent 百分比
     */
    public void setDialogWidth(int percent) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // This writes into the window's attributes object in place; nothing here calls
        // setAttributes.
        lp.width = DimensionUtils.getScreenWidth(getContext(), percent);
    }

    /**
     * 设置尺寸
     *
     * @param width  宽
     * @param height 高
     */
    public void setSize(int width, int height) {
        getWindow().getAttributes().width = width;
        getWindow().getAttributes().height = height;
    }

    /**
     * 新增内容View
     * @param contentView 内容view
     */
    public void addContent(View contentView) {
        // The view goes into the frame between the title and the buttons, and further calls stack
        // more views in that FrameLayout.
        frame.addView(contentView);
    }

    /**
     * 在对话框的中间内容区添加一个View
     *
     * @param layoutId 布局文件ID
     */
    public void addContent(@LayoutRes int layoutId) {
        // attachToRoot is true, so the inflated layout is added to frame directly.
        getLayoutInflater().inflate(layoutId, frame, true);
    }

    /**
     * 获取对话框上的一个View
     *
     * @param id
     * @return
     */
    public <E extends View> E getView(@IdRes int id) {
        // The cast is unchecked: a mismatched type fails at the caller's assignment, and an
        // unknown id returns null.
        return (E) findViewById(id);
    }

    /**
     * 设置标题
     * @param text 标题
     */
    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * 设置否定按钮
     * @param text 文本
     * @param isVisible 是否可见
     */
    public void setNegativeView(CharSequence text, boolean isVisible) {
        negativeView.setText(text);

        if (!isVisible) {
            // Hiding either button also hides the divider, so no divider is left beside the
            // remaining button; passing true later does not restore either one.
            negativeView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置首肯按钮
     * @param text 文本
     * @param isVisible 是否可见
     */
    public void setPositiveView(CharSequence text, boolean isVisible) {
        positiveView.setText(text);

        if (!isVisible) {
            positiveView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置对话框事件监听器
     * @param listener 事件监听器
     */
    public void setOnDialogViewClickListener(OnDialogViewClickListener listener) {
        onDialogViewClickListener = listener;
    }

    /**
     * 事件监听器
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Stays true unless a listener returns false, so with no listener any button click closes
        // the dialog.
        boolean dismiss = true;

        if (view == positiveView) {
            if (onDialogViewClickListener != null) {
                dismiss = onDialogViewClickListener.onPositiveViewClick();
            }
        } else if (view == negativeView) {
            if (onDialogViewClickListener != null) {
                dismiss = onDialogViewClickListener.onNegativeViewClick();
            }
        }

        if (dismiss) {
            // cancel() fires any cancel listener and then runs the overridden dismiss.
            cancel();
        }
    }

    // 初始化View
    protected void initViews() {
        titleView = getView(R.id.title_text);
        frame = getView(R.id.frame);
        negativeView = getView(R.id.negative);
        positiveView = getView(R.id.positive);
        dividerView = getView(R.id.divider);
    }

    /**
     * 初始化事件监听器
     */
    protected void initListeners() {
        // 为控件们赋予事件监听器
        negativeView.setOnClickListener(this);
        positiveView.setOnClickListener(this);
    }

    /**
     * 对话框事件监听器接口
     */
    public interface OnDialogViewClickListener {
        /**
         * The return value controls closing: true closes the dialog and false keeps it shown.
         */
        public boolean onPositiveViewClick();

        public boolean onNegativeViewClick();
    }

}
