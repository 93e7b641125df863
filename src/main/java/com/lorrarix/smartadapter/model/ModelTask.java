/*
 * Pairs one LanguageModel with its lazily built DownloadTask and progress listener, and starts or
 * cancels the transfer through DownloadUtil. startTask prefers the asr url and checksum over the
 * wake ones and marks the model DOWNLOADING through LanguageModelUtils.updateModelStatus, which
 * also clears the stored pause flag.
 */
package com.lorrarix.smartadapter.model;

import android.text.TextUtils;

import com.lorrarix.smartadapter.ui.model.LanguageAdapter;
import com.lorrarix.smartadapter.util.Tips;
import com.lorrarix.util.download.DownloadTask;
import com.lorrarix.util.download.DownloadUtil;

public class ModelTask {

    public final static String DO_UPDATE = "update";
    public final static String DO_TO_USE = "to use";
    public final static String DO_ACTIVE = "active";
    public final static String DO_CANCEL = "cancel";
    public final static String DO_DELETE = "delete";

    public LanguageModel model;

    public LanguageAdapter.HolderDownloadListener listener;
    public DownloadTask downloadTask;

    /**
     * 启动/继续下载任务
     */
    public boolean startTask() {

        if (null == model) {
            Tips.toast("start download task failed, model is null!");
            return false;
        }

        // A start already in progress counts as success without handing the task to DownloadUtil a
        // second time.
        if (model.bTaskStarting) {
            Tips.logd("startDownloadTask " + model.langKey + " downloadTask running...");
            return true;
        }

        // The task is built once and kept: later starts reuse its url and checksum even if the
        // model's fields change, and a task cancelled by pauseTask is passed to DownloadUtil
        // again.
        if (downloadTask == null) {
            Tips.logd("startDownloadTask create download task");

            // The listener is created once and pointed at the model only when the download task is
            // built.
            if (listener == null) {
                listener = new LanguageAdapter.HolderDownloadListener();
            }

            listener.setModel(model);
            if (!TextUtils.isEmpty(model.asrUrl) && !TextUtils.isEmpty(model.asrMd5)) { // 优先使用asr方式进行下载
                downloadTask = new DownloadTask(model.asrUrl, model.asrMd5, listener);
            } else if (!TextUtils.isEmpty(model.wkUrl) && !TextUtils.isEmpty(model.wkMd5)) {
                downloadTask = new DownloadTask(model.wkUrl, model.wkMd5, listener);
            } else {
                Tips.toast("start download task failed, no model on the internet!");
                return false;
            }
        }

        Tips.logd("startDownloadTask " + model.langKey + " url=" + downloadTask.getUrl() + " filePath=" + downloadTask.getFilePath());
        // Set before the task reaches its thread, so that a fast failure's state stands.
        model.bTaskStarting = true;
        LanguageModelUtils.updateModelStatus(model, LanguageModel.STATUS_DOWNLOADING);
        DownloadUtil.download(downloadTask);

        return true;
    }

    /**
     * 下载暂停
     */
    public boolean pauseTask() {
        // Only cancels the transfer; it changes no model status, pause flag or bTaskStarting
        // itself, and returns false when no task was ever built.
        if (null != downloadTask) {
            downloadTask.cancel();
            return true;
        }
        return false;
    }

}
