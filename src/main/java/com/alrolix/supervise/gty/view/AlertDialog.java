/*
 * Shows a message dialog with a negative and a positive button, inflated from alert_dialog_layout
 * under the AppDialog theme; touching outside the dialog does not close it. The themed constructor
 * inflates the layout, binds the three text views, makes this dialog their click handler and then
 * sets the window width. The message constructor sets its text after that chain, when messageView
 * already exists. Button clicks go through onClick, where an optional OnDialogViewClickListener
 * decides whether the dialog closes.
 */
package com.alrolix.supervise.gty.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrolix.supervise.gty.R;
import com.fenrito.android.platform.util.DimensionUtils;

/**
 * 提示对话框
 */
public class AlertDialog extends AppCompatDialog implements View.OnClickListener {

    protected TextView messageView;
    protected TextView negativeView;
    protected TextView positiveView;

    protected OnDialogViewClickListener onDialogViewClickListener;

    @Override
    public void dismiss() {
        // A RuntimeException from the framework dismiss is swallowed, so it never reaches the
        // caller.
        try {
            super.dismiss();
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public void show() {
        // Likewise a RuntimeException from the framework show is dropped, and the dialog simply
        // does not appear.
        try {
            super.show();
        } catch (RuntimeException ignored) {
        }
    }

    public AlertDialog(Context context) {
        // Null selects the String overload, since null cannot be an int, so the message text is
        // set to null.
        this(context, null);
    }

    public AlertDialog(Context context, String message) {
        this(context, R.style.AppDialog);

        setMessage(message);
    }

    public AlertDialog(Context context, int themeId) {
        super(context, themeId);

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.alert_dialog_layout);

        // Views must be bound first, because initListeners dereferences negativeView and
        // positiveView.
        initViews();
        initListeners();

        // The width is a share of the screen: 50 on large tablets and 80 otherwise.
        if (DimensionUtils.isLargeTablet(context)) {
            setDialogWidth(50);
        } else {
            setDialogWidth(80);
        }
    }

    /**
     * 设置对话框的宽度，传入参数为占屏幕宽度的百分比
     *
     * @param percent 百分比
     */
    public void setDialogWidth(int percent) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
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
     * 设置消息内容
     *
     * @param message 信息内容
     */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * 设置否定按钮
     * @param text 文字
     * @param visibleBool 是否可见
     */
    public void setNegativeView(CharSequence text, boolean visibleBool) {
        negativeView.setText(text);

        // Passing true does not show a button again after an earlier false; this only hides.
        if (!visibleBool) {
            negativeView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置首肯按钮
     * @param text 文字
     * @param visibleBool 是否可见
     */
    public void setPositiveView(CharSequence text, boolean visibleBool) {
        positiveView.setText(text);

        if (!visibleBool) {
            positiveView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置对话框事件监听器
     *
     * @param listener
     */
    public void setOnDialogViewClickListener(OnDialogViewClickListener listener) {
        onDialogViewClickListener = listener;
    }

    /**
     * 事件监听器
     */
    @Override
    public void onClick(View v) {
        // Defaults to closing, so with no listener every button click closes the dialog. With a
        // listener its return value decides: returning false from onPositiveViewClick keeps the
        // dialog open.
        boolean dismiss = true;

        if (v == positiveView) {
            if (onDialogViewClickListener != null) {
                dismiss = onDialogViewClickListener.onPositiveViewClick();
            }
        } else if (v == negativeView) {
            if (onDialogViewClickListener != null) {
                dismiss = onDialogViewClickListener.onNegativeViewClick();
            }
        }

        if (dismiss) {
            // cancel() fires any cancel listener set on the dialog, then runs the overridden
            // dismiss.
            cancel();
        }
    }

    /**
     * 获取对话框上的一个View
     *
     * @param id
     * @return
     */
    public <E extends View> E getView(@IdRes int id) {
        // The cast is unchecked, so a wrong E fails with ClassCastException at the caller's
        // assignment; an unknown id yields null.
        return (E) findViewById(id);
    }

    // 初始化View
    protected void initViews() {
        messageView = getView(R.id.message);
        negativeView = getView(R.id.negative);
        positiveView = getView(R.id.positive);
    }

    /**
     * 初始化事件监听器
     */
    protected void initListeners() {
        negativeView.setOnClickListener(this);
        positiveView.setOnClickListener(this);
    }

    /**
     * 对话框事件监听器接口
     */
    public interface OnDialogViewClickListener {
        /**
         * Return true to close the dialog after the click, false to keep it showing.
         */
        public boolean onPositiveViewClick();

        public boolean onNegativeViewClick();
    }
}
