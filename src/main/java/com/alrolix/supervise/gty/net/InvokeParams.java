package com.alrolix.supervise.gty.net;

import java.util.Map;

/**
 * Parameters of a call to the service: the resident parameters go into the query string.
 */
public class InvokeParams extends YdzfParams {

    public InvokeParams(IServiceType serviceType) {
        Map<String, String> resident = getResidentParams(serviceType).getResidentParams();
        for (Map.Entry<String, String> entry : resident.entrySet()) {
            addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        setUri(getServiceUrl());
    }
}
