package com.fenrito.android.platform.http;

import org.xutils.http.RequestParams;

/**
 * Request parameters of the platform: the xUtils request parameters.
 */
public class ParamsWrapper extends RequestParams {
}
