package com.lorrarix.util.download;

/**
 * Each callback receives the task, so the listener can tell which download it concerns.
 */
public interface DownloadListener {
    /**
     * 成功回调
     */
    void onSuccess(DownloadTask task);

    /**
     * 失败回调
     *
     * @param errorCode 错误码
     */
    void onFailure(DownloadTask task, int errorCode);

    /**
     * 进度回调
     *
     * @param progress 当前进度
     */
    void onProgress(DownloadTask task, int progress);
}
