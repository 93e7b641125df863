/*
 * Fragment that lists the "navigation" entries of ThresholdManager.adapterData in a ListView
 * through a ThresholdListAdapter, with methods to lock the checkboxes and the list. onCreateView
 * inflates the layout and then calls initData, which needs the inflated view. The adapter is kept
 * statically and replaced on each view creation.
 */
package com.lorrarix.smartadapter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.comm.ThresholdManager;
import com.lorrarix.smartadapter.ui.ThresholdActivity;
import com.lorrarix.smartadapter.ui.listview.ThresholdListAdapter;

public class NavigationCmdFragment extends Fragment {


    private ListView lv_string;
    private LinearLayoutManager layoutManager;
    /**
     * Static and shared; null until the first view is created.
     */
    public static ThresholdListAdapter stringAdapter;
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       view = inflater.inflate(R.layout.navigation_fragment, container, false);
        initData();
        return view;
    }

    public void initData() {
        lv_string = view.findViewById(R.id.navigation_wakeup_cmd_listview);
        layoutManager = new LinearLayoutManager(ThresholdActivity.get());
        // Wraps the list held under the "navigation" key at view creation.
        stringAdapter = new ThresholdListAdapter(ThresholdManager.adapterData.get("navigation"));
        lv_string.setAdapter(stringAdapter);
    }

    /**
     * 设置复选框点击效果
     */
    public void setCheckBoxCilckEnable(boolean isClickEnable){
        // The null check makes calls before view creation harmless.
        if (stringAdapter!=null){
            stringAdapter.setCheckBoxCilckEnable(isClickEnable);
        }
    }

    /**
     * 设置listView滑动
     */
    public void setListViewSlideEnable(boolean slideEnable){
        // Uses lv_string, which is set only by onCreateView; earlier calls meet a null field.
        lv_string.setEnabled(slideEnable);
        lv_string.setClickable(slideEnable);
    }

}
