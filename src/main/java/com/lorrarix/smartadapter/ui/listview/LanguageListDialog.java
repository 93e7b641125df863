/*
 * Presents the codes in Params.LANGUAGE_SUPPORT_LIST as a selectable list and switches to the one
 * tapped. getDisplayLanguages builds one entry per code, using TXZLanguage for the native name,
 * and marks the code equal to Params.LANGUAGE_CODE. The click handler receives only a position,
 * reads the key from the same list it passed to the adapter, and calls AppLogic.changeLanguage
 * only when that code differs from the current one. It then dismisses.
 */
package com.lorrarix.smartadapter.ui.listview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.AppLogic;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.comm.TXZLanguage;
import com.lorrarix.smartadapter.ui.UiRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言切换
 */
public class LanguageListDialog extends Dialog {

    private Context mContext;
    /**
     * Kept in a field because the click handler maps the reported position back to an entry
     * through this same list.
     */
    private List<LanguageListAdapter.Language> languages;
    private LanguageListAdapter mLanguageListAdapter;//语言List列表Adapter
    private RecyclerView mRecyclerViewLanguage;//语言List列表View

    private UiRefreshListener listener;
    public LanguageListDialog(@NonNull Context context, int themeResId, UiRefreshListener l) {
        super(context, themeResId);
        mContext = context;
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_listview);

        //设置RecyclerView 的属性
        mRecyclerViewLanguage = findViewById(R.id.recyclerview_dialog_language);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerViewLanguage.setLayoutManager(linearLayoutManager);
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(mContext, DividerItemDecoration.VERTICAL, mRecyclerViewLanguage);
        myDividerItemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.bg_listview_divider));
        myDividerItemDecoration.setCornerRadius(10);
        mRecyclerViewLanguage.addItemDecoration(myDividerItemDecoration);

        // Built once per dialog creation, in the order of the support list.
        languages = getDisplayLanguages();
        mLanguageListAdapter = new LanguageListAdapter(mContext, languages);
        mRecyclerViewLanguage.setAdapter(mLanguageListAdapter);
        mLanguageListAdapter.setOnItemClickListener(index -> {
            // Tapping the current language skips changeLanguage, but the dialog still closes.
            if(!Params.LANGUAGE_CODE.equals(languages.get(index).key)){
                AppLogic.changeLanguage(languages.get(index).key);
            }
            dismiss();
        });

    }

    /**
     * Static and independent of any dialog. A null support list gives an empty list, so the dialog
     * shows no rows, and duplicate codes give duplicate rows.
     */
    public static List<LanguageListAdapter.Language> getDisplayLanguages() {
        List<LanguageListAdapter.Language> languages = new ArrayList<>();
        if (Params.LANGUAGE_SUPPORT_LIST == null) {
            return languages;
        }
        for (String key : Params.LANGUAGE_SUPPORT_LIST) {
            LanguageListAdapter.Language l = new LanguageListAdapter.Language();
            l.key = key;
            l.value = TXZLanguage.getNativeName(key);
            // Exact, case-sensitive match; for example LANGUAGE_CODE "en" checks key "en" but not
            // "EN".
            l.isChecked = Params.LANGUAGE_CODE.equals(key);
            languages.add(l);
        }
        return languages;
    }
}
