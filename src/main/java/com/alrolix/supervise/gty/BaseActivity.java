/*
 * Base activity that binds TraceService for its whole lifetime, from onCreate to onDestroy,
 * through one TraceControlBridge connection. It stops the shared location helper on every pause,
 * and it finishes on the home menu item. It also has generic view lookups and status bar helpers
 * that set the translucent flag and tint the bar with SystemBarTint. initActionBar styles the
 * framework action bar with a centred white title and then turns on the translucent status bar.
 */
package com.alrolix.supervise.gty;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrolix.supervise.gty.trace.TraceService;
import com.fenrito.android.platform.util.LocationHelper;

public class BaseActivity extends Activity {

	// --------------------------------------
	/**
	 * 关联gps服务的对象
	 */
	protected TraceControlBridge mTraceBridge = null;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// bind trace service
		Intent bindIntent = new Intent(this, TraceService.class);
		mTraceBridge = new TraceControlBridge();
		// BIND_AUTO_CREATE starts the service if needed and keeps it alive while this activity is
		// bound.
		bindService(bindIntent, mTraceBridge, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mTraceBridge);
	}


	/**
	 * The result type comes from the assignment target; a wrong type fails at the caller's
	 * assignment, and a missing id gives null.
	 */
	@SuppressWarnings("unchecked")
	public <E> E findViewAutoConvert(int id) {
		return (E) findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public <E> E findViewAutoConvert(View rv, int id) {
		return (E) rv.findViewById(id);
	}

	// ----------------------------ActionBar处理-----------------------------------------

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item finishes the activity and reports it handled; other items go to the
		// default handling.
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}



	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop on each pause, including when the activity only goes to the
		// background.
		getLocationPinner().stopLocation();
	}

	/**
	 * 初始化actionar
	 * 
	 * @param title
	 *            标题
	 */
	protected void initActionBar(String title) {
		ActionBar bar = getActionBar();

		// Without an action bar in the theme, only the translucent status bar is applied.
		if (bar != null) {
			// 背景色
			Drawable bg = new ColorDrawable(getResources().getColor(
					R.color.theme_color));
			bar.setBackgroundDrawable(bg);
			// 返回图标
			bar.setIcon(R.drawable.navi_up);
			// 不使用logo图标
			bar.setDisplayUseLogoEnabled(false);
			// 使用返回图标
			bar.setHomeButtonEnabled(true);

			// title空格------------------------
			bar.setTitle("       ");
			// The bar's own title is a blank placeholder, and this TextView, set as a custom view
			// centred both ways, shows the real white 20 sp title.
			TextView txtTitle = new TextView(this);

			txtTitle.setTextColor(Color.WHITE);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			txtTitle.setText(title);
			android.app.ActionBar.LayoutParams lp = new android.app.ActionBar.LayoutParams(
					android.app.ActionBar.LayoutParams.WRAP_CONTENT,
					android.app.ActionBar.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			bar.setCustomView(txtTitle, lp);
			bar.setDisplayShowCustomEnabled(true);
			// ---------------------------------
		}

		// 设置透明状态栏
		setTranslucentStatus(true);
	}

	/***
	 * 说明：沉浸式状态栏 设置状态栏颜色需要API 19以上，一般布局中跟布局加上这两个属性 {
	 * android:clipChildren="true" android:fitsSystemWindows="true" }
	 **/
	public void setTranslucentStatus(boolean on) {
		// Uses theme_color as the default tint.
		setTranslucentStatus(on, R.color.theme_color);
	}

	/**
	 * The second argument is any resource id the tint helper accepts; AbsCompatActivity passes a
	 * color resource here.
	 */
	public void setTranslucentStatus(boolean on,
			@DrawableRes int statusBarTintResourceId) {

		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent bit and AND with its complement clears only that bit,
			// leaving other window flags intact.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// Changes to the attributes copy take effect only once they are written back.
		win.setAttributes(winParams);

		SystemBarTint tintManager = new SystemBarTint(this);
		// Tinting is enabled and its resource set on every call, whatever the value of on.
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(statusBarTintResourceId);

	}

	/**
	 * Returns the helper's getInstance result, which is the object onPause stops.
	 */
	public LocationHelper getLocationPinner() {
		return LocationHelper.getInstance();
	}
}
