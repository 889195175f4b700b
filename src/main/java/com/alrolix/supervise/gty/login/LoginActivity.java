/*
 * Runs the login screen, which pre-fills the last user's phone number, enables the login button
 * only while both fields hold non-blank text, and starts a background sync of the code tables if
 * the network is open. A click posts the phone number and password through HttpTask. On result "1"
 * the returned user is saved to the database, registered with SystemConfig, and the screen
 * switches to MainActivity; any other result shows an error dialog.
 */
package com.alrolix.supervise.gty.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alrolix.supervise.gty.BaseActivity;
import com.alrolix.supervise.gty.MainActivity;
import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.SystemConfig;
import com.alrolix.supervise.gty.bean.CommonCode;
import com.alrolix.supervise.gty.bean.Region;
import com.alrolix.supervise.gty.net.InvokeParams;
import com.alrolix.supervise.gty.net.ServiceType;
import com.alrolix.supervise.gty.sync.DataSyncManager;
import com.alrolix.supervise.gty.tree.Handbook;
import com.alrolix.supervise.gty.view.AlertDialog;
import com.pgyersdk.update.PgyUpdateManager;
import com.fenrito.android.platform.UniversalAsyncTask;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.NetworkUtils;
import com.fenrito.android.platform.util.ResourceUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	
	
    /**
     * Bound in onCreate. afterTextChanged reads both edit texts each time it decides whether
     * mBtnLogin is enabled.
     */
    EditText mEditPhoneNum = null;
    EditText mEditPassword = null;
    Button mBtnLogin = null;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Looks up the layout by the name stored in a string resource. A result of zero or less
		// means no such layout exists, so the fixed layout is used instead.
		int layoutResId = ResourceUtils.getResourcesId(this, ResourceUtils.ResoureType.LAYOUT, getString(R.string.login_activity_layout));
		if (layoutResId <= 0) {
			layoutResId = R.layout.activity_guangdong_login;
		}
		setContentView(layoutResId);
        
        PgyUpdateManager.register(this, this.getPackageName());
        
        mEditPhoneNum = this.findViewAutoConvert(R.id.phone_num_input);
        mEditPassword = this.findViewAutoConvert(R.id.password_input);
        mBtnLogin = this.findViewAutoConvert(R.id.login_btn);
        mBtnLogin.setOnClickListener(this);
        
        // Both fields share this watcher, so an edit to either one re-checks the button state
        // against both.
        mEditPhoneNum.addTextChangedListener(this);
        mEditPassword.addTextChangedListener(this);
        
        // 读取登录过的用户
        LoginUser lastLoginUser = SystemConfig.getInstance().getLoginedUser();
        // Only the phone number is restored. This setText fires afterTextChanged, and the password
        // is still empty, so the button stays disabled.
        if (lastLoginUser != null) {
        	mEditPhoneNum.setText(lastLoginUser.getPhoneNum());
        }
        
        // 更新代码表
        if (NetworkUtils.isNetworkOpened(this))
        	this.syncComnCode();
        
    }
    
    /**
     * 输入的手机号和密码都不能为空
     */
    @Override
    public void afterTextChanged(Editable s) {
    	// Trimming makes whitespace-only input count as empty. For example, a password of "  "
    	// keeps the button disabled.
    	if (mEditPhoneNum.getText().toString().trim().length() > 0 
    			&& mEditPassword.getText().toString().trim().length() > 0) {
    		mBtnLogin.setEnabled(true);
    	} else {
    		mBtnLogin.setEnabled(false);
    	}
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	
    }
    
    @Override
    public void onClick(View v) {
    	this.login();
    }
    
    /**
     * 登录
     */
    private void login() {
    	// Phone number and password go into the POST body, not the URL.
    	InvokeParams params = new InvokeParams(ServiceType.LOGIN);
    	// The values are sent untrimmed, even though the enable check trims them.
    	params.addBodyParameter("phoneCode", mEditPhoneNum.getText().toString());
    	params.addBodyParameter("passwordCode", mEditPassword.getText().toString());
    	HttpTask loginTask = new HttpTask(this, "正在登录...");
    	loginTask.executePost(params, true, new ResponseProcessor<JSONObject>() {
			
			@Override
			public void onSuccessTyped(JSONObject response) {
				// The server signals success only with result "1". Any other value goes to
				// loginError with the server's message.
				if ("1".equals(response.optString("result"))) {
					JSONObject json = response.optJSONObject("data");
					LoginUser lu = new LoginUser();
					lu.setUserId(json.optString("YHID"));
					lu.setName(json.optString("YHM"));
					lu.setPhoneNum(json.optString("YHSJH"));
					// The login time comes from the device clock, not from the response.
					lu.setLoginTime(new Date());
					lu.setZzjg(json.optString("ZZJG"));
					// If saving or registering the user throws, the exception is only printed, and
					// animToMainActivity still runs.
					try {
						DbHelper.getDao().saveOrUpdate(lu);
						SystemConfig.getInstance().initLoginedUser(lu);
					} catch (Exception e) {
						e.printStackTrace();
					}
					animToMainActivity();
				} else {
					loginError(response.optString("message"));
				}
			}
			
			// A request failure is only logged. No dialog appears, and the user stays on this
			// screen.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
			}
		});
    }
    
    /**
     * 登录失败
     * @param msg
     */
    private void loginError(String msg) {
    	AlertDialog dialog = new AlertDialog(this);
    	// An empty or missing server message falls back to the whitelist hint.
    	dialog.setMessage(TextUtils.isEmpty(msg) ? "手机号不在白名单中，请确认手机号是否正确" : msg);
    	dialog.show();
    	dialog.setPositiveView("重新输入", true);
    	dialog.setOnDialogViewClickListener(new AlertDialog.OnDialogViewClickListener() {
			
			@Override
			public boolean onPositiveViewClick() {
				mEditPhoneNum.requestFocus();
				return true;
			}
			
			@Override
			public boolean onNegativeViewClick() {
				return true;
			}
		});
    }

    /**
     * finish() removes the login screen, so pressing back from MainActivity does not return here.
     */
    public void animToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    
    
    /**
     * 同步代码表等基础数据
     */
    private void syncComnCode() {
		// The sync runs off the UI thread. Each table is created before syncTable so the sync has
		// tables to write into, and any failure is only printed.
		new UniversalAsyncTask(this) {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					DbHelper.getDao().createTableIfNotExist(CommonCode.class);
					DbHelper.getDao().createTableIfNotExist(Handbook.class);
					DbHelper.getDao().createTableIfNotExist(Region.class);
					DataSyncManager.getInstance().syncTable(CommonCode.class, Handbook.class, Region.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute("");
		
    }
}
