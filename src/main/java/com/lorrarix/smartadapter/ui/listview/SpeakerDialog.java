/*
 * Shows a dialog listing the TTS speakers available for the current language code and marks the
 * one in use. Picking a row stores the speaker key under a per-language preference and asks the
 * wake-up service to switch to that speaker. It then notifies the listener so the caller can
 * refresh, and closes the dialog.
 */
package com.lorrarix.smartadapter.ui.listview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.sdk.TxzTtsManager;
import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.ui.UiRefreshListener;
import com.lorrarix.smartadapter.util.PBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发音人选项弹框
 */
public class SpeakerDialog extends Dialog {

    private Context mContext;
    /**
     * Called after each selection without a null check, so it must be non-null.
     */
    private UiRefreshListener listener;

    public SpeakerDialog(@NonNull Context context, int themeResId, UiRefreshListener listener) {
        super(context, themeResId);
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find the list.
        setContentView(R.layout.dialog_listview);

        // Data
        RecyclerView recyclerView = findViewById(R.id.recyclerview_dialog_language);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The decoration hooks the list's first layout, so the radius of 10 set just below is
        // already in place when its rounded clip is built.
        MyDividerItemDecoration itemDecoration = new MyDividerItemDecoration(mContext, RecyclerView.VERTICAL, recyclerView);
        itemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.bg_listview_divider));
        itemDecoration.setCornerRadius(10);
        recyclerView.addItemDecoration(itemDecoration);

        // The rows are built once here; an empty result shows an empty dialog.
        InformantAdapter adapter = new InformantAdapter(mContext, getInformatList());

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(informant -> {
            // Appending the language code keeps a separate saved speaker for each language.
            PBUtil.putString("nuance_speaker_" + Params.LANGUAGE_CODE, informant.key);

            // 保存后通知auto设置这个发音人
            TxzWakeUpAidlManager.getInstance().changeTxzSpeaker(informant.key);
            listener.onUiRefreshed();
            dismiss();
        });
    }

    /**
     * Maps each TTS entry to a row whose key is the speaker name and whose label is the alias plus
     * the gender. A null or empty TTS list gives an empty list.
     */
    private List<InformantAdapter.Informant> getInformatList() {
        List<InformantAdapter.Informant> informantList = new ArrayList<>();
        List<TxzTtsManager.TtsInfo> ttsList = TxzTtsManager.getInstance().getTxzTtsList(mContext, Params.LANGUAGE_CODE);

        if (null == ttsList || ttsList.isEmpty()) {
            return informantList;
        }
        for (TxzTtsManager.TtsInfo ttsInfo : ttsList) {
            InformantAdapter.Informant informant = new InformantAdapter.Informant();
            informant.key = ttsInfo.speakerName;
            // For example, alias "Voice1" with gender "female" gives the label "Voice1(female)".
            informant.name = AppLogic.getSpeakerNameAlias(ttsInfo.speakerName) + "(" + ttsInfo.gender + ")";
            // The current speaker is fetched again for every entry and compared by exact,
            // case-sensitive equality.
            informant.isChecked = TxzTtsManager.getInstance().getTxzSpeakName().equals(ttsInfo.speakerName);
            informantList.add(informant);
        }

        return informantList;
    }
}
