/*
 * Shows MoreInfoActivity.Info title/result pairs as rows inflated from list_item_moreinfo. Every
 * row except the last also shows a divider view. The list must be non-null, since getItemCount and
 * binding read it without a check.
 */
package com.lorrarix.smartadapter.ui.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.ui.MoreInfoActivity;

import java.util.List;

public class MoreInfoListAdapter extends RecyclerView.Adapter<MoreInfoListAdapter.MyViewHolder> {

    private List<MoreInfoActivity.Info> moreInfoData;
    /**
     * Holds only the row inflated most recently; each onCreateViewHolder call overwrites it.
     */
    private View view;

    public MoreInfoListAdapter(List<MoreInfoActivity.Info> moreInfoData) {
        this.moreInfoData = moreInfoData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_moreinfo, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Divider visibility is set in both directions on every bind because holders are recycled.
        // With 3 items, position 2 hides it and positions 0 and 1 show it, and a holder moving
        // from last to a middle row shows it again.
        MoreInfoActivity.Info info = moreInfoData.get(position);
        holder.itemTitle.setText(info.getTitle());
        holder.itemResult.setText(info.getResult());
        // only the last item hides its divider
        holder.itemView.findViewById(R.id.tv_more_info_view).setVisibility(position == moreInfoData.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return moreInfoData.size();
    }

    /**
     * Caches the title and result views; the divider is looked up on each bind instead.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitle, itemResult;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemTitle = itemView.findViewById(R.id.tv_more_info_title);
            itemResult = itemView.findViewById(R.id.tv_more_info_result);
        }
    }
}
