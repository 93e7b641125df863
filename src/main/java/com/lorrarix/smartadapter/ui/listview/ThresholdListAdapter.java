/*
 * Binds a list of wake-up commands, each row offering five check boxes for sensitivity levels.
 * getView reflects each command's stored status (0 to 4) onto one box and records a
 * ThresholdEntity for that position in a public map. Clicking a box updates the command's data
 * entity and writes the chosen level into a shared threshold map. That map is then handed to
 * ThresholdManager, sent to the wake-up service and persisted through ThresholdActivity. The
 * adapter depends on ThresholdActivity's static state: get() for the inflater and strings,
 * initValue2 as the fallback map.
 */
package com.lorrarix.smartadapter.ui.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrarix.sdk.TxzWakeUpAidlManager;
import com.lorrarix.smartadapter.comm.R;
import com.lorrarix.smartadapter.comm.ThresholdManager;
import com.lorrarix.smartadapter.domain.ThresholdDataEntity;
import com.lorrarix.smartadapter.domain.ThresholdEntity;
import com.lorrarix.smartadapter.ui.ThresholdActivity;
import com.lorrarix.smartadapter.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 唤醒灵敏度listadapter
 */
public class ThresholdListAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so the status changes made by the click handlers land in the
     * caller's entities.
     */
    private List<ThresholdDataEntity> dataList = new ArrayList<ThresholdDataEntity>();
    private LayoutInflater inflater;
    /**
     * Receives a fresh entity for a position each time that row is bound, replacing the one from
     * the previous bind.
     */
    public Map<Integer, ThresholdEntity> thresholdEntityMap = new HashMap<Integer, ThresholdEntity>();
    /**
     * Reference taken from ThresholdActivity.initValue2 when the adapter is created.
     */
    public HashMap<String, Integer> initValue = ThresholdActivity.initValue2;
    /**
     * Applied to all five check boxes of every row during getView.
     */
    private boolean enable = true;

    public ThresholdListAdapter(List<ThresholdDataEntity> dataList) {
        this.dataList = dataList;
        // ThresholdActivity.get() must return a live activity here, and again each time getView
        // reads label strings.
        this.inflater = LayoutInflater.from(ThresholdActivity.get());
    }

    public void setCheckBoxCilckEnable(boolean enable) {
        this.enable = enable;
        // Rebinding the rows is what applies the new flag to the visible check boxes.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Inflates and caches the row views only when no recycled row is offered; a recycled row
        // brings its holder in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_threshold, null);
            viewHolder = new ViewHolder();
            viewHolder.stringName = view.findViewById(R.id.wakeup_up_cmd_text);
            viewHolder.checkBoxOne = view.findViewById(R.id.list_item_checboxone);
            viewHolder.checkBoxTwo = view.findViewById(R.id.list_item_checboxtwo);
            viewHolder.checkBoxThree = view.findViewById(R.id.list_item_checboxthree);
            viewHolder.checkBoxFour = view.findViewById(R.id.list_item_checboxfour);
            viewHolder.checkBoxFive = view.findViewById(R.id.list_item_checboxfive);
            viewHolder.tv_sensitive = view.findViewById(R.id.tv_sensitive);
            viewHolder.tv_normal = view.findViewById(R.id.tv_normal);
            viewHolder.tv_notsensitive = view.findViewById(R.id.tv_notsensitive);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Groups this row's five boxes with its position and command text.
        final ThresholdEntity thresholdEntity = new ThresholdEntity(viewHolder.checkBoxOne, viewHolder.checkBoxTwo, viewHolder.checkBoxThree, viewHolder.checkBoxFour, viewHolder.checkBoxFive, i, dataList.get(i).getCmd());
        thresholdEntityMap.put(i, thresholdEntity);

        viewHolder.tv_sensitive.setText(ThresholdActivity.get().getString(R.string.str_threshold_sensitive));
        viewHolder.tv_normal.setText(ThresholdActivity.get().getString(R.string.str_threshold_normal));
        viewHolder.tv_notsensitive.setText(ThresholdActivity.get().getString(R.string.str_threshold_not_sensitive));

        final ThresholdDataEntity dataEntity = dataList.get(i);
        viewHolder.stringName.setText(dataEntity.getCmd());
        // Both enabled and clickable follow the flag, so a disabled row neither looks active nor
        // takes taps.
        viewHolder.checkBoxOne.setEnabled(enable);
        viewHolder.checkBoxOne.setClickable(enable);
        viewHolder.checkBoxTwo.setEnabled(enable);
        viewHolder.checkBoxTwo.setClickable(enable);
        viewHolder.checkBoxThree.setEnabled(enable);
        viewHolder.checkBoxThree.setClickable(enable);
        viewHolder.checkBoxFour.setEnabled(enable);
        viewHolder.checkBoxFour.setClickable(enable);
        viewHolder.checkBoxFive.setEnabled(enable);
        viewHolder.checkBoxFive.setClickable(enable);
        // Status 0 to 4 checks box one to five, and any other value checks none here. Each case
        // calls setSelect(false) before checking its box, the same order the click handlers use.
        switch (dataEntity.getCheckStatus()) {
            case 0:
                thresholdEntity.setSelect(false);
                viewHolder.checkBoxOne.setChecked(true);
                break;
            case 1:
                thresholdEntity.setSelect(false);
                viewHolder.checkBoxTwo.setChecked(true);
                break;
            case 2:
                thresholdEntity.setSelect(false);
                viewHolder.checkBoxThree.setChecked(true);
                break;
            case 3:
                thresholdEntity.setSelect(false);
                viewHolder.checkBoxFour.setChecked(true);
                break;
            case 4:
                thresholdEntity.setSelect(false);
                viewHolder.checkBoxFive.setChecked(true);
                break;
            default:
                break;

        }

        // Listeners are set on every bind so they capture this row's entity and data; on a
        // recycled row they replace the previous row's listeners.
        viewHolder.checkBoxOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thresholdEntity.setSelect(false);
                viewHolder.checkBoxOne.setChecked(true);
                dataEntity.setCheckStatus(0);
                // Box one stores status 0 and sends THRESHOLD_SENSITIVE, keyed by the row's
                // displayed text, which is the command set above.
                setThreshold(ThresholdManager.getInitValue(), initValue, viewHolder.stringName.getText().toString(), ThresholdManager.THRESHOLD_SENSITIVE);
            }
        });
        // Boxes two to five follow the same pattern with statuses 1 to 4 and the ORDINARY, NORMAL,
        // LOW and NOTSENSITIVE levels.
        viewHolder.checkBoxTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thresholdEntity.setSelect(false);
                viewHolder.checkBoxTwo.setChecked(true);
                dataEntity.setCheckStatus(1);
                setThreshold(ThresholdManager.getInitValue(), initValue, viewHolder.stringName.getText().toString(), ThresholdManager.THRESHOLD_ORDINARY);
            }
        });
        viewHolder.checkBoxThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thresholdEntity.setSelect(false);
                viewHolder.checkBoxThree.setChecked(true);
                dataEntity.setCheckStatus(2);
                setThreshold(ThresholdManager.getInitValue(), initValue, viewHolder.stringName.getText().toString(), ThresholdManager.THRESHOLD_NORMAL);
            }
        });

        viewHolder.checkBoxFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thresholdEntity.setSelect(false);
                viewHolder.checkBoxFour.setChecked(true);
                dataEntity.setCheckStatus(3);
                setThreshold(ThresholdManager.getInitValue(), initValue, viewHolder.stringName.getText().toString(), ThresholdManager.THRESHOLD_LOW);
            }
        });
        viewHolder.checkBoxFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thresholdEntity.setSelect(false);
                viewHolder.checkBoxFive.setChecked(true);
                dataEntity.setCheckStatus(4);
                setThreshold(ThresholdManager.getInitValue(), initValue, viewHolder.stringName.getText().toString(), ThresholdManager.THRESHOLD_NOTSENSITIVE);
            }
        });

        return view;
    }


    /**
     * Caches a row's views so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        CheckBox checkBoxOne;
        CheckBox checkBoxTwo;
        CheckBox checkBoxThree;
        CheckBox checkBoxFour;
        CheckBox checkBoxFive;
        TextView stringName;
        TextView tv_sensitive;
        TextView tv_normal;
        TextView tv_notsensitive;
    }

    /**
     * Puts the command's level into ThresholdManager's current map, or into
     * ThresholdActivity.initValue2 when that map is null, overwriting any earlier level for the
     * key. It then stores the map back, sends the whole map to the wake-up service, logs it and
     * persists. For example, with {cmdA=SENSITIVE}, choosing box four on the cmdB row sends
     * {cmdA=SENSITIVE, cmdB=LOW}.
     */
    private void setThreshold(HashMap<String, Integer> threshodlList, HashMap<String, Integer> initValue, String threshodlKey, Integer threshodlValue) {
        if (null != threshodlList) {
            threshodlList.put(threshodlKey, threshodlValue);
            ThresholdManager.setInitValue(threshodlList);
            TxzWakeUpAidlManager.getInstance().setWakeupKeywordsThreshold(threshodlList);
            Tips.logd("WakeupCmd: " + threshodlKey + " Threshold: " + threshodlValue + " bathThresholdVale: " + threshodlList.toString());
            ThresholdActivity.preservationData();
        } else {
            // ThresholdActivity.initValue2 must be non-null here, and it becomes the map
            // ThresholdManager holds.
            HashMap<String, Integer> activityValue = ThresholdActivity.initValue2;
            activityValue.put(threshodlKey, threshodlValue);
            ThresholdManager.setInitValue(activityValue);
            TxzWakeUpAidlManager.getInstance().setWakeupKeywordsThreshold(activityValue);
            ThresholdActivity.preservationData();
            Tips.logd("WakeupCmd: " + threshodlKey + " Threshold: " + threshodlValue + " bathThresholdVale: " + activityValue.toString());
        }
    }

    private void setTextButtonEnable(boolean enable) {
    }
}
