package com.alrolix.supervise.gty.net;

/**
 * The services of the back-end "invoke" interface.
 */
public enum ServiceType implements IServiceType {
    LOGIN,
    CHANGE_PASSWORD,
    DATA_STATISTICS,
    GET_XCJC_DETAIL,
    QUERY_WRY_LIST_DATA,
    QUERY_WRY_SITES_DATA,
    SUBMIT_XCJC,
    DATASYNC_REQUEST,
    SYNC_TABLES
}
