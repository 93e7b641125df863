/*
 * Shows a list of ActionButton entries as colored text rows and reports a tapped row's action key
 * to one OnClickListener. The list is held by reference and read at bind and at click time, and
 * getItemCount treats a null list as empty.
 */
package com.lorrarix.smartadapter.ui.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.smartadapter.comm.R;

import java.util.List;

public class ArrayAdapter extends RecyclerView.Adapter<ArrayAdapter.MyHolder> {
    private List<ActionButton> list;
    private LayoutInflater inflater;
    private OnClickListener listener;

    public ArrayAdapter(Context context, List<ActionButton> list, OnClickListener listener) {
        this.list = list;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_string, null, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // Label and text color both come from the button at this position; the color is a color
        // int such as Color.WHITE.
        holder.title.setText(list.get(position).title);
        holder.title.setTextColor(list.get(position).color);
        // The tap passes only the action string, not the button, so callers switch on keys such as
        // "delete"; with a null listener taps do nothing.
        holder.itemView.setOnClickListener((v) -> {
            if (listener != null) {
                listener.action(list.get(position).action);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView title;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_model_action);
        }
    }

    public interface OnClickListener {
        /**
         * 回调
         *
         * @param action 模型操作
         */
        void action(String action);
    }
}
