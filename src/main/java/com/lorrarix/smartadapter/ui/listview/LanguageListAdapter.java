/*
 * Binds Language entries to rows inflated from list_item_language, each showing a native language
 * name and a checkbox. Unlike the other adapters here, a tap reports the adapter position, not the
 * entry. The listener's owner must therefore index the same list it passed in. A null list shows
 * no rows.
 */
package com.lorrarix.smartadapter.ui.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.smartadapter.comm.R;

import java.util.List;

/**
 * 语言切换
 */
public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.MyHolder> {

    private Context context;
    private List<Language> languages;
    private LayoutInflater inflater;
    /**
     * Optional; taps are dropped while it is null.
     */
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    public LanguageListAdapter(Context context, List<Language> languages) {
        this.context = context;
        this.languages = languages;
        inflater = LayoutInflater.from(this.context);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_item_language, null, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        if(languages == null){
            return;
        }
        // value is the displayed name; key is never shown.
        holder.languageValue.setText(languages.get(position).value);
        holder.checkBox.setChecked(languages.get(position).isChecked);
        // Both the row and the checkbox report the position captured at bind time, which the
        // handler resolves against its own reference to the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener){
                    listener.onClick(position);
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener){
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(languages != null){
            return languages.size();
        }
        return 0;
    }

    /**
     * key is the language code that LanguageListDialog compares with Params.LANGUAGE_CODE; value
     * is the display text.
     */
    public static class Language{
        public String value;
        public String key;
        public boolean isChecked;
    }
    public interface OnItemClickListener {
        void onClick(int position);
    }
    /**
     * Caches the text and checkbox lookups once per inflated row.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView languageValue;
        CheckBox checkBox;
        public MyHolder(View itemView) {
            super(itemView);
            languageValue = itemView.findViewById(R.id.text_language_value);
            checkBox = itemView.findViewById(R.id.checkbox_languge_value);
        }
    }
}
