/*
 * Shared base for request parameters. It builds the resident parameters from SystemConfig, which
 * include the client type chosen by screen orientation and, when a user is logged in, that user's
 * id and organisation. It also resolves the service URL as a per-request override or the
 * configured default, and adds the page-index query parameter used for paging.
 */
package com.alrolix.supervise.gty.net;

import android.text.TextUtils;

import com.alrolix.supervise.gty.SystemConfig;
import com.alrolix.supervise.gty.login.LoginUser;
import com.fenrito.android.platform.http.ParamsWrapper;

/**
 * 公共网络请求参数类
 */
public abstract class YdzfParams extends ParamsWrapper {

    private static final String TAG = "YdzfParams.java";
    
    public static String KEY_IMEI = "imei";
    public static String KEY_SIM = "sim";
    public static String KEY_VERSION = "version";
    public static String KEY_SERVICE = "service";
    public static String KEY_USER_ID = "userid";
    public static String KEY_PASSWORD = "password";
    public static String KEY_CLIENT_TYPE = "clientType";
    public static String KEY_ORGID = "orgid";
    public static String KEY_OS_VERSION = "osVersion";
    
    
    /**
     * 分页参数key
     */
    public static final String KEY_PAGE_INDEX = "P_CURRENT";
    
    
    /**
     * serviceUrl
     */
    private String mServiceUrl;
    

    /**
     * 获取常驻参数
     * @return
     */
    public ResidentParams getResidentParams(IServiceType serviceType) {
        SystemConfig.OrientationType ot = SystemConfig.getInstance().getOrientationType();
        // Portrait orientation reports "Android"; any other orientation reports "ANDROID_PAD".
        String clientType = ot.equals(SystemConfig.OrientationType.PORTRAIT) ? "Android" : "ANDROID_PAD";
        SystemConfig sc = SystemConfig.getInstance();
        ResidentParams params = ResidentParams.build(sc.getContext(), serviceType).clientType(clientType);
        
        // 当前登录用户
        LoginUser user = sc.getLoginedUser();
        // Without a logged-in user, userid and orgid are left out of the resident parameters.
        if (user != null) {
            params.userId(user.getUserId());
            params.orgid(user.getZzjg());
        }
        return params;
    }

    /**
     * 获取服务地址
     * @return
     */
    public String getServiceUrl() {
        // A null or empty override falls back to SystemConfig's URL.
        return TextUtils.isEmpty(mServiceUrl) ? SystemConfig.getInstance().getServiceUrl() : mServiceUrl;
    }

    /**
     * 设置服务接口
     * @param serviceUrl
     */
    public void setServicUrl(String serviceUrl) {
        // The field and the request URI are set together, so later calls to getServiceUrl match
        // the URI actually used.
        mServiceUrl = serviceUrl;
        this.setUri(serviceUrl);
    }
    
    /**
     * 添加当前页索引
     * @param pageIndex
     */
    public void addCurrentPageIndex(int pageIndex) {
    	// The index is sent as text in the query string; for example, 2 becomes P_CURRENT=2.
    	this.addQueryStringParameter(KEY_PAGE_INDEX, "" + pageIndex);
    }
    
}
