/*
 * Binds the content entries of a parsed help bean to list rows, each showing an asset icon, a
 * title and the subtitle commands joined on one line. Row taps are forwarded by position to a
 * single optional listener, which the host activity sets after construction.
 */
package com.lorrarix.smartadapter.ui.help;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.util.Tips;

import java.io.InputStream;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.MyHolder> {

    private LayoutInflater inflater;
    private Context context;
    private HelpData.HelpItemBean data;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public HelpAdapter(Context context, HelpData.HelpItemBean data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(this.context);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_help, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {

        // A null bean leaves rows untouched; getItemCount returns 0 in that case, so no rows are
        // normally requested.
        if(data == null) return;

        // The icon field is a path inside the app's assets. A failed open or decode is logged, the
        // row keeps whatever image it had, and the text is still bound.
        try (InputStream icon = context.getAssets().open(data.content.get(position).icon)) {
            holder.icon.setImageBitmap(BitmapFactory.decodeStream(icon));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.title.setText(data.content.get(position).title);
        // subtitle是java.util.ArrayList类型，中括号需要去掉
        holder.subtitle.setText(data.content.get(position).subtitle.toString().replace("[", "").replace("]", ""));

        Tips.logd("TXZ HELP:: main title=" + data.content.get(position).title + ", subtitle=" + data.content.get(position).subtitle.toString());

        // The listener is read at click time, so one set after binding still receives taps; the
        // position passed is the one captured at bind.
        holder.itemView.setOnClickListener(v -> {
            if(listener != null) {
                listener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if(data != null) {
            return data.content.size();
        }
        return 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;

        public MyHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_help_item_icon);
            title = itemView.findViewById(R.id.tv_help_item_title);
            subtitle = itemView.findViewById(R.id.tv_help_item_subtitle);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

}
