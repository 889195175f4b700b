/*
 * Base for screens that use an AppCompat toolbar on top of BaseActivity. onCreate first applies
 * the optional translucent status bar from intent extras, then creates the AppCompat delegate,
 * gives it a container layout, and makes the toolbar the support action bar with a drawn white
 * left arrow as its navigation icon. Subclasses then place their own content in the container
 * through either inflateContentView overload. setTitle writes to the toolbar, and the action-mode
 * callbacks leave action modes entirely to the delegate.
 */
package com.alrolix.supervise.gty;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrito.android.platform.util.BitmapUtils;
import com.fenrito.android.platform.util.BitmapUtils.ArrowDirection;
import com.fenrito.android.platform.util.DimensionUtils;

/**
 * support_library activity
 * 
 */
public abstract class AbsCompatActivity extends BaseActivity implements
		AppCompatCallback {

	/**
	 * Created in onCreate with this activity as both context and callback, so it is null until
	 * then.
	 */
	protected AppCompatDelegate mDelegate;

	protected Toolbar mToolbar;

	/**
	 * Boolean intent extra read by setTranslucent; when absent, the status bar stays as the theme
	 * leaves it.
	 */
	public static final String P_OPTION_TRANSLUCENT_STATUS = "translucent_status";

	/**
	 * Int intent extra holding the tint resource id used only when the translucent option is on.
	 */
	public static final String P_OPTION_STATUS_BAR_TINT_RESOURCE = "status_bar_tint_resource";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before the delegate installs the container layout, so a theme switch made here
		// applies to the views that layout creates.
		setTranslucent();

		mDelegate = AppCompatDelegate.create(this, this);

		mDelegate.onCreate(savedInstanceState);

		// --------------------------------------------------------------------
		// 用于填充contentView的容器布局
		mDelegate.setContentView(R.layout.activity_fragment_container);
		// --------------------------------------------------------------------

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// The arrow's side is 20 dip in pixels, so a screen density of 2.0 gives a bitmap about 40
		// px across.
		int sideLen = DimensionUtils.dip2Px(this, 20);
		Bitmap icon = BitmapUtils.drawArrow(this, sideLen, Color.WHITE,
				ArrowDirection.LEFT);
		// 导航箭头图标
		BitmapDrawable mNaviUpIcon = new BitmapDrawable(getResources(), icon);
		mToolbar.setNavigationIcon(mNaviUpIcon);
		// Zero inset puts the title right after the arrow instead of at the default gap.
		mToolbar.setContentInsetStartWithNavigation(0);
		mDelegate.setSupportActionBar(mToolbar);
	}

	/**
	 * 设置是否有透明状态栏
	 */
	protected void setTranslucent() {
		// Defaults to false, so activities started without the extra skip both the theme change
		// and the tint.
		boolean translucent = getIntent().getBooleanExtra(
				P_OPTION_TRANSLUCENT_STATUS, false);
		if (translucent) {
			setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
			int resId = getIntent().getIntExtra(
					P_OPTION_STATUS_BAR_TINT_RESOURCE, R.color.theme_color);
			setTranslucentStatus(true, resId);
		}
	}

	/**
	 * 填充布局
	 * 
	 * @param layoutId
	 */
	protected View inflateContentView(@LayoutRes int layoutId) {
		// The container must be a FrameLayout, or the generic cast fails here with a
		// ClassCastException.
		FrameLayout container = findViewAutoConvert(getContainerId());
		getLayoutInflater().inflate(layoutId, container);
		// Inflating with a root attaches the result, so the new view is the container's last
		// child; a layout with several top-level children returns only the last of them.
		return container.getChildAt(container.getChildCount() - 1);
	}

	/**
	 * 填充布局
	 * 
	 * @param view
	 */
	protected View inflateContentView(View view) {
		FrameLayout container = findViewAutoConvert(getContainerId());
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view without params fills the whole container.
		if( params == null ){
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
			);
		}
		container.addView(view, params);
		return view;
	}

	/**
	 * Both inflateContentView overloads target this id, so overriding it moves all subclass
	 * content elsewhere.
	 */
	@IdRes
	protected int getContainerId() {
		return R.id.fragment_container;
	}

	@Override
	public void setTitle(CharSequence title) {
		// mToolbar is set only in onCreate, so this must not be called before it.
		mToolbar.setTitle(title);
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
		// do nothing
	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode) {
		// do nothing
	}

	@Nullable
	@Override
	public ActionMode onWindowStartingSupportActionMode(
			ActionMode.Callback callback) {
		// Null lets the delegate build the action mode itself.
		return null;
	}

}
