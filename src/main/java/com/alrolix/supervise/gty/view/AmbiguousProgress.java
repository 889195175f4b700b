/*
 * Draws a white rounded 100dp square holding a row of five thin bars with a message line below,
 * and animates the bars in a repeating wave. init builds the background, sizes and children, and
 * creates one AnimatorSet. Attaching to a window runs a Handler task that starts the set and
 * reposts itself, and detaching removes that task. build wraps the view in a dialog sized in dp,
 * while setStickColor and setMessage change the bars and the text in place.
 */
package com.alrolix.supervise.gty.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrolix.supervise.gty.R;
import com.fenrito.android.platform.dialog.ViewDialog;
import com.fenrito.android.platform.util.DimensionUtils;

/**
 * 等待的进度效果
 */
public class AmbiguousProgress extends LinearLayout {

    // 属性
    private int mStickWidth = 0;// 竖条宽度
    /**
     * Bar width and height are pixel values converted in init from 4dp and 16dp.
     */
    private int mStickHeight = 0;// 竖条的高度
    private int mStickColor = Color.WHITE;// 竖条颜色
    /**
     * One bar's scale cycle takes 500 ms, and each later bar starts 75 ms after the one before it.
     */
    private long mAnimDuration = 500;// 动画时间
    private long mAnimDelay = 75;// 动画间隔

    private AnimatorSet mAnimator = null;// 动画控制器
    private LinearLayout mStickContainer = null;

    /**
     * It is created with the view, so it posts to the looper of the thread that constructs the
     * view.
     */
    private Handler mLoopHandler = new Handler();// 动画循环控制器
    private Runnable mAnimLoopTask = new Runnable() {// 动画任务
        @Override
        public void run() {
            mAnimator.start();
            // 延时启动自己，动画效果循环播放
            mLoopHandler.postDelayed(this, mAnimDuration +
                    mStickContainer.getChildCount() * mAnimDelay);
        }
    };

    public AmbiguousProgress(Context context) {
        super(context);
        init();
    }

    public AmbiguousProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // 初始化
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // 设置背景
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DimensionUtils.dip2Px(getContext(), 2));
        setBackground(bg);

        // 设置默认的尺寸
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                DimensionUtils.dip2Px(getContext(), 100),
                DimensionUtils.dip2Px(getContext(), 100));
        setLayoutParams(lp);

        // 竖条单位尺寸
        mStickWidth = DimensionUtils.dip2Px(getContext(), 4);
        mStickHeight = DimensionUtils.dip2Px(getContext(), 16);

        // 初始化控件
        inflateStickViews();
    }

    // 初始化竖条控件
    private void inflateStickViews() {
        mStickContainer = new LinearLayout(getContext());
        mStickContainer.setOrientation(LinearLayout.HORIZONTAL);
        mStickContainer.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams containerLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) (mStickHeight * 2.6));
        mStickContainer.setLayoutParams(containerLp);
        addView(mStickContainer);

        // 生成竖条
        GradientDrawable stickBg = new GradientDrawable();
        stickBg.setColor(mStickColor);
        // This radius of 2 is raw pixels, unlike the dp-converted sizes around it.
        stickBg.setCornerRadius(2);
        for (int i = 0; i < 5; i++) {
            View stick = new View(getContext());
            // All five bars share this one drawable instance.
            stick.setBackground(stickBg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mStickWidth, mStickHeight);
            // Only the bars after the first get a 2dp left gap, so the row has no leading space.
            lp.leftMargin = DimensionUtils.dip2Px(getContext(), i == 0 ? 0 : 2);
            stick.setLayoutParams(lp);
            mStickContainer.addView(stick);
        }

        // 生成标题控件
        TextView txtTitle = new TextView(getContext());
        txtTitle.setGravity(Gravity.CENTER);
        txtTitle.setTextColor(Color.parseColor("#333333"));
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.supervise_normal_text_size));
        // The title is child 1, after the bar container at index 0, and setMessage depends on that
        // index.
        addView(txtTitle);

        createAnimator();
    }

    // 构建动画
    private void createAnimator() {
        // The guard means the set is built only once. It needs the bars to be in mStickContainer
        // already.
        if (mAnimator == null) {
            mAnimator = new AnimatorSet();
            mAnimator.setDuration(mAnimDuration);
            // 配置每个竖条控件的动画执行逻辑
            for (int i = 0; i < mStickContainer.getChildCount(); i++) {
                View stick = mStickContainer.getChildAt(i);
                ObjectAnimator animator = ObjectAnimator.ofFloat(stick, "ScaleY", 1f, 2.6f, 1f);
                // Each bar waits i × 75 ms: bar 0 starts at 0 ms and bar 4 at 300 ms, which
                // produces the wave.
                animator.setStartDelay(i * mAnimDelay);
                mAnimator.play(animator);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 开始不间断进行循环展示动画效果
        mAnimLoopTask.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 界面销毁时移除循环任务，避免内存泄露
        mLoopHandler.removeCallbacks(mAnimLoopTask);
    }

    /**
     * 设置竖条颜色
     *
     * @param color 颜色
     */
    public AmbiguousProgress setStickColor(@ColorInt int color) {
        mStickColor = color;
        GradientDrawable stickDrawable;
        // The bars share one drawable, so each pass recolors the same object; the color is also
        // kept in mStickColor.
        for (int i = 0; i < mStickContainer.getChildCount(); i++) {
            View child = mStickContainer.getChildAt(i);
            stickDrawable = (GradientDrawable) child.getBackground();
            stickDrawable.setColor(mStickColor);
            child.setBackground(stickDrawable);
        }
        return this;
    }

    /**
     * 设置提示信息
     *
     * @param message 消息内容
     */
    public AmbiguousProgress setMessage(String message) {
        // Index 1 is the title TextView created in inflateStickViews.
        TextView txtTitle = (TextView) getChildAt(1);
        txtTitle.setText(message);
        return this;
    }

    /**
     * 构建弹窗
     *
     * @param width  占宽 dp 宽
     * @param height 占高 dp 高
     */
    public Dialog build(int width, int height) {
        Dialog dialog = new ViewDialog(getContext());
        dialog.setContentView(this);
        // 不允许点击外部关闭
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The arguments are dp and are converted to pixels here, so build(120, 120) gives a window
        // 120dp on each side.
        lp.width = DimensionUtils.dip2Px(getContext(), width);
        lp.height = DimensionUtils.dip2Px(getContext(), height);

        ViewGroup.LayoutParams contentLayoutParams = getLayoutParams();
        // The view's own layout params get the same pixel size, so the content matches the window.
        contentLayoutParams.width = lp.width;
        contentLayoutParams.height = lp.height;
        setLayoutParams(contentLayoutParams);
        // Applies the edited attributes to the dialog window.
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
