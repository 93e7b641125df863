/*
 * Lets the user pick a TTS speaker ("informant") from a short list and applies it at once.
 * getInformatList builds the entries from the stored choice and Params.LANGUAGE_CODE. A tap stores
 * the key through PBUtil, passes it to TxzTtsManager together with Params.CUSTOM_AUDIO_PATH, then
 * calls playInformantTips by reflection. It ends by notifying the UiRefreshListener and
 * dismissing. Its layout and divider setup match the other list dialogs in this package.
 */
package com.lorrarix.smartadapter.ui.listview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.sdk.TxzTtsManager;
import com.lorrarix.smartadapter.Params;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.ui.UiRefreshListener;
import com.lorrarix.smartadapter.util.PBUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class InformantDialog extends Dialog {

    private Context mContext;
    private UiRefreshListener listener;
    public InformantDialog(@NonNull Context context, int themeResId, UiRefreshListener l) {
        super(context, themeResId);
        mContext = context;
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_listview);

        //设置RecyclerView 的属性
        RecyclerView mRecyclerViewInformant = findViewById(R.id.recyclerview_dialog_language);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerViewInformant.setLayoutManager(linearLayoutManager);
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(mContext, DividerItemDecoration.VERTICAL, mRecyclerViewInformant);
        myDividerItemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.bg_listview_divider));
        myDividerItemDecoration.setCornerRadius(10);
        mRecyclerViewInformant.addItemDecoration(myDividerItemDecoration);

        // The adapter and its list are locals, built once each time the dialog is created.
        InformantAdapter adapter = new InformantAdapter(mContext, getInformatList());
        mRecyclerViewInformant.setAdapter(adapter);
        // The key is stored before the speaker and voice path are applied and the tip plays.
        // listener has no null check, so the constructor needs a non-null one.
        adapter.setOnItemClickListener(informant -> {
            PBUtil.putString("SP_KEY_TEYES_INFORMANT", informant.key);
            TxzTtsManager.getInstance().setTtsSpeaker(informant.key);
            TxzTtsManager.getInstance().setTtsVoicePath(Params.CUSTOM_AUDIO_PATH);
            playInformantTips(informant.key);
            listener.onUiRefreshed();
            dismiss();
        });
    }

    /**
     Russian also offers a children's voice; otherwise female is the only, always checked, option.
     */
    private List<InformantAdapter.Informant> getInformatList(){
        // Falls back to Params.TEYES_DEFAULT_INFORMANT when no choice has been saved.
        String currentInformant = PBUtil.getString("SP_KEY_TEYES_INFORMANT", Params.TEYES_DEFAULT_INFORMANT);
        List<InformantAdapter.Informant> informants = new ArrayList<>();
        // Prefix test, so any language code starting with "ru" gets the extra entry, and it is
        // placed first.
        if(Params.LANGUAGE_CODE.startsWith("ru")){
            InformantAdapter.Informant children = new InformantAdapter.Informant();
            children.key = "children";
            children.name = mContext.getResources().getString(R.string.str_informant_children);
            // Case-insensitive match against the stored key.
            children.isChecked = children.key.equalsIgnoreCase(currentInformant);
            informants.add(children);
        }
        InformantAdapter.Informant female = new InformantAdapter.Informant();
        female.key = "female";
        female.name = mContext.getResources().getString(R.string.str_informant_female);
        // Outside "ru" codes female is checked unconditionally. Under "ru" it is checked only on a
        // key match: a stored "children" checks children and not female, and a stored key matching
        // neither leaves both unchecked.
        female.isChecked = !Params.LANGUAGE_CODE.startsWith("ru") || female.key.equalsIgnoreCase(currentInformant);
        informants.add(female);
        return informants;
    }

    /**
     * The class and its methods are looked up by name at run time. Any failure to find or invoke
     * them is logged and nothing plays, so the selection itself still completes.
     */
    private void playInformantTips(String informantKey){
        try {
            Class<?> clazz = Class.forName("com.lorrarix.smartadapter.api.TeyesPlayer");
            // getInstance is invoked as a static method, so the receiver passed to invoke is
            // ignored.
            Object object = clazz.getDeclaredMethod("getInstance").invoke(clazz);
            Method method = clazz.getDeclaredMethod("playInformantTips", String.class);
            method.invoke(object, informantKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
