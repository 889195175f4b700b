package com.fenrito.android.platform.http;

/**
 * Callback of a multipart upload (HttpTask.uploadFile).
 */
public abstract class UploadResponseProcessor<T> extends ResponseProcessor<T> {
}
