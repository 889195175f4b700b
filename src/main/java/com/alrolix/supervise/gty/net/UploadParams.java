/*
 * Holds the parameters for multipart file-upload requests. The constructor takes the resident
 * parameters built by YdzfParams for the given service type, adds each one as a multipart form
 * field, and points the request at getServiceUrl(). Callers then add their own fields through
 * addFormData.
 */
package com.alrolix.supervise.gty.net;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * 上传文件的公共网络请求参数类
 */
public class UploadParams extends YdzfParams implements Serializable {
    private static final long serialVersionUID = 7952189972051065194L;


    private IServiceType serviceType;

    
    public UploadParams() {
        // A null service type is passed on unchanged to getResidentParams.
        this(null);
    }

    public UploadParams(IServiceType serviceType) {
        this.serviceType = serviceType;
        ResidentParams rp = this.getResidentParams(serviceType);
        this.addFormData(rp.getResidentParams());
        // mServiceUrl cannot be set yet at this point, so getServiceUrl() returns the SystemConfig
        // default.
        this.setUri(this.getServiceUrl());
    }
    
    /**
     * 添加上传参数
     * @param key
     * @param value
     */
    public void addFormData(String key, Object value) {
        this.addBodyParameter(key, value, "multipart/form-data;charset=utf-8");
    }
    
    /**
     * 添加上传参数
     * @param mapParams
     */
    public void addFormData(Map<String, String> mapParams) {
        // A null map adds nothing. Each entry becomes a separate form field with the multipart
        // content type.
        if (mapParams != null) {
            Set<String> keys = mapParams.keySet();
            for (String key : keys) {
                this.addFormData(key, mapParams.get(key));
            }
        }
    }
    public IServiceType getServiceType() {
        return serviceType;
    }

}
