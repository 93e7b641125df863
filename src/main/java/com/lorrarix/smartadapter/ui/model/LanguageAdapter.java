/*
 * Lists language models as rows with a flag, a name and one state button, and drives their
 * download, pause, update, delete, activate and switch actions. The page number picks the data:
 * page 0 reads the local models and any other page all models, both fetched from
 * LanguageModelUtils on every call. A tap on the state button dispatches on the model status,
 * either starting or pausing its ModelTask or opening an action dialog built from ArrayAdapter and
 * ActionButton. Download progress and results arrive in HolderDownloadListener, which moves the
 * model status on and repaints the holder it was last bound to, on the UI thread.
 */
package com.lorrarix.smartadapter.ui.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.model.LanguageModel;
import com.lorrarix.smartadapter.model.LanguageModelUtils;
import com.lorrarix.smartadapter.model.ModelTask;
import com.lorrarix.smartadapter.util.FileUtil;
import com.lorrarix.smartadapter.util.NetworkUtil;
import com.lorrarix.smartadapter.util.Tips;
import com.lorrarix.util.download.DownloadListener;
import com.lorrarix.util.download.DownloadTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyHolder> {

    /**
     * An Activity rather than a plain Context, because the action dialog reads the default display
     * width from its WindowManager.
     */
    private Activity mContext;
    /**
     * 0 selects the local models; any other value selects all models.
     */
    private int currentPage;
    private LayoutInflater inflater;

    public LanguageAdapter(Activity context, int page) {
        this.currentPage = page;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Rebinds every row, since the whole backing list changes with the page.
     */
    public void setCurrentPage(int page) {
        this.currentPage = page;
        notifyDataSetChanged();
    }

    /**
     * The list is not stored in the adapter; each call asks LanguageModelUtils again, so counting
     * and binding see its current state.
     */
    public List<ModelTask> getCurrentData() {
        return currentPage == 0 ? LanguageModelUtils.getLocalModel() : LanguageModelUtils.getAllModel();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_language_manager_content, parent, false);

        return new MyHolder(view);
    }

    /**
     * Builds a dialog titled with the language name whose buttons depend on the status:
     * to-activate offers activate, to-use offers use, and both add update when isNeedUpdated and
     * delete when isCanDelete; update state offers update plus delete when allowed; using offers
     * only update. Each of these lists ends with cancel.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void createActionDialog(ModelTask modelTask, MyHolder holder, int viewIndex) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_actions, null);
        TextView textView = view.findViewById(R.id.text_dialog_action_title);
        textView.setText(modelTask.model.langName);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_dialog_actions);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        MyDivider myDivider = new MyDivider(mContext, LinearLayoutManager.VERTICAL);
        myDivider.setDrawable(mContext.getResources().getDrawable(R.drawable.bg_listview_divider));
        recyclerView.addItemDecoration(myDivider);

        // Blue marks the normal actions and red marks delete; cancel is white.
        int blue = Color.rgb(0, 170, 255);
        int red = Color.rgb(230, 69, 69);

        Resources resources = mContext.getResources();
        ActionButton active = new ActionButton().setTitle(resources.getString(R.string.str_model_active)).setAction("active").setColor(blue);
        ActionButton use = new ActionButton().setTitle(resources.getString(R.string.str_model_to_use)).setAction("to use").setColor(blue);
        ActionButton update = new ActionButton().setTitle(resources.getString(R.string.str_model_update)).setAction("update").setColor(blue);
        ActionButton delete = new ActionButton().setTitle(resources.getString(R.string.str_model_delete)).setAction("delete").setColor(red);
        ActionButton cancel = new ActionButton().setTitle(resources.getString(R.string.str_model_cancel)).setAction("cancel").setColor(Color.WHITE);

        List<ActionButton> actionButtonList = new ArrayList<>();
        // For example a to-use model that needs an update and can be deleted gets use, update,
        // delete, cancel in that order; any status not handled here leaves the list empty and the
        // dialog shows only its title.
        if (modelTask.model.status == LanguageModel.STATUS_TO_ACTIVE) {
            actionButtonList.add(active);
            if (modelTask.model.isNeedUpdated()) {
                actionButtonList.add(update);
            }
            if (modelTask.model.isCanDelete()) {
                actionButtonList.add(delete);
            }
            actionButtonList.add(cancel);
        } else if (modelTask.model.status == LanguageModel.STATUS_TO_USE) {
            actionButtonList.add(use);
            if (modelTask.model.isNeedUpdated()) {
                actionButtonList.add(update);
            }
            if (modelTask.model.isCanDelete()) {
                actionButtonList.add(delete);
            }
            actionButtonList.add(cancel);
        } else if (modelTask.model.status == LanguageModel.STATUS_UPDATE) {
            actionButtonList.add(update);
            if (modelTask.model.isCanDelete()) {
                actionButtonList.add(delete);
            }
            actionButtonList.add(cancel);
        } else if (modelTask.model.status == LanguageModel.STATUS_USING) {
            actionButtonList.add(update);
            actionButtonList.add(cancel);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogTheme);
        builder.setView(view);
        builder.setCancelable(true);
        builder.create();
        Dialog dialog = builder.show();
        // The window size can only be changed after show(), once the dialog has a window, and
        // requireNonNull throws instead of continuing without one. Width is 35% of the display,
        // e.g. 1920 px gives 672.
        WindowManager.LayoutParams attributes = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        attributes.width = (int) (mContext.getWindowManager().getDefaultDisplay().getWidth() * 0.35);
        dialog.getWindow().setAttributes(attributes);
        // The callback dismisses first, then dispatches on the same strings given to setAction
        // above; cancel matches no branch, so it only dismisses.
        recyclerView.setAdapter(new ArrayAdapter(mContext, actionButtonList, action -> {
            dialog.dismiss();
            if ("update".equals(action)) {
                // bTaskStarting is cleared before starting again, as the delete and
                // failed-download paths also do.
                modelTask.model.bTaskStarting = false;
                startTask(modelTask, holder, viewIndex);
            } else if ("delete".equals(action)) {
                deleteModel(modelTask);
            } else if ("active".equals(action)) {
                TxzWakeUpAidlManager.getInstance().showActivateDialog();
            } else if ("to use".equals(action)) {
                //修改语言
                AppLogic.changeLanguage(modelTask.model.langKey);
                // The row shows switching until the activity's language-changed callback
                // re-derives the status of the current language's model.
                LanguageModelUtils.updateModelStatus(modelTask.model, LanguageModel.STATUS_SWITCHING);
                notifyDataSetChanged();
            }
        }));
    }

    /**
     * Asks for confirmation, then deletes the model files. The status changes only when
     * deleteModel returns true: if a local model still exists the row offers update, otherwise
     * download.
     */
    private void deleteModel(ModelTask modelTask) {
        View deleteConfirmView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
        TextView titleView = deleteConfirmView.findViewById(R.id.dialog_confirm_title);
        TextView cancelView = deleteConfirmView.findViewById(R.id.dialog_confirm_cancel);
        TextView confirmView = deleteConfirmView.findViewById(R.id.dialog_confirm_ok);

        titleView.setText(mContext.getString(R.string.str_model_delete_tips));
        cancelView.setText(mContext.getString(R.string.str_model_cancel));
        confirmView.setText(mContext.getString(R.string.str_model_confirm));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogTheme);
        builder.setView(deleteConfirmView);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.show();
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // Sized after show(): 3/5 of the screen width by half the height less 100 px, e.g.
        // 1920x720 gives 1152x260.
        dialog.getWindow().setLayout(screenWidth * 3 / 5, screenHeight / 2 - 100);

        cancelView.setOnClickListener(v -> dialog.dismiss());

        confirmView.setOnClickListener(v -> {
            dialog.dismiss();
            if (modelTask.model.deleteModel()) {
                if (LanguageModelUtils.isLocalModelExist(modelTask.model)) {
                    LanguageModelUtils.updateModelStatus(modelTask.model, LanguageModel.STATUS_UPDATE);
                } else {
                    LanguageModelUtils.updateModelStatus(modelTask.model, LanguageModel.STATUS_DOWNLOAD);
                }
                modelTask.model.bTaskStarting = false;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Does nothing without a network. Status becomes 6 (in ModelTask) only when the task actually starts.
     */
    private void startTask(ModelTask modelTask, MyHolder holder, int viewIndex) {
        if (!NetworkUtil.isNetAvailable()) {
            Tips.logd("network error, start download failed!");
            Tips.toast(App.get().getResources().getString(R.string.str_model_net_error));
            return;
        }

        // The listener is created once per task and then reused; later binds only retarget its
        // holder and index.
        if (modelTask.listener == null) {
            modelTask.listener = new LanguageAdapter.HolderDownloadListener();
            modelTask.listener.setHolder(holder);
            modelTask.listener.setIndex(viewIndex);
        }

        // The row is repainted only when ModelTask reports that the task started; further progress
        // comes through the listener.
        if (modelTask.startTask()) {
            holder.updateStatus(modelTask.model);
        }
    }


    /**
     * Uses the same listener setup as startTask, so a task paused before it had a listener still
     * gets one. On a successful pause the status becomes paused and the row shows the resume label
     * with the cached progress.
     */
    private void pauseTask(ModelTask modelTask, MyHolder holder, int viewIndex) {
        if (modelTask.listener == null) {
            modelTask.listener = new LanguageAdapter.HolderDownloadListener();
            modelTask.listener.setHolder(holder);
            modelTask.listener.setIndex(viewIndex);
        }
        if (modelTask.pauseTask()) {
            LanguageModelUtils.updateModelStatus(modelTask.model, LanguageModel.STATUS_PAUSE);
            holder.updateStatus(modelTask.model);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // The task is read by getAdapterPosition while position is stored as the holder index;
        // refreshUi repaints only when the listener's index equals the holder's index.
        ModelTask t = getCurrentData().get(holder.getAdapterPosition());
        holder.flag.setImageResource(t.model.getFlagRes());
        holder.lang.setText(t.model.langName);
        holder.index = position;
        holder.updateStatus(t.model);
        Tips.logd("onBindViewHolder: " + t.model.langKey + " " + position + " " + holder.getAdapterPosition() + " " + holder);


        // A running download's listener is pointed at the holder now showing this row, so its
        // progress no longer goes to a holder recycled for another row.
        if (t.listener != null) {
            t.listener.setHolder(holder);
            t.listener.setIndex(position);
            Tips.logd("onBindViewHolder listener: " + t.model.langKey + " " + position + " " + holder.getAdapterPosition() + " " + holder);
        }

        // Dispatch on the current status: download and pause start or resume the task, downloading
        // pauses it, update, to-use and to-activate open the action dialog, using opens it only
        // when an update is needed, and switching or any other status does nothing.
        holder.text.setOnClickListener(v -> {
            int status = t.model.status;
            Tips.logd("button click: " + status);
            switch (status) {
                case LanguageModel.STATUS_DOWNLOAD:
                case LanguageModel.STATUS_PAUSE:
                    startTask(t, holder, position);
                    break;
                case LanguageModel.STATUS_DOWNLOADING:
                    pauseTask(t, holder, position);
                    break;
                case LanguageModel.STATUS_UPDATE:
                case LanguageModel.STATUS_TO_USE:
                case LanguageModel.STATUS_TO_ACTIVE:
                    createActionDialog(t, holder, position);
                    break;
                case LanguageModel.STATUS_USING:
                    if (t.model.isNeedUpdated()) {
                        createActionDialog(t, holder, position);
                    }
                    break;
            }

        });
    }

    @Override
    public int getItemCount() {
        final List<ModelTask> currentData = getCurrentData();
        // A null list from LanguageModelUtils counts as zero rows.
        return currentData == null ? 0 : currentData.size();
    }

    /**
     * index holds the position of the last bind; HolderDownloadListener compares it with its own
     * index before painting.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView flag;
        TextView lang;
        TextView text;
        ProgressBar downloading;
        int index;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.img_language_manager_flag);
            lang = itemView.findViewById(R.id.text_language_manager_lang);
            text = itemView.findViewById(R.id.text_language_manager_state);
            downloading = itemView.findViewById(R.id.pb_language_manager_downloading);
        }

        public void updateStatus(LanguageModel model) {
            updateStatus(model, 0);
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        public void updateStatus(LanguageModel model, int percent) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                update(model, percent);
            } else {
                App.uiHandler.post(() -> update(model, percent));
            }
        }

        @SuppressLint("SetTextI18n")
        private void update(LanguageModel model, int percent) {
            // Text color, background and progress bar are reset first because holders are reused
            // across rows; each status case then sets only what it needs.
            Resources resources = App.get().getResources();
            text.setTextColor(Color.WHITE);
            text.setBackground(null);
            downloading.setVisibility(View.INVISIBLE);
            switch (model.status) {
                case LanguageModel.STATUS_USING:
                    text.setBackgroundResource(R.drawable.bg_button_grey);
                    text.setText(resources.getString(R.string.str_model_using));
                    break;
                case LanguageModel.STATUS_TO_USE:
                    text.setBackgroundResource(R.drawable.selector_bg_blue);
                    text.setText(resources.getString(R.string.str_model_to_use));
                    break;
                case LanguageModel.STATUS_TO_ACTIVE:
                    text.setBackgroundResource(R.drawable.selector_bg_blue);
                    text.setText(resources.getString(R.string.str_model_active));
                    break;
                case LanguageModel.STATUS_UPDATE:
                    text.setTextColor(Color.parseColor("#0099E6"));
                    text.setBackgroundResource(R.drawable.selector_bg_stroke_blue);
                    text.setText(resources.getString(R.string.str_model_update) + "(" + byteToMb(model) + "Mb)");
                    break;
                case LanguageModel.STATUS_DOWNLOAD:
                    text.setTextColor(Color.parseColor("#0099E6"));
                    text.setBackgroundResource(R.drawable.selector_bg_stroke_blue);
                    text.setText(resources.getString(R.string.str_model_download) + "(" + byteToMb(model) + "Mb)");
                    break;
                case LanguageModel.STATUS_DOWNLOADING:
                    // A positive percent comes from a progress callback; 0, as passed by the
                    // one-argument updateStatus, falls back to the share of the cache file already
                    // on disk, so a rebound row still shows its progress.
                    if (percent > 0) {
                        text.setText(percent + "%");
                        downloading.setProgress(percent);
                    } else {
                        int cachePercent = model.getCacheFilePercent();
                        text.setText(cachePercent + "%");
                        downloading.setProgress(cachePercent);
                    }
                    downloading.setVisibility(View.VISIBLE);
                    break;
                case LanguageModel.STATUS_PAUSE:
                    text.setText(resources.getString(R.string.str_model_resume));
                    // Paused rows keep the bar visible at the last known progress, with the same
                    // fallback to the cache file.
                    downloading.setProgress(percent > 0 ? percent : model.getCacheFilePercent());
                    downloading.setVisibility(View.VISIBLE);
                    break;
                case LanguageModel.STATUS_SWITCHING:
                    text.setBackgroundResource(R.drawable.selector_bg_blue);
                    text.setText(resources.getString(R.string.str_model_switching));
                    break;
            }
        }
    }

    /**
     * Whole megabytes, truncated by integer division: an asrSize of 52,428,800 bytes gives 50 and
     * 1,572,864 gives 1. wkSize is used only when asrSize is 0 or negative.
     */
    private static long byteToMb(LanguageModel model) {
        if (model.asrSize > 0) {
            return model.asrSize / (1024 * 1024);
        }
        return model.wkSize / (1024 * 1024);
    }

    /**
     * Receives download callbacks for one model and holds its holder weakly, so a pending download
     * does not keep a discarded view alive. The callbacks read mModel, so setModel must have been
     * called before any of them arrives.
     */
    public static class HolderDownloadListener implements DownloadListener {
        int index;
        WeakReference<MyHolder> mHolder;
        LanguageModel mModel;


        public void setHolder(MyHolder holder) {
            mHolder = new WeakReference<>(holder);
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setModel(LanguageModel model) {
            mModel = model;
        }


        private void refreshUi() {
            refreshUi(0);
        }

        /**
         * Always posts to the UI thread, and paints only if the holder still exists and its index
         * equals this listener's index; a holder rebound to another row has a different index, so
         * the stale update is dropped.
         */
        private void refreshUi(int percent) {
            App.uiHandler.post(() -> {
                if (mHolder != null && mHolder.get() != null && index == mHolder.get().index) {
                    mHolder.get().updateStatus(mModel, percent);
                }
            });
        }

        @Override
        public void onSuccess(DownloadTask downloadTask) {
            Tips.logd("Download success: " + downloadTask.getUrl() + " bRemoteTask=" + mModel.bRemoteTask);
            // The downloaded file must match the MD5 its task was started with (ASR or wake-up
            // model). On a mismatch it is deleted and the row falls back to update (4) or download (7).
            boolean result = LanguageModelUtils.matchFileMD5(downloadTask.getFilePath(), downloadTask.getMd5());
            if (!result) {
                Tips.logd("Download success: invalid file, try again.");
                Tips.toast(App.get().getString(R.string.str_model_download_failed));
                FileUtil.deleteFile(downloadTask.getFilePath());
                mModel.bTaskStarting = false;
                if (LanguageModelUtils.isLocalModelExist(mModel)) {
                    LanguageModelUtils.updateModelStatus(mModel, LanguageModel.STATUS_UPDATE);
                } else {
                    LanguageModelUtils.updateModelStatus(mModel, LanguageModel.STATUS_DOWNLOAD);
                }
                refreshUi();
                return;
            }

            // Existing files of this language are removed before the archive is unpacked and its
            // files are registered with addModel.
            mModel.forceDeleteModel();

            //解压下载的模型文件
            List<java.io.File> files = FileUtil.unzipDownloadedModelFile(downloadTask.getFilePath(), mModel.langKey);
            mModel.addModel(files);
            // The core is restarted to load the new files only when the downloaded language is the
            // one in use and Params.isActive is set.
            if (mModel.langKey.equals(Params.LANGUAGE_CODE) && Params.isActive) {
                AppLogic.restartCore();// 当前正在使用的语言
            }
            // If unpacking left no usable local model, the model is deleted and the row offers
            // download again.
            if (!LanguageModelUtils.isLocalModelExist(mModel)) {
                mModel.deleteModel();
                LanguageModelUtils.updateModelStatus(mModel, LanguageModel.STATUS_DOWNLOAD);
                Tips.logd("Download success: file loss.");
                refreshUi();
                return;
            }

            // Final status: the current language becomes using; others become to-use when
            // EDITION_TYPE is positive and to-activate otherwise.
            if (Params.LANGUAGE_CODE.equals(mModel.langKey)) {
                LanguageModelUtils.updateModelStatus(mModel, LanguageModel.STATUS_USING);
            } else {
                if (Params.EDITION_TYPE > 0) {
                    LanguageModelUtils.updateModelStatus(mModel, LanguageModel.STATUS_TO_USE);
                } else {
                    LanguageModelUtils.updateModelStatus(mModel, LanguageModel.STATUS_TO_ACTIVE);
                }
            }
            refreshUi();
            // When bRemoteTask is set the language is switched after a successful download; the
            // flag is cleared first, so this happens once.
            if (mModel.bRemoteTask) {
                mModel.bRemoteTask = false;
                AppLogic.changeLanguage(mModel.langKey);
            }
        }

        @Override
        public void onFailure(DownloadTask downloadTask, int errorCode) {
            Tips.logd("Download failed: " + errorCode + " " + downloadTask.getUrl());

            // A partly written cache file means the download can resume, so the row shows paused;
            // with no cached data it goes back to download.
            mModel.bTaskStarting = false;
            if (mModel.getCacheFilePercent() > 0) {
                LanguageModelUtils.updateModelStatus(mModel, LanguageModel.STATUS_PAUSE);
            } else {
                LanguageModelUtils.updateModelStatus(mModel, LanguageModel.STATUS_DOWNLOAD);
            }
            refreshUi();
        }

        @Override
        public void onProgress(DownloadTask downloadTask, int progress) {
            // Every progress callback reasserts downloading, so a row that showed paused or
            // download moves back as soon as progress arrives.
            LanguageModelUtils.updateModelStatus(mModel, LanguageModel.STATUS_DOWNLOADING);
            refreshUi(progress);
        }
    }
}
