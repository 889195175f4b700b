/*
 * The response type whose annotation sends the HTTP stream to SyncResponseProcessor, which returns
 * this wrapping itself after parsing.
 */
package com.alrolix.supervise.gty.sync;

import org.xutils.http.annotation.HttpResponse;

/**
 * 代表response
 */
@HttpResponse(parser = SyncResponseProcessor.class)
public class DataSyncResponse {
    SyncResponseProcessor mProcessor;

    public DataSyncResponse(SyncResponseProcessor parser) {
        mProcessor = parser;
    }

    public SyncResponseProcessor getProcessor() {
        return mProcessor;
    }

}
