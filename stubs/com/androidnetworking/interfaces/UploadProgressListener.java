// Stand-in for com.androidnetworking.interfaces.UploadProgressListener: bytes sent so far, on the main thread.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
