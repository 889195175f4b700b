/*
 * Runs the "more" settings screen. A single View click handler dispatches on the view id to close,
 * sync, change password, clean caches, check for updates or show About. Both the update dialog and
 * the cache-clean dialog use this fragment as their DialogInterface listener, and onClick tells
 * them apart by comparing against the stored dialog references.
 */
package com.alrolix.supervise.gty.settings;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrolix.supervise.gty.BaseFragment;
import com.alrolix.supervise.gty.FragmentAction;
import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.SuperviseIntent;
import com.alrolix.supervise.gty.SystemConfig;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.fenrito.android.platform.util.AppInfoHelper;
import com.fenrito.android.platform.util.CleanUtils;

import java.io.File;

/**
 * 更多界面
 */
@FragmentAction(action = SuperviseIntent.ACTION_SETTINGS)
public class SettingsFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnClickListener {

	/**
	 * Kept as fields so onClick(DialogInterface, int) can tell which dialog was pressed.
	 * downloadUrl is filled in when an update is found and read when the update dialog is
	 * confirmed.
	 */
	AlertDialog upgradeDialog = null;
	AlertDialog cleanTipDialog = null;
	String downloadUrl;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getFragmentHost().setTitle("更多");
    }
    /**
     * 初始化视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        this.initViews(view);
    }
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if (id == R.id.img_close) {
    		this.getActivity().finish();
    	} else if (id == R.id.txt_data_sync) {
    		SystemConfig.getInstance().sync(true);
    	} else if (id == R.id.txt_change_password) { 
    		Intent intent = new Intent 
	                (SuperviseIntent.ACTION_CHANGE_PASSWORD); 
	        startActivity(intent); 
    	} else if (id == R.id.txt_clean_cache) {
    		this.clean();
    	} else if (id == R.id.txt_check_update) {
			this.checkUpdate();
		} else if (id == R.id.txt_about_us) {
    		Intent intent = new Intent
    				(SuperviseIntent.ACTION_ABOUT);
    		startActivity(intent);
    	}
    }
    
    /**
     * 初始化视图
     * @param root
     */
    private void initViews(View root) {
    	TextView version = this.findViewAutoConvert(root, R.id.txt_version);
    	version.setText(getString(R.string.version_name, AppInfoHelper.getVersionName(getActivity())));

		TextView name = this.findViewAutoConvert(root, R.id.txt_name);
    	// Requires a logged-in user, because the result of getLoginedUser() is dereferenced
    	// directly.
    	name.setText(SystemConfig.getInstance().getLoginedUser().getName());
    	
        root.findViewById(R.id.img_close).setOnClickListener(this);
        root.findViewById(R.id.txt_data_sync).setOnClickListener(this);
        root.findViewById(R.id.txt_change_password).setOnClickListener(this);
        root.findViewById(R.id.txt_clean_cache).setOnClickListener(this);
        root.findViewById(R.id.txt_check_update).setOnClickListener(this);
        root.findViewById(R.id.txt_about_us).setOnClickListener(this);
    }
    
    
    /**
     * 检测更新
     */
    private void checkUpdate() {
		// Each check registers the listener anew. The listener unregisters itself on both
		// outcomes, so repeated taps start fresh checks.
		PgyUpdateManager.register(this.getActivity(), this.getActivity().getPackageName(), updateManagerListener);
	}
	
    
    /**
     * 自动更新检测监听器
     */
    UpdateManagerListener updateManagerListener = new UpdateManagerListener() {

		@Override
		public void onUpdateAvailable(String result) {
			//注销监听
    		this.unregister();
			// 将新版本信息封装到AppBean中
			final AppBean bean = getAppBeanFromString(result);
			// The URL is stored now because the download starts later, from the dialog's click
			// callback.
			downloadUrl = bean.getDownloadURL();
			// The only button on this dialog is set as the negative button, and it routes to this
			// fragment's onClick, which starts the download.
			upgradeDialog = new AlertDialog.Builder(SettingsFragment.this.getActivity())
			.setTitle("更新")
			.setMessage(bean.getReleaseNote())
			.setNegativeButton("确定", SettingsFragment.this)
			.show();
		}

		@Override
		public void onNoUpdateAvailable() {
			toast("已经是最新版本");
			this.unregister();
		}
		
		private void unregister() {
			PgyUpdateManager.unregister();
		}
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reference comparison selects the action. The update dialog starts the download from
		// downloadUrl, and the clean-tip dialog calls clearApplicationUserData, which wipes the
		// app's data and stops the app.
		if (dialog == this.upgradeDialog) {
			UpdateManagerListener.startDownloadTask(getActivity(), downloadUrl);
		} else if (dialog == cleanTipDialog) {
			ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
	    	am.clearApplicationUserData();
		}
	}
	
	/**
	 * 清除所有缓存数据
	 */
	private void clean() {
		// 清理应用文件根目录、应用数据目录和外部缓存所在目录
		CleanUtils.cleanCustomCache(SystemConfig.getInstance().getFileRootPath());
		// The parent of the files directory is the app's private data directory.
		CleanUtils.cleanCustomCache(getActivity().getFilesDir().getParent());
		// No external cache directory while external storage is unavailable.
		File externalCache = getActivity().getExternalCacheDir();
		if (externalCache != null) {
			// The parent of the external cache directory is cleaned, not just the cache folder
			// itself.
			CleanUtils.cleanCustomCache(externalCache.getParent());
		}
		// The dialog cannot be cancelled, so the user must press its button, which then clears the
		// application data through onClick.
		cleanTipDialog = new AlertDialog.Builder(this.getActivity())
						.setTitle("提示")
						.setMessage("缓存文件均已清理完毕，请重新启动应用")
						.setCancelable(false)
						.setNegativeButton("确定", SettingsFragment.this)
						.show();
	}
    
}
