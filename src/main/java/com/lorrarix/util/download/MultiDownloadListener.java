package com.lorrarix.util.download;

import java.util.List;

/**
 * onFailure still gets the tasks that succeeded, so their partial results can be kept.
 */
public interface MultiDownloadListener {
    /**
     * 全部下载完成回调
     *
     * @param tasks 下载成功的任务列表
     */
    void onComplete(List<DownloadTask> tasks);

    /**
     * 失败回调
     *
     * @param tasks     下载成功的任务列表
     * @param errorCode 错误码
     */
    void onFailure(List<DownloadTask> tasks, int errorCode);

    /**
     * 进度回调
     */
    void onProgress(List<DownloadTask> tasks, int progress);
}
