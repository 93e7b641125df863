/*
 * Shows a dialog with two fixed speaker choices, keyed "35" and "42" and labelled from string
 * resources, and marks the one saved in preferences. Picking one saves its key and switches the
 * speaker by passing that key to the wake-up service as an integer. It then notifies the listener
 * and closes the dialog.
 */
package com.lorrarix.smartadapter.ui.listview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.ui.UiRefreshListener;
import com.lorrarix.smartadapter.util.PBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发音人选项弹框
 */
public class VivnInformantDialog extends Dialog {

    private Context mContext;
    /**
     * Called after each selection without a null check, so it must be non-null.
     */
    private UiRefreshListener listener;

    public VivnInformantDialog(@NonNull Context context, int themeResId, UiRefreshListener listener) {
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

        // Created and given its radius before the list's first layout, so the rounded clip uses
        // radius 10.
        MyDividerItemDecoration itemDecoration = new MyDividerItemDecoration(mContext, RecyclerView.VERTICAL, recyclerView);
        itemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.bg_listview_divider));
        itemDecoration.setCornerRadius(10);
        recyclerView.addItemDecoration(itemDecoration);

        // The two rows are built once here from the saved preference.
        InformantAdapter adapter = new InformantAdapter(mContext, getInformatList());

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(informant -> {
            // Saved under the same key that getInformatList reads, so reopening the dialog checks
            // this choice.
            PBUtil.putString("SP_KEY_VIVN_INFORMANT", informant.key);
            // The keys are the numeric strings set in getInformatList, so parseInt succeeds; e.g.
            // "42" becomes 42.
            TxzWakeUpAidlManager.getInstance().changeViVnSpeaker(Integer.parseInt(informant.key));

            listener.onUiRefreshed();
            dismiss();
        });
    }

    private List<InformantAdapter.Informant> getInformatList() {
        // Falls back to Params.VIVN_DEFAULT_INFORMANT when nothing has been saved yet.
        String vivnInformantKey = PBUtil.getString("SP_KEY_VIVN_INFORMANT", Params.VIVN_DEFAULT_INFORMANT);

        List<InformantAdapter.Informant> informantList = new ArrayList<>();
        InformantAdapter.Informant informantNorth = new InformantAdapter.Informant();
        informantNorth.key = "35";
        informantNorth.name = mContext.getResources().getString(R.string.str_vivn_informant_north);
        // Case-insensitive match against the saved key; if the saved key matches neither, no row
        // is checked.
        informantNorth.isChecked = informantNorth.key.equalsIgnoreCase(vivnInformantKey);

        InformantAdapter.Informant informantSouth = new InformantAdapter.Informant();
        informantSouth.key = "42";
        informantSouth.name = mContext.getResources().getString(R.string.str_vivn_informant_south);
        informantSouth.isChecked = informantSouth.key.equalsIgnoreCase(vivnInformantKey);

        // Insertion order sets display order: north first, then south.
        informantList.add(informantNorth);
        informantList.add(informantSouth);

        return informantList;
    }
}
