/*
 * Downloads a list of files in parallel and reports one outcome. run builds a DownloadTask per
 * request and hands each to DownloadUtil's pool, with all tasks sharing one internal listener.
 * That listener counts successes and failures against the request count. When every request has an
 * answer for the round, it either resubmits the failed tasks, up to maxRetries extra rounds, or
 * calls the outer listener's onComplete or onFailure and sets mComplete. Callbacks arriving after
 * that cancel every task.
 */
package com.lorrarix.util.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 多文件下载
 */
public class MultiDownloadTask implements Runnable {
    List<MultiDownloadRequest> requests;
    MultiDownloadListener listener;

    List<DownloadTask> tasks;

    List<DownloadTask> completedTasks;
    List<DownloadTask> failedTasks;
    int maxRetries = 0;
    int retryCount = 0;
    int lastErrorCode = 0;
    // One listener for all tasks, so its synchronized callbacks from the pool threads run one at a time.
    final InternalDownloadListener internalListener = new InternalDownloadListener();
    public AtomicBoolean mComplete = new AtomicBoolean(false);

    public MultiDownloadTask(List<MultiDownloadRequest> requests, int maxRetries, MultiDownloadListener listener) {
        this.requests = requests;
        this.listener = listener;
        this.maxRetries = maxRetries;
    }

    @Override
    public void run() {
        tasks = new ArrayList<>(requests.size());
        completedTasks = new ArrayList<>(requests.size());
        failedTasks = new ArrayList<>(requests.size());
        // With no requests, no task callback would ever fire, so completion is reported here; the
        // loop below then has nothing to do.
        if (requests.isEmpty()) {
            listener.onComplete(completedTasks);
        }
        for (MultiDownloadRequest request : requests) {
            DownloadTask task = new DownloadTask(request.url, null, internalListener, request.fileDir, request.fileName);
            tasks.add(task);
            DownloadUtil.download(task);
        }
    }

    /**
     * retryCount counts extra rounds, so with maxRetries 2 a request may be tried at most three
     * times.
     */
    private boolean canRetry() {
        return retryCount < maxRetries;
    }

    /**
     * Resubmits the same DownloadTask objects, so each keeps its url, folder and file name;
     * successes from earlier rounds stay in completedTasks.
     */
    private void retryFailedTasks() {
        retryCount++;

        // 清空失败列表，重试的任务失败时会重新加入
        List<DownloadTask> retryTasks = new ArrayList<>(failedTasks);
        failedTasks.clear();
        for (DownloadTask task : retryTasks) {
            DownloadUtil.download(task);
        }
    }

    class InternalDownloadListener implements DownloadListener {
        @Override
        public synchronized void onSuccess(DownloadTask task) {
            if (mComplete.get()) {
                cancel();
                return;
            }
            completedTasks.add(task);
            // Every request has now succeeded, in this round or an earlier one.
            if (completedTasks.size() == requests.size()) {
                listener.onComplete(completedTasks);
                mComplete.set(true);
            } else if (completedTasks.size() + failedTasks.size() == requests.size()) {
                // A failure reported earlier in this round ends it here.
                if (canRetry()) {
                    retryFailedTasks();
                } else {
                    mComplete.set(true);
                    listener.onFailure(completedTasks, lastErrorCode);
                }
            }
        }

        @Override
        public synchronized void onFailure(DownloadTask task, int errorCode) {
            if (mComplete.get()) {
                cancel();
                return;
            }
            failedTasks.add(task);
            // Only the last error code seen is kept, and it is passed on when the whole set fails.
            lastErrorCode = errorCode;
            // Example with 3 requests and maxRetries 1: two successes and one failure give 2 + 1
            // == 3, which ends the round. The failed task then runs once more. If it fails again,
            // retryCount 1 is not below 1, so onFailure gets the two finished tasks.
            if (completedTasks.size() + failedTasks.size() == requests.size()) {
                if (canRetry()) {
                    retryFailedTasks();
                } else {
                    mComplete.set(true);
                    listener.onFailure(completedTasks, errorCode);
                }
            }
        }

        @Override
        public void onProgress(DownloadTask task, int progress) {

        }
    }

    public static class MultiDownloadRequest {
        String url;
        String fileDir;
        String backupUrl;
        String fileName;

        public MultiDownloadRequest(String url, String fileDir, String backupUrl, String fileName) {
            this.url = url;
            this.fileDir = fileDir;
            this.backupUrl = backupUrl;
            this.fileName = fileName;
        }
    }

    public void cancel() {
        if (tasks == null || tasks.isEmpty()) return;
        for (DownloadTask task : tasks) {
            task.cancel();
        }
    }
}
