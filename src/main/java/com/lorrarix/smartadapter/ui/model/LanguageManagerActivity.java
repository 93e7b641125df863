/*
 * Shows the language model manager: a page title strip above a list of models, where choosing a
 * title switches the list between local and all models. When no models are known yet, a spinner
 * turns until the first data-changed callback. Three global listeners registered in onCreate
 * repaint the list or re-derive the current language's status, and onDestroy clears them. An
 * intent carrying downloadLang opens the all-models page scrolled to that model.
 */
package com.lorrarix.smartadapter.ui.model;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.smartadapter.App;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.model.LanguageModel;
import com.lorrarix.smartadapter.model.LanguageModelUtils;
import com.lorrarix.smartadapter.model.ModelTask;
import com.lorrarix.smartadapter.ui.ActiveManager;
import com.lorrarix.smartadapter.ui.BaseActivity;
import com.lorrarix.smartadapter.ui.UiRefreshListener;
import com.lorrarix.smartadapter.util.PBUtil;
import com.lorrarix.smartadapter.util.Tips;

public class LanguageManagerActivity extends BaseActivity {

    private LanguageAdapter listAdapter;
    private PageTitleAdapter titleAdapter;
    private RecyclerView rvLangList;
    private ImageView loading;
    private RotateAnimation ani;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_manager);

        // Starts on page 0, the local models.
        listAdapter = new LanguageAdapter(this, 0);

        rvLangList = findViewById(R.id.rv_language_manager_list);
        rvLangList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        MyDivider divider = new MyDivider(this, LinearLayoutManager.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.bg_listview_divider));
        rvLangList.addItemDecoration(divider);
        rvLangList.setAdapter(listAdapter);

        // Picking a title passes its page number to the list adapter, which rebinds all rows.
        titleAdapter = new PageTitleAdapter(this, listAdapter::setCurrentPage);
        RecyclerView rvTitle = findViewById(R.id.rv_language_manager_title);
        rvTitle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTitle.setAdapter(titleAdapter);

        loading = findViewById(R.id.activity_language_manager_loading);
        // One full turn every 2000 ms around the view's center, linear and repeating without end.
        ani = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ani.setDuration(2000);
        ani.setFillAfter(true);
        ani.setInterpolator(new LinearInterpolator());
        ani.setRepeatCount(Animation.INFINITE);
        ani.setRepeatMode(Animation.RESTART);

        // Starts hidden; the spinner is shown only when no models are loaded yet, and the
        // data-changed listener hides it again.
        clearAnimation();
        if (LanguageModelUtils.getAllModel().isEmpty()) {
            loading.setVisibility(View.VISIBLE);
            loading.startAnimation(ani);
        }


        LanguageModelUtils.setOnDataChangedListener(() -> {
            clearAnimation();
            listNotifyDataSetChanged();
        });
        ActiveManager.getInstance().setActiveListener(this::listNotifyDataSetChanged);
        App.get().setLanguageUiRefreshListener(new UiRefreshListener() {
            @Override
            public void onUiRefreshed() {

            }

            @Override
            public void onLanguageChanged() {
                // A language change re-derives the current model's status, which moves a row out
                // of the switching state.
                refreshUsing();
            }
        });
        scrollToPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshUsing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The three listeners set in onCreate would keep this activity alive.
        LanguageModelUtils.setOnDataChangedListener(null);
        ActiveManager.getInstance().setActiveListener(null);
        App.get().setLanguageUiRefreshListener(null);
    }

    /**
     * Posted to the UI thread so the data-changed listener can call it from any thread.
     */
    private void clearAnimation() {
        runOnUiThread(() -> {
            if (loading != null) {
                loading.clearAnimation();
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Takes a View so it can serve as a layout onClick handler; it behaves like the back key.
     */
    public void onPressLanPM(View view) {
        onBackPressed();
    }

    /**
     * Re-derives the current language's status: a cache file above 0% means a pending download,
     * shown paused or downloading according to the saved <langKey>_task_pause flag (default
     * false); otherwise the model is in use. Does nothing when the current language has no task.
     */
    private void refreshUsing() {
        ModelTask modelTask = LanguageModelUtils.getModelTask(Params.LANGUAGE_CODE);
        if (modelTask != null) {

            int cacheFilePercent = modelTask.model.getCacheFilePercent();
            if (cacheFilePercent > 0) {
                boolean isTaskPause = PBUtil.getBoolean(modelTask.model.langKey + "_task_pause", false);
                if (isTaskPause) {
                    LanguageModelUtils.updateModelStatus(modelTask.model, LanguageModel.STATUS_PAUSE);
                } else {
                    LanguageModelUtils.updateModelStatus(modelTask.model, LanguageModel.STATUS_DOWNLOADING);
                }
            } else {
                LanguageModelUtils.updateModelStatus(modelTask.model, LanguageModel.STATUS_USING);
            }

            listNotifyDataSetChanged();
        }
    }

    private void listNotifyDataSetChanged() {
        // Runs on the UI thread so listener callbacks from other threads can trigger it.
        runOnUiThread(() -> listAdapter.notifyDataSetChanged());
    }

    private void scrollToPosition() {
        if (!getIntent().hasExtra("downloadLang")) {
            return;
        }

        long downloadLang = getIntent().getLongExtra("downloadLang", 0);
        getIntent().getLongExtra("availableLangList", 0);
        getIntent().getBooleanExtra("startDownload", false);
        // The title strip and the list both move to page 1 so they agree, and the index is looked
        // up in the all-models list that page shows.
        titleAdapter.setCurrentPage(1);
        listAdapter.setCurrentPage(1);
        int index = LanguageModelUtils.getModelTaskIndex(LanguageModelUtils.getAllModel(), downloadLang);
        Tips.logd("scrollToPosition " + index);
        rvLangList.scrollToPosition(index);
    }
}
