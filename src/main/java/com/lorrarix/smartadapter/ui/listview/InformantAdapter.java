/*
 * Binds Informant entries to text-and-checkbox rows inflated from list_item_informant. A tap on a
 * row or its checkbox reports the bound Informant to one OnItemClickListener. The adapter keeps
 * the caller's list as given and never changes isChecked itself. A null list shows no rows.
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

public class InformantAdapter extends RecyclerView.Adapter<InformantAdapter.MyHolder>{

    private Context context;
    private List<Informant> list;
    private LayoutInflater inflater;
    /**
     * Optional; taps are dropped while it is null.
     */
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    public InformantAdapter(Context context, List<Informant> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(this.context);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_item_informant, null, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        if(list == null){
            return;
        }
        // Only name is shown; key is what the click listener's owner acts on.
        holder.informant.setText(list.get(position).name);
        holder.checkBox.setChecked(list.get(position).isChecked);
        // Both handlers are reassigned on every bind, so a recycled holder reports the item at the
        // position it was last bound to.
        holder.itemView.setOnClickListener(view -> {
            if(null != listener){
                listener.onClick(list.get(position));
            }
        });
        holder.checkBox.setOnClickListener(view -> {
            if(null != listener){
                listener.onClick(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        if(list != null){
            return list.size();
        }
        return 0;
    }

    /**
     * key identifies the voice to the TTS side; name is display text; isChecked marks the current
     * choice.
     */
    public static class Informant{
        public String name;
        public String key;
        public boolean isChecked;
    }
    public interface OnItemClickListener {
        void onClick(Informant informant);
    }

    /**
     * Caches the text and checkbox lookups once per inflated row.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView informant;
        CheckBox checkBox;
        public MyHolder(View itemView) {
            super(itemView);
            informant = itemView.findViewById(R.id.text_informant);
            checkBox = itemView.findViewById(R.id.checkbox_informant);
        }
    }
}
