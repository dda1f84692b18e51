package com.nortatec.app.oss.callback;

/**
 * Interface for callback back when the request has progress such as upload/download.
 *
 * @param <Request> Request data type.
 * @param <Result>  Result data type.
 */

public abstract class ProgressCallback<Request, Result> implements ResultCallback<Request, Result> {

    /**
     * The method called when the request is in progress.
     *
     * @param request          Request.
     * @param currentBytesSent Uploaded bytes.
     * @param totalBytesSent   Total bytes for uploading.
     */
    public abstract void onProgress(Request request, long currentBytesSent, long totalBytesSent);

    /**
     * Does nothing by default. Subclasses override it to receive errors reported outside
     * onFailure.
     */
    public void onError(Exception e){

    }
}
