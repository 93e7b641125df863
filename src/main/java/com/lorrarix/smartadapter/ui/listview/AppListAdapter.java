/*
 * Adapts a list of AppTool entries into RecyclerView rows, each showing an icon, a label and a
 * checkbox inflated from list_item_app. The caller owns the list and sets one OnItemClickListener.
 * A tap on either the row or its checkbox hands the bound AppTool to that listener. The adapter
 * never writes isChecked itself, so a change of selection only shows once the caller rebinds with
 * updated entries. A null list yields zero rows.
 */
package com.lorrarix.smartadapter.ui.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.smartadapter.comm.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.MyHolder> {

    private Context context;
    private List<AppTool> apps;
    private LayoutInflater inflater;
    /**
     * Optional; while it is null, taps on rows and checkboxes are ignored.
     */
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    public AppListAdapter(Context context, List<AppTool> apps) {
        this.context = context;
        this.apps = apps;
        // Created once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(this.context);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without adding it; RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.list_item_app, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // getItemCount reports 0 for a null list, so there is nothing to bind in that case.
        if(apps == null){
            return;
        }
        holder.appIcon.setImageDrawable(apps.get(position).icon);
        holder.appName.setText(apps.get(position).name);
        holder.checkBox.setChecked(apps.get(position).isChecked);
        // Listeners are replaced on every bind, so a recycled holder never keeps an earlier row's
        // handler; the closure captures the position passed to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener){
                    listener.onClick(apps.get(position));
                }
            }
        });
        // The checkbox consumes its own click, so it needs a separate listener to report the same
        // item as a row tap.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener){
                    listener.onClick(apps.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(apps != null){
            return apps.size();
        }
        return 0;
    }

    /**
     * Plain data row: pkgName identifies the app, isChecked marks the current selection, and type
     * stays -1 until a caller assigns it.
     */
    public static class AppTool{

        public String name;
        public String pkgName;
        public Drawable icon;
        public boolean isChecked;
        public int type = -1;
    }
    public interface OnItemClickListener {
        void onClick(AppTool tool);
    }
    /**
     * Looks up the three child views once per inflated row so binding does not repeat
     * findViewById.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView appIcon;
        TextView appName;
        CheckBox checkBox;
        public MyHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.text_app_icon);
            appName = itemView.findViewById(R.id.text_app_name);
            checkBox = itemView.findViewById(R.id.checkbox_app_value);
        }
    }
}
