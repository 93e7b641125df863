/*
 * Shows a fixed strip of two language-page titles in a RecyclerView and highlights the selected
 * one. Callers set the highlighted page with setCurrentPage, which stores it in mPage and rebinds
 * every row. A row click instead restyles each created holder directly and reports the clicked
 * position to the OnSelectedListener. A selected row has a fully opaque title and a visible
 * underline; the other row has a half-opaque title and a hidden line.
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

import java.util.ArrayList;
import java.util.List;

public class PageTitleAdapter extends RecyclerView.Adapter<PageTitleAdapter.MyHolder> {
    private List<String> titles;
    private LayoutInflater inflater;
    private OnSelectedListener listener;

    /**
     * Every holder built by onCreateViewHolder, in creation order; the click handler walks this
     * list to restyle rows without a rebind.
     */
    private List<MyHolder> holders;

    /**
     * Position highlighted on bind; it starts at 0, the first title.
     */
    private int mPage;

    public PageTitleAdapter(Context context, OnSelectedListener listener) {
        this.listener = listener;
        titles = new ArrayList<>();
        titles.add(context.getResources().getString(R.string.str_model_my_language));
        titles.add(context.getResources().getString(R.string.str_model_all_languages));
        inflater = LayoutInflater.from(context);

        holders = new ArrayList<>();
    }

    public void setCurrentPage(int page) {
        this.mPage = page;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.list_item_language_manager_title, null, false);
        MyHolder myHolder = new MyHolder(view);
        holders.add(myHolder);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        myHolder.title.setText(titles.get(i));
        myHolder.onSelected(i == mPage);
        myHolder.itemView.setOnClickListener(v -> {
            // Holder index j stands in for the position here, so the clicked row's holder must sit
            // at index i of holders; mPage is not changed, so a later rebind highlights the page
            // last passed to setCurrentPage.
            for (int j = 0; j < holders.size(); j++) {
                holders.get(j).onSelected(i == j);
            }
            if (listener != null) {
                // The listener is optional; without one a click only restyles the rows.
                listener.onSelected(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView title;
        View line;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_language_manager_title);
            line = itemView.findViewById(R.id.line_language_manager_title);
        }

        /**
         * Uses INVISIBLE rather than GONE, so the underline keeps its space and the row height
         * stays the same whether or not it is selected.
         */
        public void onSelected(boolean selected) {
            title.setAlpha(selected ? 1f : 0.5f);
            line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public interface OnSelectedListener {
        void onSelected(int page);
    }
}
